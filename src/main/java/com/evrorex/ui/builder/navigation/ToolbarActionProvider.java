/*
 * Supplies the detail toolbar's overflow submenu. It has no action view and always reports a
 * submenu; each time the submenu is about to show, it is cleared and refilled by ActionBarBuilder
 * for the navigation location given at construction. Item clicks and the default action are
 * reported as handled without further work.
 */
package com.evrorex.ui.builder.navigation;

import android.content.Context;
import android.util.Log;
import android.view.ActionProvider;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import com.evrorex.service.config.transfer.ButtonInfo;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.ui.framework.BaseActivity;

public class ToolbarActionProvider extends ActionProvider implements
		MenuItem.OnMenuItemClickListener {
	private final Context mContext;

	private SLNavigationLocation navLocation;

	public ToolbarActionProvider(BaseActivity context,
			SLNavigationLocation navLocation) {
		super(context);
		// Stored as a Context but must be a BaseActivity, since onPrepareSubMenu casts it back.
		mContext = context;
		this.navLocation = navLocation;
	}

	@Override
	public View onCreateActionView() {
		return null;
	}

	@Override
	public boolean onPerformDefaultAction() {
		return true;
	}

	@Override
	public void onPrepareSubMenu(SubMenu subMenu) {
		// Clearing first stops items from piling up across repeated openings.
		subMenu.clear();
		try {
			boolean hasItems = ActionBarBuilder.getInstance().buildSubMenu(
					(BaseActivity) mContext, subMenu, navLocation,
					ButtonInfo.ButtonLocation.detailToolBar);
			Log.d("onPrepareSubMenu", "Has items? " + hasItems);
		} catch (ABSystemException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean hasSubMenu() {
		return true;
	}

	@Override
	public boolean onMenuItemClick(MenuItem paramMenuItem) {
		return true;
	}
}
