/*
 * Builds the chrome around a module: header, menu, ad bar and toolbar buttons. All the work runs
 * in a Runnable on the UI thread, so it may finish after build returns, and exceptions inside it
 * are logged rather than thrown to the caller. Which toolbar button locations are requested
 * depends on the action-bar mode, the modal state and whether navLocation is detail.
 */
package com.evrorex.ui.builder.module;

import android.annotation.TargetApi;
import android.util.Log;
import android.widget.LinearLayout;

import com.evrorex.R;
import com.evrorex.service.config.transfer.ButtonInfo.ButtonLocation;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;

import java.util.Arrays;
import java.util.HashSet;

public class ChromeBuilder {
	private static ChromeBuilder instance = new ChromeBuilder();

	public static ChromeBuilder getInstance() {
		return instance;
	}

	protected ChromeBuilder() {

	}

	@TargetApi(11)
	public void build(final BaseActivity baseActivity,final Modules module, final SLNavigationLocation navLocation, final String text) throws ABSystemException {

		// runOnUiThread runs the block at once when already on the UI thread and posts it
		// otherwise.
		baseActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// In holo mode, or when no text is given, the header shows the module's
					// subheading instead of text.
					HeaderBuilder.getInstance().build(baseActivity, module, navLocation, (ConvertHelper.isEmpty(text) || ActionBarBuilder.getInstance().isHolo())? module.getSubHeading(): text);

					MenuBuilder.getInstance().build(baseActivity);
					AdBarBuilder.getInstance().build(baseActivity, module, navLocation);
					LinearLayout toolbarLayout = (LinearLayout) baseActivity.findViewById(R.id.toolbar_container);

					// In holo mode a toolbar is built only for ps2map modules that have a toolbar
					// container: hide is called on it, then the detail or list toolbar set is
					// requested. Every other holo module stops after the ad bar.
					if(ActionBarBuilder.getInstance().isHolo()) {
						if(toolbarLayout != null && "ps2map".equalsIgnoreCase(module.getModuleType())) {
							ToolbarBuilder.getInstance().hide(toolbarLayout);	
							if(navLocation ==  SLNavigationLocation.detail) {
								ToolbarBuilder.getInstance().build(baseActivity, toolbarLayout, new HashSet<String>(Arrays.asList(new String[]{ButtonLocation.detailToolBar.toString()})), module.getButtonSetId(), Session.getInstance().getCurrentStory(), new CompactMap<>());
							} else {
								ToolbarBuilder.getInstance().build(baseActivity, toolbarLayout, new HashSet<String>(Arrays.asList(new String[]{ButtonLocation.listToolBar.toString()})), module.getButtonSetId(), Session.getInstance().getCurrentStory(), new CompactMap<>());
							}
						}
						return;
					} else if(!baseActivity.isModal()) {
						HashSet<String> locations = new HashSet<String>();
						// Resulting sets: list gives search, listNavBar and listToolBar; detail
						// gives detailNavBar unless the nav bar is hidden, plus detailToolBar; any
						// other location, such as unknown, gives listNavBar and listToolBar.
						if(navLocation ==  SLNavigationLocation.list) {
							locations.add(ButtonLocation.search.toString());
						}
						if(navLocation ==  SLNavigationLocation.detail){
							if(!module.isHideNavBar()){
								locations.add(ButtonLocation.detailNavBar.toString());
							}
							locations.add(ButtonLocation.detailToolBar.toString());
							// The toolbar is built only when the layout has a toolbar container.
							if(toolbarLayout != null) {
								ToolbarBuilder.getInstance().build(baseActivity, toolbarLayout, locations, module.getButtonSetId(), Session.getInstance().getCurrentStory(), new CompactMap<>());					
							}

						}else{
							locations.add(ButtonLocation.listNavBar.toString());
							locations.add(ButtonLocation.listToolBar.toString());
							if(toolbarLayout != null) {
								ToolbarBuilder.getInstance().build(baseActivity, toolbarLayout, locations, module.getButtonSetId(), Session.getInstance().getCurrentStory(), new CompactMap<>());					
							}
						}
					}
				} catch(Exception ex) {
					Log.e("ChromeBuilder", ex.getMessage(), ex);
				}

			}
		});

	}
}
