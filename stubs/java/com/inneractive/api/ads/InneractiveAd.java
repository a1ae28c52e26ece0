// Stand-in for the Inneractive SDK's InneractiveAd view (not served; built by reflection in
// ads.handler.InneractiveHandler). No network: as the SDK does, it loads by itself once built, showing
// a labelled placeholder and reporting onIaAdReceived to the listener (also to one set after the load);
// a tap reports onIaAdClicked.
package com.inneractive.api.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.Hashtable;

public class InneractiveAd extends TextView {

    public enum IaAdType {
        Banner, Rectangle, Interstitial
    }

    public enum IaOptionalParams {
        Key_Keywords, Key_OptionalAdHeight, Key_OptionalAdWidth, Key_TestMode
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private InneractiveAdListener listener;
    private boolean loaded;

    public InneractiveAd(Context context, String appId, IaAdType adType, int reloadTime, Hashtable<IaOptionalParams, String> metaData) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        String size = metaData.containsKey(IaOptionalParams.Key_OptionalAdWidth)
                ? " (" + metaData.get(IaOptionalParams.Key_OptionalAdWidth) + "x" + metaData.get(IaOptionalParams.Key_OptionalAdHeight) + ")" : "";
        final String text = "Inneractive " + adType + " ad " + appId + size;
        setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onIaAdClicked();
                }
            }
        });
        handler.post(new Runnable() {
            public void run() {
                setText(text);
                loaded = true;
                if (listener != null) {
                    listener.onIaAdReceived();
                }
            }
        });
    }

    public void setInneractiveListener(final InneractiveAdListener listener) {
        this.listener = listener;
        if (loaded && listener != null) {
            handler.post(new Runnable() {
                public void run() {
                    listener.onIaAdReceived();
                }
            });
        }
    }
}
