package com.evrorex.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.evrorex.R;

import com.evrorex.service.util.AuthHelper;
import com.evrorex.service.util.IOHelper;
import com.evrorex.stubs.host.Host;
import com.evrorex.stubs.server.AccountEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-in, registration and password reset through the forms of settings.authActionSettings, the
 * role and passcode gates, and sign-out, from the app's start against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {

    @Test
    public void signInKeepsTokenRolesAndNameThenSignOutFromTheGrid() throws Exception {
        Host host = Host.start();
        assertFalse(rows(host).contains("Members area"));

        host.tap("Sign in");
        assertTrue(host.screen(), host.activity() instanceof AuthActivity);
        host.type("User name*", "demo").type("Password*", "wrong").tap("Log In");
        assertEquals("The password for demo is wrong.", ShadowToast.getTextOfLatestToast().trim());
        assertTrue(host.screen(), host.activity() instanceof AuthActivity);

        host.type("Password*", "demo-pass").tap("Log In");
        assertFalse(host.screen(), host.activity() instanceof AuthActivity);
        assertEquals("demo", AccountEndpoints.TOKENS.get(AuthHelper.getAuthToken()));
        assertEquals("member", IOHelper.getSharedPreferences(AuthHelper.AUTH_ROLES, ""));
        assertEquals("demo", IOHelper.getSharedPreferences(AuthHelper.USER_NAME, ""));
        String rows = rows(host);
        assertTrue(rows, rows.contains("Members area") && rows.contains("Sign out"));
        assertFalse(rows, rows.contains("Premium lounge"));

        host.tab(1).tap("Sign out");
        assertFalse(AuthHelper.isLoggedIn());
        assertTrue(host.screen(), host.screen().contains("Account"));
        host.tab(0);
        assertFalse(rows(host).contains("Members area"));
    }

    @Test
    public void registrationPostsWithCasCookieAndResetGetsWithTheQuery() throws Exception {
        Host host = Host.start();
        host.tap("Sign in").tap("Register");
        // a name beyond Latin-1 reaches the server as typed
        host.type("E-mail*", "new@example.com").type("User name*", "Łucja").type("Password*", "secret-1").tap("Register");
        assertEquals("Your account Łucja is ready; sign in to use it.", ShadowToast.getTextOfLatestToast().trim());
        assertEquals("new@example.com", AccountEndpoints.ACCOUNTS.get("Łucja").email);

        host.tap("Reset Password");
        host.type("E-mail*", "new@example.com").tap("Reset Password");
        assertEquals("A reset link was sent to new@example.com.", ShadowToast.getTextOfLatestToast().trim());
        assertTrue(host.server().requests.contains("GET /auth/forgot?source=app&email=new%40example.com"));

        // back leaves the form for the main screen
        host.activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.settle();
        assertFalse(host.screen(), host.activity() instanceof AuthActivity);
    }

    /** The rows of the shell list shown, all of them, as the user sees them scrolling through it. */
    private static String rows(Host host) {
        AbsListView list = (AbsListView) host.activity().findViewById(R.id.shell_ListView);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(text(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return rows.toString();
    }

    private static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + " ";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void passcodeOrWithoutOneSignInOpensTheLockedModule() throws Exception {
        Host host = Host.start();
        host.tap("Staff room");
        assertTrue(host.screen().contains("Please enter your authorization code."));
        host.type(null, "guess").tap("OK");
        assertEquals("That code is not valid.", ShadowToast.getTextOfLatestToast().trim());

        host.tap("Staff room").type(null, "sesame42").tap("OK");
        assertEquals("Staff room", com.evrorex.ui.framework.Session.getInstance().getCurrentModule().getTabTitle());

        host.tab(1).tab(0).tap("Staff room");
        assertTrue(host.dialog() == null);
        assertEquals("Staff room", com.evrorex.ui.framework.Session.getInstance().getCurrentModule().getTabTitle());

        // an app with no passcode locks the module behind the sign-in form instead
        com.evrorex.ui.framework.Session.getInstance().getConfig().getSettings().setAuthPasscode(null);
        host.tab(1).tab(0).tap("Staff room");
        assertEquals("Please sign in first.", ShadowToast.getTextOfLatestToast().trim());
        assertTrue(host.screen(), host.activity() instanceof AuthActivity);
        assertFalse("Staff room".equals(com.evrorex.ui.framework.Session.getInstance().getCurrentModule().getTabTitle()));
        host.type("User name*", "demo").type("Password*", "demo-pass").tap("Log In");
        assertFalse(host.screen(), host.activity() instanceof AuthActivity);
        assertEquals("Staff room", com.evrorex.ui.framework.Session.getInstance().getCurrentModule().getTabTitle());
    }
}
