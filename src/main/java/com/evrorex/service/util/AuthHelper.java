/*
 * Static helpers for authentication state. The token, roles, user name and encrypted saved form
 * values are kept in shared preferences, and the token is also copied into the session's generic
 * dictionary. showAuth opens the auth screen at most once until the flag is reset, and routeAuth
 * attaches to a module button either a request, a passcode prompt or a login prompt. isAuthorized
 * combines the global and per-module auth flags, the login state and the user's roles. logout
 * clears the stored state, cookies and chat, and marks the session logged out. finalizeLogin
 * selects a character over the websocket and marks the session logged in.
 */
package com.evrorex.service.util;

import android.content.Intent;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.evrorex.service.config.ConfigService;
import com.evrorex.service.config.transfer.AuthFieldSettings;
import com.evrorex.service.config.transfer.CacheSettings;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.SLFeedModel;
import com.evrorex.service.config.transfer.Settings;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.ui.ABApplication;
import com.evrorex.ui.builder.module.FeedAuthOnClickListener;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.IntentFactory;
import com.evrorex.ui.framework.RequestInfo;
import com.evrorex.ui.framework.RequestProcessor;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.ConfigHelper;
import com.evrorex.ui.helper.NotificationHelper;
import com.evrorex.ui.helper.LanrodexHelper;
import com.evrorex.websocket.WebSocketClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AuthHelper {

    public static final String AUTH_PREFERENCE = "AUTH_PREFERENCE_";
    public static final String AUTH_TOKEN = "auth_token";
    public static final String AUTH_ROLES = "auth_roles";
    public static final String MODULE_TYPE_AUTH = "auth";
    public static final String AUTH_MODE_FORGOT_PASSWORD = "forgotPassword";
    public static final String AUTH_MODE_LOGIN = "login";
    public static final String AUTH_MODE_REGISTER = "registration";
    public static final String USER_NAME = "user_name";
    public static final String WEBSOCKETCHARIDSKEY = "webSocketCharIdsKey";
    /**
     * Within this class only setAuthShown clears this flag; until it does, showAuth does nothing.
     */
    private static boolean authShown = false;

    public static void showAuth(final BaseActivity baseActivity, final String authMode, final String action) {
        if (authShown == false) {
            try {
                // Set before the intent is built, so even if building or starting it throws, later
                // calls stay blocked until setAuthShown(false).
                authShown = true;
                final Modules module = Session.getInstance().getCurrentModule();
                Intent intent = IntentFactory.getAuthActivity();
                CompactMap<String, String> extras = new CompactMap<String, String>();
                extras.put("authmode", authMode);
                extras.put("postauthaction", action);
                // The auth mode and the post-auth action travel to the auth activity inside the
                // RequestInfo extras; the result comes back under request code 100.
                RequestInfo requestInfo = new RequestInfo(module, SLNavigationLocation.unknown, extras);
                intent.putExtra("requestInfo", requestInfo);

                baseActivity.startActivityForResult(intent, 100);
            } catch (Exception e) {
                Log.e("showAuth", e.getMessage(), e);
            }
        }
    }

    public static String getAuthToken() {
        String s = IOHelper.getSharedPreferences(AuthHelper.AUTH_TOKEN, "");
        return s;
    }

    public static boolean isLoggedIn() {
        boolean isLoggedIn = false;
        String token = IOHelper.getSharedPreferences(AuthHelper.AUTH_TOKEN, "");

        // A token counts only if it is non-empty and does not contain "empty token". PS2 apps also
        // need the session flag, which finalizeLogin sets.
        isLoggedIn = (token.length() > 0 && token.indexOf("empty token") == -1);

        if (Session.getInstance().isPs2App()) {
        	if (isLoggedIn) {
        		isLoggedIn = Session.getInstance().isLoggedIn();
        	}
        }
        
        return isLoggedIn;
    }

    public static void logout(Modules module) {

        if (LanrodexHelper.getInstance().isInChat()) {
            LanrodexHelper.getInstance().quit();
        }

        // The token is cleared before populateTokens runs below, so populateTokens finds a blank
        // token and puts nothing back into the dictionary.
        IOHelper.writeSharedPreferences(AuthHelper.AUTH_TOKEN, "");
        IOHelper.writeSharedPreferences(AuthHelper.AUTH_ROLES, "");
        IOHelper.writeSharedPreferences(AuthHelper.USER_NAME, "");

        Boolean disablePurgingAuthFormOnLogout = Session.getInstance().getConfig().getSettings().getDisablePurgingAuthFormOnLogout();

        // A null setting counts as false, so saved form values are purged unless purging is
        // explicitly disabled.
        if (disablePurgingAuthFormOnLogout == null || disablePurgingAuthFormOnLogout == false) {
            IOHelper.deleteSharedPreferences(AuthHelper.AUTH_PREFERENCE);
        }

        Session.getInstance().getConfig().getSettings().getGenericDictionary().remove("token");
        Session.getInstance().getConfig().getSettings().getGenericDictionary().remove("authToken");
        AuthHelper.populateTokens();

        CookieHelper.getInstance().deleteCookies();

        invalidateSettings(module);

        UserHelper.removeUserPreference();

        UserHelper.removeCharSettings();

        Session.getInstance().setLoggedIn(false);
    }

    public static void invalidateSettings(Modules module) {
        // "onLogOutInvalidateFeeds" holds comma-separated feed ids, and each known feed's URL
        // cache is cleared with CacheSettings(id, 60). Routes are invalidated only when this feed
        // key is also present.
        if (module.getGenericDictionary().containsKey("onLogOutInvalidateFeeds")) {
            String escapedDelimiter = "\\,";
            String invalidateFeeds = (String) module.getGenericDictionary().get("onLogOutInvalidateFeeds");
            String[] feedIds = invalidateFeeds.split(escapedDelimiter);
            for (String s : feedIds) {
                CacheSettings setting = new CacheSettings(s, 60);
                if (Session.getInstance().getConfig().getFeeds().containsKey(s)) {
                    SLFeedModel feed = Session.getInstance().getConfig().getFeeds().get(s);
                    if (feed != null) {
                        ConfigService.getInstance().clearCache(feed.getUrl(), setting);
                    }
                }
            }

            String clearMemoryRoutes = "";
            if (module.getGenericDictionary().get("onLogOutClearMemoryOnRoutes") != null) {
                clearMemoryRoutes = (String) module.getGenericDictionary().get("onLogOutClearMemoryOnRoutes");
            }
            String[] routeIds = clearMemoryRoutes.split(escapedDelimiter);

            for (String routeId : routeIds) {
                ConfigService.getInstance().invalidateRoute(routeId);
            }
        }
    }

    public static ArrayList<String> getRoles() {
        String s = IOHelper.getSharedPreferences(AUTH_ROLES, "");
        // Roles are lowercased and split on commas without trimming; an empty preference gives a
        // list holding one empty string.
        return new ArrayList<String>(Arrays.asList(s.toLowerCase().split(",")));
    }

    /**
     * "&" means every listed role is required and "|" means any one is enough; with neither, the
     * single role must be held. If both appear, all-mode wins. Example: "Admin&Editor" becomes
     * ["admin","editor"], and both must be among the stored roles.
     */
    public static boolean hasRoles(String requiredRoles) {
        boolean hasRequiredRoles = false;
        boolean matchAll = requiredRoles.contains("&");
        boolean matchAny = requiredRoles.contains("|");

        List<String> roles = Arrays.asList(requiredRoles.toLowerCase().split("[\\&\\|]"));
        if (!matchAll && !matchAny) {
            matchAll = true;
        }

        ArrayList<String> currUserRoles = getRoles();
        if (matchAll) {
            hasRequiredRoles = true;
            for (String role : roles) {
                // Blank entries, such as one left by a trailing "&", are skipped rather than
                // required.
                if (role != null && role.trim().length() > 0 && !currUserRoles.contains(role)) {
                    hasRequiredRoles = false;
                    break;
                }
            }
        } else if (matchAny) {
            hasRequiredRoles = false;
            for (String role : roles) {
                if (currUserRoles.contains(role)) {
                    hasRequiredRoles = true;
                    break;
                }
            }
        }
        return hasRequiredRoles;
    }

    public static boolean authActionExists(final String authMode) {

        final Settings settings = Session.getInstance().getConfig().getSettings();
        final boolean exists;
        // Missing settings or a missing action map both mean the mode does not exist.
        if (settings != null && settings.getAuthActionSettings() != null) {
            exists = settings.getAuthActionSettings().containsKey(authMode);
        } else {
            exists = false;
        }
        return exists;
    }

    public static void routeAuth(final BaseActivity baseActivity, View btn, final Modules module) {
        btn.setOnClickListener(new View.OnClickListener() {
            // This is the default listener; the branches below may replace it. The listener is
            // chosen once, so a later login changes nothing until routeAuth runs again.
            public void onClick(View v) {
                ((ABApplication) baseActivity.getApplication()).playContextMedia("UI_INTERFACE_LOADOUT_OPEN");
                RequestProcessor.getInstance().request(baseActivity, new RequestInfo(module, SLNavigationLocation.unknown));
            }
        });
        boolean localAuthMode = false;
        if (Session.getInstance().getConfig().getSettings().getAuthPasscode() != null) {
            localAuthMode = true;
        }

        final boolean remoteAuthMode = authActionExists(AUTH_MODE_LOGIN);

        // A configured passcode takes precedence over remote login. The button stays gated until
        // the stored "AuthPasscode" equals the configured one.
        if (localAuthMode) {
            final String authPasscode = IOHelper.getSharedPreferences("AuthPasscode", "");
            if (authPasscode == null || authPasscode.trim().length() == 0 || !authPasscode.equals(Session.getInstance().getConfig().getSettings().getAuthPasscode())) {
                btn.setOnClickListener(new FeedAuthOnClickListener(baseActivity, module));
            }
        } else if (remoteAuthMode) {
            if (!isLoggedIn()) {
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ((ABApplication) baseActivity.getApplication()).playContextMedia("UI_INTERFACE_LOADOUT_OPEN");
                        NotificationHelper.shortToast(ConfigHelper.localize("please_log_in_message"));
                        // The action "module:<id>" tells the auth screen which module to open
                        // after login.
                        showAuth(baseActivity, AuthHelper.AUTH_MODE_LOGIN, "module:" + module.getModuleId());
                    }
                });
            }
        }
    }
    
    /**
     * Only runs the selection if the character settings contain an "id". After sending
     * selectCharacter, it sets the session flag that isLoggedIn checks for PS2 apps.
     */
    public static void finalizeLogin() {
		String charId = null;
		final Map<String, Object> charSettings = UserHelper.getCharSettings();
		if (charSettings.containsKey("id")) {
			charId = "" + charSettings.get("id");
			if (charId != null && charId.trim().length() > 0) {
				WebSocketClient.getInstance().send("{\"service\":\"push\",\"action\":\"selectCharacter\",\"characterId\":\"" + charId + "\"}");
				Session.getInstance().setLoggedIn(true);
			}
		}
    }

    public static boolean isAuthShown() {
        return authShown;
    }

    public static void setAuthShown(boolean authShown) {
        AuthHelper.authShown = authShown;
    }

    /**
     * The inverse of encryptDefaultAuthValue: the stored value is Base64-decoded and then
     * decrypted. A decryption failure yields "", and a missing preference returns "".
     */
    public static String decryptDefaultAuthValue(final AuthFieldSettings af) {
        String value = IOHelper.getSharedPreferences(AUTH_PREFERENCE + af.getFormName(), "");

        if (value != null && value.trim().length() > 0) {
            value = new String(Base64.decode(value.getBytes(), Base64.DEFAULT));

            try {
                value = SimpleCrypto.decrypt("CRYPTO_KEY_PLACEHOLDER", value);
            } catch (final Exception e) {
                value = "";
            }
        }

        return value;
    }

    public static void encryptDefaultAuthValue(final String tag, final String value) {
        String encrypted = value;
        try {
            // An encryption failure stores the Base64 form of "", so a later decrypt returns "" as
            // well.
            encrypted = SimpleCrypto.encrypt("CRYPTO_KEY_PLACEHOLDER", value);
        } catch (final Exception e) {
            encrypted = "";
        }
        encrypted = new String(Base64.encode(encrypted.getBytes(), Base64.DEFAULT));

        IOHelper.writeSharedPreferences(AUTH_PREFERENCE + tag, encrypted);
    }

    /**
     * Copies the token under both "token" and "authToken", where templated auth parameters can use
     * it. A blank token leaves the dictionary unchanged.
     */
    public static void populateTokens() {
        final String authToken = AuthHelper.getAuthToken();
        if (authToken != null && authToken.trim().length() > 0) {
            Session.getInstance().getConfig().getSettings().getGenericDictionary().put("token", authToken);
            Session.getInstance().getConfig().getSettings().getGenericDictionary().put("authToken", authToken);
        }
    }

    /**
     * A null module is never authorized. Otherwise the checks only take effect when the module's
     * "hideIfNotAuthorized" is true. Example: with global auth on, a module that requires auth and
     * a logged-out user, the result is false when that flag is "true" and true when it is absent.
     */
    public static boolean isAuthorized(final Modules module) {
		boolean isAuthorized = false;

		if (module != null) {
			isAuthorized = true;
			
			boolean isGlobalAuth = false;
			if (Session.getInstance().getConfig().getSettings().getAuthEnabled() !=null && Session.getInstance().getConfig().getSettings().getAuthEnabled()) {
				isGlobalAuth = true;
			}
			
			boolean isLocalAuth = false;
			if (module.getRequiresAuth() != null && module.getRequiresAuth()) {
				isLocalAuth = true;
			}

			boolean isLoggedIn = isLoggedIn();
			boolean hideIfNotAuthorized = false;
			
			if (module.getGenericDictionary() != null) {
				hideIfNotAuthorized = ConvertHelper.stringToBoolean((String) module.getGenericDictionary().get("hideIfNotAuthorized"), false);
			}
						
			if (isGlobalAuth) {
				if (isLocalAuth && !isLoggedIn) {
					isAuthorized = false;
				}

				// Roles are checked only when global auth is on and the login check has passed.
				if (isAuthorized && module.getRequiresRoles() != null && module.getRequiresRoles().trim().length() > 0) {

					if (!AuthHelper.hasRoles(module.getRequiresRoles())) {
						isAuthorized = false;
					}
				}
			}
				
			if (hideIfNotAuthorized) {
				//isAuthorized should reflect the current state
			} else {
				isAuthorized = true;
			}
		}	
		return isAuthorized;
	}
}
