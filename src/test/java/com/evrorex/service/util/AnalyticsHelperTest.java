package com.evrorex.service.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evrorex.stubs.host.Host;
import com.flurry.android.FlurryAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Analytics: the session each screen opens with the config's Flurry key and closes when it stops, page
 * views of details and the ad events.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsHelperTest {

    @Test
    public void sessionsPageViewsAndEventsReachFlurry() throws Exception {
        int events = FlurryAgent.getEvents().size();
        Host host = Host.start();
        assertEquals("SAMPLE_ANALYTICS_KEY", FlurryAgent.getSessionKey());
        assertTrue(FlurryAgent.isSessionOpen(host.activity()));
        host.pass(300);

        host.tap("Sign in");
        Activity signIn = host.activity();
        assertTrue(FlurryAgent.isSessionOpen(signIn));
        host.type("User name*", "demo").type("Password*", "demo-pass").tap("Log In");
        assertFalse(FlurryAgent.isSessionOpen(signIn));
        assertEquals("SAMPLE_ANALYTICS_KEY", FlurryAgent.getSessionKey());

        int pageViews = FlurryAgent.getPageViews();
        host.tap("Agenda").tap("Opening keynote");
        assertEquals(pageViews + 1, FlurryAgent.getPageViews());

        List<String> seen = new ArrayList<String>();
        for (Map.Entry<String, Map<String, String>> e : FlurryAgent.getEvents().subList(events, FlurryAgent.getEvents().size())) {
            seen.add(e.getKey() + " " + (e.getValue() == null ? "" : e.getValue().get("zone") + " " + e.getValue().get("provider")));
        }
        assertTrue(seen.toString(), seen.contains("Ad Displayed launchInterstitial Image"));
        assertTrue(seen.toString(), seen.contains("Ad Displayed bottomBanner AdMob"));
    }
}
