/*
 * Fullscreen splash activity that resolves an incoming link and starts the startup task. The link
 * comes from the intent data, then from a "link" extra, then from the application's stored
 * requested link, and the stored link is then cleared. It records the app id and a ps2 flag in
 * Session, finishes any existing main activity and starts a SplashAsyncTask kept in a static
 * field, so no second task starts while one is recorded. onDestroy clears that field and releases
 * the splash image, and configuration changes are forwarded to the task.
 */
package com.evrorex.ui;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrorex.R;
import com.evrorex.service.config.ConfigService;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;

public class SplashActivity extends BaseActivity {

    private RelativeLayout splashContainer;
    private ImageView splashLayout;
    /**
     * Static so the task reference outlives a single activity instance. onDestroy sets it back to
     * null.
     */
    private static SplashAsyncTask splashTask = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri intentUri = Uri.parse("");
        try {
            if(getIntent() != null) {
                intentUri = getIntent().getData();

                // Fallback order: intent data first, then the "link" extra, then the stored
                // requested link.
                if(intentUri == null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("link")) {
                    intentUri = Uri.parse(getIntent().getStringExtra("link"));
                }

                if(intentUri == null && ABApplication.getRequestedLink() != null && ABApplication.getRequestedLink().trim().length() > 0) {
                    intentUri = Uri.parse(ABApplication.getRequestedLink());
                }
            }

            // Clearing the stored link means it is used only once. The call is skipped if an
            // earlier step throws.
            ABApplication.setRequestedLink("");
        } catch(Exception ignore) {
        }

        String appId = ConfigService.getAppId();
        Session.getInstance().setAppId(appId);
        // Matches the app id case-insensitively against four fixed ids. The flag decides whether
        // other code reports exceptions to BugSense.
        Session.getInstance().setPs2App("PLAN2833".equalsIgnoreCase(appId) || "PLAN7097".equalsIgnoreCase(appId) || "PS2M1740".equalsIgnoreCase(appId) || "DCUO3064".equalsIgnoreCase(appId));

        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //Now setContentView after full screen settings
        setContentView(R.layout.splash);

        this.splashContainer = (RelativeLayout)findViewById(R.id.splash_container);
        this.splashLayout = (ImageView)findViewById(R.id.splash_layout);

        try {
            // Finishes any previous main activity so the app restarts from the splash screen.
            if(ABApplication.getMainActivity() != null) {
                ABApplication.getMainActivity().finish();
            }
        } catch(Exception ignore) {
        }

        if(getSplashTask() == null) {
            setSplashTask(new SplashAsyncTask(this, intentUri));
            getSplashTask().execute();
        }

        View progressIndicator = findViewById(R.id.progress_indicator);
        progressIndicator.setOnClickListener(new View.OnClickListener() {
            // The version is shown on every second tap. The first tap moves count from 0 to 1, the
            // second matches 1, and count is then reset to 0.
            private int count = 0;
            @Override
            public void onClick(View v) {
                if(count++ == 1) {
                    ActionBarBuilder.getInstance().displayAppVer(SplashActivity.this);
                    count = 0;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static reference lets the next SplashActivity create start a new task.
        setSplashTask(null);

        if(splashLayout != null) {
            splashLayout.setImageBitmap(null);
        }

        if(splashContainer != null) {
            splashContainer.removeAllViews();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards orientation changes to the running task, if one is recorded.
        if(splashTask != null) {
            splashTask.handleOrientation();
        }
    }

    public static SplashAsyncTask getSplashTask() {
        return splashTask;
    }

    public static void setSplashTask(SplashAsyncTask splashTask) {
        SplashActivity.splashTask = splashTask;
    }
}
