/*
 * Routes deep-link URIs to app modules by authority. switchToDetail expects three path segments
 * (route id, key name, key value) and opens that item's detail. switchToModule expects one
 * segment, the route id, and opens the module. If a module needs login, the login action exists
 * and the user is logged out, a login prompt is shown instead, carrying a "route:" string with the
 * pending destination. The result is true whenever the module is found, even if login was shown
 * instead.
 */
package com.evrorex.ui.helper;

import android.net.Uri;
import android.util.Log;

import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.util.AuthHelper;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.RequestInfo;
import com.evrorex.ui.framework.RequestProcessor;
import com.evrorex.ui.framework.Session;

import java.util.List;

public class WebIntentHelper {

    /**
     * Prefix of the pending-route string passed to the login screen, such as "route:news:id:42".
     */
    public static final String ROUTE = "route:";
    private static final String SWITCH_TO_DETAIL = "switchToDetail";
    private static final String SWITCH_TO_MODULE = "switchToModule";

    private static WebIntentHelper instance = new WebIntentHelper();

    public static WebIntentHelper getInstance()
    {
        return instance;
    }

    private WebIntentHelper()
    {
    }

    public boolean routeWebIntent(BaseActivity currentActivity, Uri intentUri)
    {
        boolean webIntentRouted = false;

        try
        {
            // Any exception thrown while routing is logged, and the method reports false.
            webIntentRouted = performRoute(currentActivity, intentUri);
        }
        catch (Exception ex) {
            Log.e("routeWebIntent", ex.getMessage(), ex);
        }

        return webIntentRouted;
    }

    private boolean performRoute(BaseActivity currentActivity, Uri intentUri)
    {
        boolean webIntentRouted = false;

        if(intentUri != null && currentActivity != null)
        {
            List<String> uriParams = intentUri.getPathSegments();

            if(SWITCH_TO_DETAIL.equals(intentUri.getAuthority()))
            {
                // Any segment count other than three leaves the URI unrouted. For example, the
                // path /news/id/42 gives route "news", key "id" and value "42".
                if(uriParams.size() == 3)
                {
                    String routeId = uriParams.get(0);
                    String keyName = uriParams.get(1);
                    String keyValue = uriParams.get(2);
                    Modules nextModule = Session.getInstance().getModuleByRouteId(routeId);

                    if(nextModule != null)
                    {
                        // The current module is set before the login check, so it is already
                        // changed even when the login prompt appears.
                        Session.getInstance().setCurrentModule(nextModule);

                        // Boolean.TRUE.equals treats a null requiresAuth as false.
                        if(Boolean.TRUE.equals(nextModule.getRequiresAuth()) && AuthHelper.authActionExists("login") && !AuthHelper.isLoggedIn())
                        {
                            NotificationHelper.shortToast(ConfigHelper.localize("please_log_in_message"));
                            AuthHelper.showAuth(currentActivity, "login", ROUTE + routeId + ":" + keyName + ":" + keyValue);
                        }
                        else
                        {
                            RequestInfo requestInfo = new RequestInfo(nextModule, SLNavigationLocation.unknown);
                            requestInfo.setKeyName(keyName);
                            requestInfo.setKeyValue(keyValue);
                            RequestProcessor.getInstance().request(currentActivity, requestInfo);
                        }

                        webIntentRouted = true;
                    }
                }
            }
            else if(SWITCH_TO_MODULE.equals(intentUri.getAuthority()))
            {
                if(uriParams.size() == 1)
                {
                    String routeId = uriParams.get(0);
                    Modules nextModule = Session.getInstance().getModuleByRouteId(routeId);

                    if(nextModule != null)
                    {
                        if(Boolean.TRUE.equals(nextModule.getRequiresAuth()) && AuthHelper.authActionExists("login") && !AuthHelper.isLoggedIn())
                        {
                            NotificationHelper.shortToast(ConfigHelper.localize("please_log_in_message"));
                            AuthHelper.showAuth(currentActivity, "login", ROUTE + routeId);
                        }
                        else
                        {
                            // Clears the current story so the module opens without a detail
                            // selection.
                            Session.getInstance().setCurrentStory(0, null);
                            RequestInfo requestInfo = new RequestInfo(nextModule, SLNavigationLocation.unknown);
                            RequestProcessor.getInstance().request(currentActivity, requestInfo);
                        }

                        webIntentRouted = true;
                    }
                }
            }
        }

        return webIntentRouted;
    }
}
