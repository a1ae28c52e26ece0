// Stand-in for the legacy Google AdMob SDK's AdView (not served; the app builds it by reflection). No
// network: loadAd shows a labelled placeholder and reports onReceiveAd to the listener; a tap on it
// reports onPresentScreen and onLeaveApplication, as leaving for an ad's page does.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout implements Ad {

    private final AdSize adSize;
    private final String adUnitId;
    private final TextView label;
    private AdListener listener;

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
        this.adSize = adSize;
        this.adUnitId = adUnitId;
        label = new TextView(activity);
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(Color.LTGRAY);
        label.setTextColor(Color.BLACK);
        label.setVisibility(View.GONE);
        addView(label, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPresentScreen(AdView.this);
                    listener.onLeaveApplication(AdView.this);
                }
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                label.setText(getLabel() + " " + adUnitId + " (" + adSize + ")");
                label.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onReceiveAd(AdView.this);
                }
            }
        });
    }

    /** The label's prefix, naming the kind of ad. */
    protected String getLabel() {
        return "AdMob ad";
    }
}
