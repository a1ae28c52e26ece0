package com.evrorex.ui.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrorex.R;
import com.evrorex.service.config.transfer.AdUnit;
import com.evrorex.service.config.transfer.AdZone;
import com.evrorex.service.util.CompactMap;
import com.evrorex.stubs.host.Host;
import com.evrorex.ui.builder.ads.AdEventListener;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Ads of config.adZones: the launch and detail interstitials, the bottom banner and the list's ad row
 * from the app's start; each provider's renderer; the pick by tier.
 */
@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {

    @Test
    public void zonesShowTheirAdsFromTheStart() throws Exception {
        Host host = Host.start();
        host.pass(300).pass(2100);
        ViewGroup full = (ViewGroup) host.activity().findViewById(R.id.ad_full_container);
        assertEquals(View.VISIBLE, full.getVisibility());
        assertTrue(full.getChildAt(0) instanceof ImageView);
        host.touch(host.activity().findViewById(R.id.button_back));
        assertEquals(View.GONE, full.getVisibility());
        // the banner's first tier is iOS only, so the second tier's AdMob ad shows
        assertTrue(host.screen(), host.screen().contains("AdMob ad sample-admob-banner"));

        host.tap("Agenda").pass(300);
        assertTrue(host.screen(), host.screen().contains("Inneractive Rectangle ad Sample_NavBox (300x50)"));

        host.tap("Opening keynote").pass(300);
        WebView page = (WebView) full.getChildAt(0);
        assertEquals("http://127.0.0.1:18080/account/ads/detail.html", shadowOf(page).getLastLoadedUrl());
        host.loadPage(page);
        host.pass(2100);
        assertEquals(View.VISIBLE, full.getVisibility());
    }

    @Test
    public void eachProviderRendersItsUnitAndAFailedZoneFallsBackToTheLegacyAd() throws Exception {
        Host host = Host.start();
        BaseActivity activity = (BaseActivity) host.activity();
        for (AdZone configured : Session.getInstance().getConfig().getAdZones()) {
            for (AdUnit unit : configured.getUnits()) {
                FrameLayout container = new FrameLayout(activity);
                final List<String> heard = new ArrayList<String>();
                AdZone zone = new AdZone();
                zone.setZoneKey(configured.getZoneKey());
                zone.setCreativeType(configured.getCreativeType());
                zone.setFrequency(1);
                zone.getUnits().add(copy(unit));
                AdHelper.getInstance().build(activity, zone, container, new AdEventListener() {
                    public void onLoad(BaseActivity a, CompactMap<String, String> extras, boolean refresh) {
                        heard.add("load " + extras.get("provider"));
                    }

                    public void onClose(BaseActivity a, CompactMap<String, String> extras) {
                    }

                    public void onFailure(BaseActivity a, CompactMap<String, String> extras) {
                        heard.add("failure " + extras.get("zone"));
                    }

                    public void onAction(BaseActivity a, CompactMap<String, String> extras) {
                    }
                });
                host.pass(300);
                View ad = container.getChildAt(0);
                if (ad instanceof WebView) {
                    host.loadPage((WebView) ad);
                }
                String provider = unit.getProvider();
                if ("iAd".equals(provider)) {
                    assertEquals("failure " + zone.getZoneKey(), heard.get(0));
                    assertEquals(Session.getInstance().getConfig().getSettings().getAdUrl(), shadowOf((WebView) ad).getLastLoadedUrl());
                    continue;
                }
                assertEquals(provider, "load " + provider, heard.isEmpty() ? "nothing" : heard.get(0));
                if ("Image".equals(provider)) {
                    assertTrue(ad instanceof ImageView);
                } else if ("Webpage".equals(provider)) {
                    assertEquals(unit.getProviderId(), shadowOf((WebView) ad).getLastLoadedUrl());
                } else {
                    assertTrue(provider, text(ad).contains(unit.getProviderId()));
                }
            }
        }
    }

    @Test
    public void nextAdComesFromTheCurrentTierUntilItIsUsedUp() {
        AdUnit second = unit(2, 5);
        AdUnit first = unit(1, 1);
        AdZone zone = new AdZone();
        zone.getUnits().add(second);
        zone.getUnits().add(first);
        for (int i = 0; i < 20; i++) {
            assertSame(first, AdHelper.getInstance().getNextAd(zone));
        }
        first.setFailed(true);
        assertSame(second, AdHelper.getInstance().getNextAd(zone));
        assertEquals(2, zone.getCurrentTier());
        second.setFailed(true);
        assertEquals(null, AdHelper.getInstance().getNextAd(zone));

        AdHelper.getInstance().resetZone(zone);
        assertSame(first, AdHelper.getInstance().getNextAd(zone));
    }

    private static AdUnit unit(int tier, double frequency) {
        AdUnit unit = new AdUnit();
        unit.setTier(tier);
        unit.setFrequency(frequency);
        unit.setEnabled(true);
        return unit;
    }

    /** The unit alone, in the first tier. */
    private static AdUnit copy(AdUnit configured) {
        AdUnit unit = unit(1, 1);
        unit.setProvider(configured.getProvider());
        unit.setProviderId(configured.getProviderId());
        unit.setType(configured.getType());
        unit.setWidth(configured.getWidth());
        unit.setHeight(configured.getHeight());
        unit.setActionUrl(configured.getActionUrl());
        return unit;
    }

    private static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return all.toString();
    }
}
