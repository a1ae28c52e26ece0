// Stand-in for the legacy Google DFP SDK's DfpAdView (com.google.ads.doubleclick, not served; built by
// reflection in ads.handler.DfpHandler): an AdView labelled as DFP.
package com.google.ads.doubleclick;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.AdView;

public class DfpAdView extends AdView {

    public DfpAdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity, adSize, adUnitId);
    }

    @Override
    protected String getLabel() {
        return "DFP ad";
    }
}
