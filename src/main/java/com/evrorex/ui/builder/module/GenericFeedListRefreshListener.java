/*
 * Handles a pull-to-refresh on a feed list. It clears the cached feed for the stored url and cache
 * settings, then rebuilds the module through ModuleBuilder for the same navigation location.
 * GenericFeedListBuilder.callBack creates it and ends the refresh indicator when the rebuilt list
 * is bound.
 */
package com.evrorex.ui.builder.module;

import com.evrorex.service.config.ConfigService;
import com.evrorex.service.config.transfer.CacheSettings;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.enums.SLModuleType;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.ui.framework.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class GenericFeedListRefreshListener implements PullToRefreshBase.OnRefreshListener {

	private Modules module;
	private SLNavigationLocation navLocation;
	private BaseActivity baseActivity;
	private CacheSettings cacheSettings;
	private String url;

	public GenericFeedListRefreshListener(BaseActivity baseActivity,
			Modules module, SLNavigationLocation navLocation, String url, CacheSettings cacheSettings) {
		this.baseActivity = baseActivity;
		this.cacheSettings = cacheSettings;
		this.url = url;
		this.navLocation = navLocation;
		this.module = module;
	}

	@Override
	public void onRefresh() {
		try {
			// The cache entry is cleared before the rebuild, so the rebuild does not start from
			// the old cached feed.
			ConfigService.getInstance().clearCache(url, cacheSettings);
			SLModuleType slModuleType = ConvertHelper.getModuleType(module);
			// ABSystemException from either step is only printed, and the list stays as it is.
			ModuleBuilder.getInstance().build(baseActivity, true, slModuleType, navLocation, module, null, null, null);
		} catch (ABSystemException e) {
			e.printStackTrace();
		}
	}
}
