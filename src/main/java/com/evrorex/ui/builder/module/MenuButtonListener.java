/*
 * Handles a tap on a bottom menu button bound to one module. onClick plays the menu select sound,
 * then handleClick decides whether to navigate. Navigation happens for search feeds, when no
 * module is current, when a different module is tapped, or for the ps2map type, so tapping the
 * current ordinary module does nothing. When the module requires auth and a login action exists,
 * the user must be logged in and hold any listed roles; otherwise a toast appears and the method
 * returns. Search feeds are requested as feedsearch and followed by a search prompt; other modules
 * reset the map and web view offsets before the request.
 */
package com.evrorex.ui.builder.module;

import android.view.View;

import com.evrorex.mapv2.hex.MapManager;
import com.evrorex.service.config.FeedAsyncTask;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.enums.SLModuleType;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.util.AuthHelper;
import com.evrorex.ui.ABApplication;
import com.evrorex.ui.builder.template.SearchBuilder;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.RequestInfo;
import com.evrorex.ui.framework.RequestProcessor;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.ConfigHelper;
import com.evrorex.ui.helper.NotificationHelper;

public class MenuButtonListener implements View.OnClickListener {
    private BaseActivity baseActivity;
    private Modules modules;

    public MenuButtonListener(BaseActivity baseActivity, Modules modules) {
        this.baseActivity = baseActivity;
        this.modules = modules;
    }

    public void onClick(View v) {
        ((ABApplication)baseActivity.getApplication()).playContextMedia("UI_MENU_BOTTOM_SELECT");
        handleClick(modules);
    }

    public void handleClick(final Modules modules) {        
        if (modules != null) {
            boolean isSearchFeed = false;

            // A module counts as a search feed either by its type or by having a feed search URL
            // in its generic dictionary, which must therefore be non-null.
            if (("" + SLModuleType.feedsearch).equals(modules.getModuleType()) 
                    || modules.getGenericDictionary().containsKey(FeedAsyncTask.FEED_SEARCH_URL)) {
                isSearchFeed = true;
            }

            if (isSearchFeed || 
                    Session.getInstance().getCurrentModule() == null || 
                    Session.getInstance().getCurrentModule().getModuleId() != modules.getModuleId() || 
                    "ps2map".equalsIgnoreCase(modules.getModuleType())) { //ps2 - special allowance for map button
                // A module without the requiresAuth flag needs no login.
                if (Boolean.TRUE.equals(modules.getRequiresAuth()) && AuthHelper.authActionExists("login")) {
                    // A user who is not logged in is sent to the login action with "module:" and
                    // the id as its target, and nothing is requested.
                    if (!AuthHelper.isLoggedIn()) {
                        try {
                            NotificationHelper.shortToast(ConfigHelper.localize("please_log_in_message"));
                        }
                        catch(Throwable ex) {
                            //ignore
                        }

                        AuthHelper.showAuth(baseActivity, "login", "module:" + modules.getModuleId());
                        return;
                    }
                    else if (modules.getRequiresRoles() == null || modules.getRequiresRoles().trim().length() <= 0 || AuthHelper.hasRoles(modules.getRequiresRoles())) {
                        //passes
                    }
                    else {
                        try {
                            NotificationHelper.longToast(ConfigHelper.localize("insufficient_access_level_message"));
                        }
                        catch (Throwable e) {
                            //ignore
                        }
                        return;
                    }
                }

                if (isSearchFeed) {
                    // Writes feedsearch onto the module itself, so a module found through the
                    // dictionary key is also requested as a search feed.
                    modules.setModuleType("" + SLModuleType.feedsearch);
                    RequestProcessor.getInstance().request(baseActivity, new RequestInfo(modules, SLNavigationLocation.unknown));
                    SearchBuilder.getInstance().buildPrompt(baseActivity, modules);
                }
                else {
                    // Map and web view state are reset before the new module is requested, so the
                    // next screen starts fresh.
                    MapManager.getInstance().resetMap();
                    ABWebViewClient.clearOffsets();
                    RequestProcessor.getInstance().request(baseActivity, new RequestInfo(modules, SLNavigationLocation.unknown));
                }
            }
        }
    }
}
