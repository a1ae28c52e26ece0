/*
 * Controls the bottom ad container of the current activity through one shared instance. Modal
 * activities always get the container hidden with zero height. Other activities go through
 * buildBottomBanner, which first decides whether the container should show at all. It then renders
 * either a legacy banner, when no "bottomBanner" zone is configured, or the configured zone. The
 * view tag "Populated" marks a container that already holds an ad, so later builds of the same
 * container do not render again. For a configured zone, the container is only expanded once the ad
 * reports a load.
 */
package com.evrorex.ui.builder.module;

import android.view.View;
import android.view.ViewGroup;

import com.evrorex.R;
import com.evrorex.service.config.transfer.AdZone;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.AnalyticsHelper;
import com.evrorex.service.util.CompactMap;
import com.evrorex.ui.builder.ads.AdEventListener;
import com.evrorex.ui.builder.ads.renderer.LegacyRenderer;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.helper.AdHelper;

public class AdBarBuilder {

    private static AdBarBuilder instance = new AdBarBuilder();

    protected AdBarBuilder() {}

    public static AdBarBuilder getInstance() {
        return instance;
    }

    /**
     * The module argument is not read. Only modality and the navigation location decide what
     * happens.
     */
    public void build(BaseActivity baseActivity, Modules module,
                      SLNavigationLocation navLocation) throws ABSystemException {
        if (baseActivity.isModal()) {
            View adbarWrapper = baseActivity.findViewById(R.id.ad_container);
            if(adbarWrapper != null) {
                adbarWrapper.setVisibility(View.INVISIBLE);
                adbarWrapper.getLayoutParams().height = 0;
            }

        } else {
            buildBottomBanner(baseActivity, navLocation);
        }
    }

    /**
     * Does nothing when the layout has no ad container.
     */
    public void buildBottomBanner(BaseActivity baseActivity, SLNavigationLocation navLocation) {
        final View adContainer = baseActivity.findViewById(R.id.ad_container);
        if (adContainer != null) {
            AdZone adZone = AdHelper.getInstance().findAdZoneByKey("bottomBanner");

            boolean showAd = true;

            //if holo, always show the bottom bar
            //if not holo, only show the bottom bar if the navlocation is not detail
            if (!ActionBarBuilder.getInstance().isHolo() && navLocation == SLNavigationLocation.detail) {
                showAd = false;
            }

            ViewGroup.LayoutParams params = adContainer.getLayoutParams();
            if (!showAd) {
                adContainer.setVisibility(View.INVISIBLE);
                // Height 0 together with INVISIBLE removes the space the container would otherwise
                // reserve.
                params.height = 0;
                adContainer.setLayoutParams(params);
            } else if (adZone == null) {

                if (adContainer.getTag() == null) {
                    // The tag is set before the legacy render starts, so this path renders a
                    // container at most once even if rendering fails.
                    adContainer.setTag("Populated");
                    new LegacyRenderer().build(baseActivity, (ViewGroup) adContainer, null, null, null);
                }
            } else {
                // A disabled zone, or a container that is already tagged, leaves the container
                // unchanged.
                if (adContainer.getTag() == null && adZone.isEnabled()) {
                    //try to initialize any preloaded ad zones
                    ViewGroup adPlaceholder = (ViewGroup) baseActivity.findViewById(R.id.ad_placeholder);
                    // The ad is built into a separate placeholder view. The outer container stays
                    // unchanged until the listener reports a load.
                    AdHelper.getInstance().build(baseActivity, adZone, adPlaceholder, new AdEventListener() {
                        @Override
                        public void onLoad(BaseActivity baseActivity, CompactMap<String, String> extras, boolean showCloseButton) {
                            ViewGroup.LayoutParams params = adContainer.getLayoutParams();
                            // The tag is set only on a successful load, so a failed zone can be
                            // tried again by a later build of the same container.
                            adContainer.setTag("Populated");
                            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            adContainer.setLayoutParams(params);
                            adContainer.setVisibility(View.VISIBLE);
                            AnalyticsHelper.logEvent(baseActivity, "Ad Displayed", extras);
                        }

                        @Override
                        public void onFailure(BaseActivity baseActivity, CompactMap<String, String> extras) {
                            // A failure is only logged. The container keeps whatever visibility
                            // and height it had.
                            AnalyticsHelper.logEvent(baseActivity, "Ad Failed", extras);
                        }

                        @Override
                        public void onClose(BaseActivity baseActivity, CompactMap<String, String> extras) {
                        }
                        public void onAction(BaseActivity baseActivity, CompactMap<String, String> extras) {
                            AnalyticsHelper.logEvent(baseActivity, "Ad Action Taken", extras);
                        }
                    });
                }
            }
        }
    }

    /**
     * Shows or hides the container directly, whatever its tag or zone. Showing restores a
     * wrap-content height after an earlier collapse to zero.
     */
    public void triggerBottomBarVisibility(BaseActivity baseActivity, boolean showBottomBar) {
        View adContainer = baseActivity.findViewById(R.id.ad_container);
        if(adContainer != null) {

            ViewGroup.LayoutParams params = adContainer.getLayoutParams();
            if (!showBottomBar) {
                adContainer.setVisibility(View.INVISIBLE);
                params.height = 0;
                adContainer.setLayoutParams(params);
            } else {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                adContainer.setLayoutParams(params);
                adContainer.setVisibility(View.VISIBLE);
            }
        }
    }
}
