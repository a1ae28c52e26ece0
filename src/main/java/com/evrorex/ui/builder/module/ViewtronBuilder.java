package com.evrorex.ui.builder.module;

import com.evrorex.R;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.enums.SLModuleType;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.ui.builder.module.camera.ViewtronListFragment;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.fragments.EmptyNavigationFragment;
import com.evrorex.ui.fragments.GenericDetailFragment;
import com.evrorex.ui.framework.BaseActivity;

/**
 * Entry to the DVR (viewtron) screens: opens the list of saved DVRs, the same way the DVR
 * fragments return to it.
 */
public class ViewtronBuilder {
	private static ViewtronBuilder instance = new ViewtronBuilder();
	
	private ViewtronBuilder(){}
	
	public static ViewtronBuilder getInstance(){
		return instance;
	}
	
	public void build(final BaseActivity baseActivity, final Modules module, SLModuleType moduleType, final SLNavigationLocation navLocation) {
		baseActivity.getHandler().post(new Runnable() {
			@Override
			public void run() {
				GenericDetailFragment detailFragment = new ViewtronListFragment();
				detailFragment.init(module, navLocation, R.layout.viewetron_list);
				ActionBarBuilder.getInstance().addNavigationFragment(baseActivity, new EmptyNavigationFragment(), detailFragment);
			}
		});
	}
}
