// Stand-in for the Inneractive SDK's InneractiveAdListener (not served). The app implements it by
// reflection in ads.handler.InneractiveHandler.
package com.inneractive.api.ads;

public interface InneractiveAdListener {
    void onIaAdReceived();

    void onIaDefaultAdReceived();

    void onIaAdFailed();

    void onIaAdClicked();

    void onIaDismissScreen();
}
