package com.evrorex.service.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrorex.service.config.transfer.Modules;
import com.evrorex.ui.framework.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The role gate: the roles kept at sign-in, matched as one role, all of "a&b" or any of "a|b", and
 * the modules they show or hide while auth is on.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthHelperTest {

    @Test
    public void rolesKeptAtSignInOpenOnlyTheirModulesUntilSignOut() {
        IOHelper.writeSharedPreferences(AuthHelper.AUTH_TOKEN, "token-1");
        IOHelper.writeSharedPreferences(AuthHelper.AUTH_ROLES, "Member,editor");
        AuthHelper.populateTokens();

        assertTrue(AuthHelper.hasRoles("member"));
        assertTrue(AuthHelper.hasRoles("member&editor"));
        assertFalse(AuthHelper.hasRoles("member&premium"));
        assertTrue(AuthHelper.hasRoles("premium|editor"));
        assertFalse(AuthHelper.hasRoles("premium|gold"));

        Boolean authEnabled = Session.getInstance().getConfig().getSettings().getAuthEnabled();
        Session.getInstance().getConfig().getSettings().setAuthEnabled(true);
        try {
            check();
        } finally {
            Session.getInstance().getConfig().getSettings().setAuthEnabled(authEnabled);
        }
    }

    private void check() {
        Modules members = module("member", false);
        Modules premium = module("premium", false);
        Modules locked = module(null, true);
        assertTrue(AuthHelper.isAuthorized(members));
        assertFalse(AuthHelper.isAuthorized(premium));
        assertTrue(AuthHelper.isAuthorized(locked));
        // a module that does not hide itself is listed whatever the roles
        premium.getGenericDictionary().remove("hideIfNotAuthorized");
        assertTrue(AuthHelper.isAuthorized(premium));

        AuthHelper.logout(members);
        assertFalse(AuthHelper.isLoggedIn());
        // feed URLs no longer carry the token
        assertFalse(Session.getInstance().getConfig().getSettings().getGenericDictionary().containsKey("token"));
        assertFalse(AuthHelper.isAuthorized(members));
        assertFalse(AuthHelper.isAuthorized(locked));
    }

    private static Modules module(String roles, boolean requiresAuth) {
        Modules module = new Modules();
        module.setRequiresRoles(roles);
        module.setRequiresAuth(requiresAuth);
        module.getGenericDictionary().put("hideIfNotAuthorized", "true");
        return module;
    }
}
