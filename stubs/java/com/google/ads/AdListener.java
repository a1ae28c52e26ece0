// Stand-in for the legacy Google AdMob SDK's AdListener (not served). The app implements it by
// reflection in ads.handler.AdMobHandler and DfpHandler.
package com.google.ads;

public interface AdListener {
    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

    void onPresentScreen(Ad ad);

    void onDismissScreen(Ad ad);

    void onLeaveApplication(Ad ad);
}
