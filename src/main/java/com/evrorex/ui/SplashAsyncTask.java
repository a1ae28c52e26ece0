package com.evrorex.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrorex.R;
import com.evrorex.service.config.transfer.SplashScreens;
import com.evrorex.service.util.ImageStatic;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.IntentFactory;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.ConfigHelper;
import com.evrorex.ui.helper.NotificationDelegate;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Shows the splash screens while the config is being loaded and then
 * starts the default activity of the app.
 * 
 */
public class SplashAsyncTask extends AsyncTask<String, SplashScreens, Integer> {

	private static final SplashScreens[] NONE = new SplashScreens[0];
	/**
	 * Must stay a distinct array instance from NONE, since onProgressUpdate tells the two apart
	 * only by identity.
	 */
	private static SplashScreens[] MARKER = new SplashScreens[0];
	private static final String PORTRAIT = "portrait";
	private static final String LANDSCAPE = "landscape";

	/** The current state of the splash update, for showing in the progress bar */
	private String currentState = "";

	private BaseActivity activity = null;

	private ImageView splashLayout = null;
	private HashSet<Bitmap> bitmaps = new HashSet<Bitmap>();

	/**
	 * Task used to fetch the config file
	 */
	private ConfigAsyncTask configAsyncTask = null;

	/**
	 * Notification URI
	 */
	private Uri intentUri = null;

	private SplashScreens currentSplash = null;

	private HashMap<String, HashMap<String, BitmapDrawable>> drawables = new HashMap<String, HashMap<String, BitmapDrawable>>();

	/**
	 * Constructor for the SplashAsyncTask
	 * 
	 * @param activity
	 *            the activity that called this code
	 * @param intentUri
	 *            a notification that was deeplinked in
	 */
	public SplashAsyncTask(BaseActivity activity, Uri intentUri) {
		super();
		this.activity = activity;

		currentState = ConfigHelper.localize("loading_message");

		this.intentUri = intentUri;
	}

	/**
	 * @return the activity that kicked off the splash sync task
	 */
	public BaseActivity getActivity() {
		return this.activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		splashLayout = (ImageView) getActivity().findViewById(R.id.splash_layout);

		showDefaultSplash();

		// Display progress
		@SuppressWarnings("cast")
		TextView progressIndicator = (TextView)
		getActivity().findViewById(R.id.progress_indicator);
		if (progressIndicator != null) {
			progressIndicator.setText(currentState);
		}

		// The config task reports status through this delegate; publishing MARKER brings the new
		// text onto the UI thread without changing the splash image.
		this.configAsyncTask = new ConfigAsyncTask(getActivity(), false, new NotificationDelegate() {
			public void notify(String text) {
				// Update state
				updateStatus(text);
				publishProgress(MARKER);
			}
		});

		// From API 11 plain execute() runs tasks one after another, and this task would then block
		// the config task behind its own endless loop, so the config task is sent to the thread
		// pool.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			this.configAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
		else
			this.configAsyncTask.execute(new String[] {});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Integer doInBackground(String... arg0) {

		// Set once all splash screens were shown or the splash timeout passed
		boolean packageUpdatesCompleted = false;

		int splashIndex = 0;
		int currentSplashIndex = -1;
		long splashStart = 0;

		// Polls once a second; the loop ends only by returning, either when no splash screens are
		// configured, when the config is loaded and the splashes are finished or timed out, or when
		// loading failed.
		while (true) {

			// Sleep for a second and then check again
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}

			// A failed load never sets packagesLoaded; onPostExecute then shows the error
			if (configAsyncTask != null && configAsyncTask.isCatastrophe()) {
				return null;
			}

			// Wait for config and packages to be loaded
			if (!Session.getInstance().isConfigAlreadyLoaded() || !Session.getInstance().isPackagesLoaded()) {
				continue;
			}

			// Timeout condition: a splash screen has been showing for 30 seconds
			if (splashStart > 0 && System.currentTimeMillis() - splashStart > 30000) {
				// Let the app continue in a time-out situation,
				// setting the boolean
				// will allow the app to continue
				packageUpdatesCompleted = true;
			}

			// Config not loaded yet or splash screens not done
			if (configAsyncTask == null || !configAsyncTask.isLoaded() || !packageUpdatesCompleted) {
				// Get splashscreens
				List<SplashScreens> splashScreens = Session.getInstance().getConfig().getSettings().getSplashScreens();

				// If we have zero splash screens then we can just
				// launch the app
				if (splashScreens.size() == 0) {
					publishProgress(NONE);
					return null;
				}

				// An index of -1 means every splash has been shown; the loop then only waits for
				// the config task.
				if (splashIndex != -1 && splashIndex < splashScreens.size()) {

					SplashScreens s = splashScreens.get(splashIndex);

					// Publishes each splash once and restarts its timer at that point.
					if (currentSplashIndex != splashIndex) {
						// Changed - show
						// Set the splash screen timer
						splashStart = System.currentTimeMillis();
						currentSplashIndex = splashIndex;
						publishProgress(s);
					}

					// Example: with getSecondsToDisplay() of 3, the next splash is chosen on the
					// first one-second check after 3000 ms have passed.
					if (System.currentTimeMillis() - splashStart > (1000 * s.getSecondsToDisplay())) {
						splashIndex++;
						if (splashIndex >= splashScreens.size()) {
							packageUpdatesCompleted = true;
							currentSplashIndex = -1;
							splashIndex = -1;
							// Done
							publishProgress(NONE);
						}
					}
				}
			} else {
				return null;
			}

		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onProgressUpdate(Progress[])
	 */
	@Override
	protected void onProgressUpdate(SplashScreens... values) {
		super.onProgressUpdate(values);

		// MARKER is compared by reference, so a progress call from the config notifier only
		// refreshes the status text and never swaps the image; NONE, although also empty, falls
		// through to the default splash.
		if (MARKER != values) {

			if (values != null && values.length != 0) {

				String key = values[0].getFileName();

				HashMap<String, BitmapDrawable> drawableMap = null;

				// Bitmaps are loaded once per file name and cached in drawables, so a repeated
				// splash or an orientation change does not decode them again.
				if (!drawables.containsKey(key)) {

					Bitmap splashBitmap = ImageStatic.getInstance().getImage(key, getActivity());

					drawableMap = new HashMap<String, BitmapDrawable>();

					if (splashBitmap != null) {
						drawableMap.put(PORTRAIT, new BitmapDrawable(null, splashBitmap));
						// Kept so that onPostExecute can recycle these bitmaps.
						bitmaps.add(splashBitmap);
					}

					// Check for landscape version
					splashBitmap = ImageStatic.getInstance().getImage(key.replace(".", "_landscape."), getActivity());

					if (splashBitmap != null) {
						drawableMap.put(LANDSCAPE, new BitmapDrawable(null, splashBitmap));
						bitmaps.add(splashBitmap);
					}

					// Even an empty map is stored, so a missing image is not looked up again.
					drawables.put(key, drawableMap);

				} else {
					drawableMap = drawables.get(key);
				}

				if (drawableMap != null && drawableMap.size() > 0) {

					Drawable drawable = drawableMap.get(PORTRAIT);

					if (ABApplication.isLandscape() && drawableMap.containsKey(LANDSCAPE)) {
						drawable = drawableMap.get(LANDSCAPE);
					}

					if (drawable != null) {
						currentSplash = values[0];
						calculateMatrix(drawable);
						splashLayout.setImageDrawable(drawable);
					}
				}
			} else {
				showDefaultSplash();
			}
		}

		// Display progress
		@SuppressWarnings("cast")
		TextView progressIndicator = (TextView)
		getActivity().findViewById(R.id.progress_indicator);
		if (progressIndicator != null) {
			progressIndicator.setText(currentState);
		}
	}

	/**
	 * Calculate the splash screen centering
	 * 
	 * @param d
	 */
	private void calculateMatrix(Drawable d) {
		// Any failure while sizing is ignored and the drawable is still set, just without the
		// centering matrix.
		try {
			Display display = getActivity().getWindowManager().getDefaultDisplay();

			DisplayMetrics outMetrics = new DisplayMetrics();
			display.getMetrics(outMetrics);

			int width = outMetrics.widthPixels;
			int height = outMetrics.heightPixels;

			Matrix m = splashLayout.getImageMatrix();
			RectF drawableRect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF viewRect = new RectF(0, 0, width, height);
			// Scales the image to fit the full display while keeping its aspect ratio and
			// centering it.
			m.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.CENTER);
			splashLayout.setImageMatrix(m);
			d.setBounds(0, 0, width, height);
		} catch (Throwable t) {
		}
	}

	/**
	 * Handles orientation changes that may occur while the splash screen is visible.
	 */
	public void handleOrientation() {
		// Default splash
		if (currentSplash == null) {
			showDefaultSplash();
		} else if (splashLayout != null) {
			// Splash
			HashMap<String, BitmapDrawable> drawableMap = drawables.get(currentSplash.getFileName());
			if (drawableMap != null && drawableMap.size() > 0) {
				Drawable drawable = drawableMap.get(PORTRAIT);
				int orientation = Session.getInstance().getApplicationContext().getResources().getConfiguration().orientation;
				if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					Drawable landscape = drawableMap.get(LANDSCAPE);
					if (landscape != null) {
						drawable = landscape;
					}
				}
				if (drawable != null) {
					splashLayout.setImageDrawable(drawable);
					calculateMatrix(drawable);
				}
			}
		}
	}

	private void showDefaultSplash() {
		int resourceId = getResourceId();
		Drawable drawable = getActivity().getResources().getDrawable(resourceId);
		calculateMatrix(drawable);
		splashLayout.setImageDrawable(drawable);
	}

	/**
	 * Falls back to the portrait "defaultsplash" unless the device is in landscape and a
	 * "defaultsplash_landscape" drawable exists.
	 */
	private int getResourceId() {
		String packageName = Session.getInstance().getApplicationContext().getPackageName();
		int portrait = Session.getInstance().getApplicationContext().getResources()
				.getIdentifier("defaultsplash", "drawable", packageName);
		int resourceId = portrait;
		int landscape = Session.getInstance().getApplicationContext().getResources()
				.getIdentifier("defaultsplash_landscape", "drawable", packageName);
		int orientation = Session.getInstance().getApplicationContext().getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE && landscape > 0) {
			resourceId = landscape;
		}
		return resourceId;
	}

	protected void updateStatus(String status) {
		this.currentState = status;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Integer test) {
		super.onPostExecute(test);

		// The cached bitmaps are recycled only when isHolo() is false; they must not be used after
		// this point.
		if (!ActionBarBuilder.getInstance().isHolo()) {
			for (Bitmap b : bitmaps) {
				b.recycle();
			}
		}

		// The config could not be loaded
		if (configAsyncTask != null && configAsyncTask.isCatastrophe()) {
			AlertDialog ad = new AlertDialog.Builder(getActivity()).create();
			ad.setCancelable(false); // This blocks the 'BACK' button
			ad.setMessage(ConfigHelper.localize("application_network_error"));
			ad.setButton(AlertDialog.BUTTON_POSITIVE, ConfigHelper.localize("button_ok_message"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Kill the process
							dialog.dismiss();
							// Ends the app when the config cannot be loaded, because nothing can
							// be shown without it.
							Process.killProcess(Process.myPid());
							System.exit(0);
						}
					});
			ad.show();
		} else {
			ABApplication.setShowInterstitial(true);

			// Start the appropriate activity
			Intent newIntent = IntentFactory.getDefaultIntent();
			if (intentUri != null) {
				newIntent.putExtra("INTENT_URI", intentUri.toString());
			}

			// The splash activity is finished before the next activity starts, so pressing back
			// does not return to it.
			getActivity().finish();
			getActivity().startActivity(newIntent);
		}
		
		// Clears the reference held by SplashActivity so the task is not reused once it has
		// finished.
		SplashActivity.setSplashTask(null);
		
	}
}
