// Stand-in for the legacy Google AdMob SDK's Ad interface (com.google.ads, not served): what the
// AdListener callbacks are given.
package com.google.ads;

public interface Ad {
    void setAdListener(AdListener listener);

    void loadAd(AdRequest request);
}
