/*
 * Application that holds process-wide UI state in static fields (main activity, interstitial flag,
 * requested link, cached screen size and per-module paddings) and owns one MediaPlayer shared by
 * streamed audio and local sound effects. Playback changes are reported through a single
 * registered completion listener, which also drives the Wi-Fi sleep policy. LanrodexHelper.quit is
 * called at create, stop and terminate.
 */
package com.evrorex.ui;

import android.app.Application;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Process;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.service.util.ImageStatic;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.ConfigHelper;
import com.evrorex.ui.helper.NotificationHelper;
import com.evrorex.ui.helper.LanrodexHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ABApplication extends Application {

	/**
	 * Set from ABActivity.onResume; null until the first activity resumes.
	 */
	private static ABActivity mainActivity = null;
	
	public ABApplication() {
		super();
		// Registers the context in the constructor, before onCreate, so Session can reach
		// resources early.
		Session.getInstance().setApplicationContext(this);
	}
	
	private static boolean showInterstitial = false;
	private static String requestedLink = "";
	
	@Override
	public void onCreate() {
		super.onCreate();
		LanrodexHelper.getInstance().quit();
		initApp();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.e("evrorex", "Low memory.");
		NotificationHelper.shortToast(ConfigHelper.localize("critical_error_message"));
		Process.killProcess(Process.myPid());
	}
	
	/**
	 * Empty hook run at the end of onCreate.
	 */
	public void initApp() {
	}
	
	/**
	 * Application has no onStop callback, so this runs only when called explicitly.
	 */
	public void onStop() {
		LanrodexHelper.getInstance().quit();
	}
	
	public static ABActivity getMainActivity() {
		return mainActivity;
	}

	public static void setMainActivity(ABActivity mainActivity) {
		ABApplication.mainActivity = mainActivity;
	}
	
	/**
	 * Starts at 0, so the first log call reports seconds since the epoch; later calls report whole
	 * seconds since the previous call, 1.9 s showing as 1.
	 */
	static long millis = 0;
	public static void log(String msg) {
		long current = (System.currentTimeMillis() - millis) / 1000;
		Log.d("timing", "Timing... " + msg + ": " + current + " sec");
		millis = System.currentTimeMillis();
	}
	
	public static boolean isShowInterstitial() {
		return showInterstitial;
	}

	public static void setShowInterstitial(boolean showInterstitial) {
		ABApplication.showInterstitial = showInterstitial;
	}
	
	public static boolean isPortrait() {
		return Session.getInstance().getApplicationContext().getResources().getConfiguration().orientation == 1;//Configuration.ORIENTATION_PORTRAIT;
	}
	
	public static boolean isLandscape() {
		return Session.getInstance().getApplicationContext().getResources().getConfiguration().orientation == 2;//Configuration.ORIENTATION_LANDSCAPE;
	}
	
	static double screenSize = 0;
	/**
	 * Diagonal in inches: 1080x1920 pixels at 420 dpi gives sqrt(2.571² + 4.571²) ≈ 5.24. Any
	 * positive result is cached, and 5.0 is used if metrics cannot be read.
	 */
	public static double getScreenSize() {
		if (screenSize > 0) return screenSize;
		else {
			screenSize = 0.0;
			try {
				DisplayMetrics dm = Session.getInstance().getApplicationContext().getResources().getDisplayMetrics();
			    screenSize = Math.sqrt(Math.pow(dm.widthPixels/dm.xdpi,2) + Math.pow(dm.heightPixels/dm.ydpi,2));
			} catch (Throwable ex) {
				screenSize = 5.0;
			}
			return screenSize;	
		}
	}
	
	private static CompactMap<Integer, Point> paddings = new CompactMap<Integer, Point>();
	/**
	 * x holds the left and y the right padding. Module values are used unless both are 0, in which
	 * case global settings apply. Results are cached by module id for the process; a null module
	 * gets (0,0) uncached.
	 */
	public static Point getPaddings(Modules module) {
		Point point;
		if (module == null) {
			point = new Point(0, 0);
		} else if (paddings.containsKey(module.getModuleId())) {
			point = paddings.get(module.getModuleId());
		} else {
			int leftPadding = ConvertHelper.stringToInt((String)module.getGenericDictionary().get("leftPadding"), 0);
			int rightPadding = ConvertHelper.stringToInt((String)module.getGenericDictionary().get("rightPadding"), 0);
			if (leftPadding == 0 && rightPadding == 0) {
				leftPadding = ConvertHelper.stringToInt("" + Session.getInstance().getConfig().getSettings().getGenericDictionary().get("leftPadding"), 0);
				rightPadding = ConvertHelper.stringToInt("" + Session.getInstance().getConfig().getSettings().getGenericDictionary().get("rightPadding"), 0);
			}
			point = new Point(leftPadding, rightPadding);
			paddings.put(module.getModuleId(), point);
		}
		return point;
	}
	
	public static String getRequestedLink() {
		return requestedLink;
	}

	public static void setRequestedLink(String requestedLink) {
		ABApplication.requestedLink = requestedLink;
	}
	
	private OnCompletionListener onCompletionListener = null;
	/**
	 * One player for both streams and sound effects, so starting either resets whatever was
	 * playing.
	 */
	private MediaPlayer mediaPlayer = new MediaPlayer();
	
	private String mediaUrl = null;
	private boolean mediaPrepared = false;
	
	/**
	 * Only a non-blank url different from the current one restarts the player; preparation is
	 * asynchronous and playback starts in onPrepared. On failure mediaUrl is cleared so the same
	 * url can be retried.
	 */
	private void playMedia(String url) {
		if (mediaUrl != url && url != null && url.trim().length() > 0) {
			mediaUrl = url;
			final ABApplication that = this;
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			} 
			mediaPlayer.reset();
			mediaPrepared = false;
			try {
				mediaPlayer.setLooping(false);
				mediaPlayer.setDataSource(url);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.prepareAsync();
				NotificationHelper.shortToast("Buffering...");
				mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mediaPrepared = true;
						mediaPlayer.start();
						NotificationHelper.shortToast("Playing audio...");
						that.updateMediaStatus();
					}
				});
			} catch (Exception ex) {
				mediaUrl = null;
				NotificationHelper.shortToast("Audio playback failed. Please try again later.");
			}
		}
	}
	
	/**
	 * Plays a local file through the shared player without changing mediaUrl. The completion
	 * listener installed on prepare closes the stream and replaces the player's listener, though
	 * the field still holds the registered one for updateMediaStatus.
	 */
	private void playSound(String filePath) {
		File file = new File(filePath);
		if (file.exists() && filePath != null && filePath.trim().length() > 0) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			} 
			mediaPlayer.reset();
			mediaPrepared = false;
			try {
				mediaPlayer.setLooping(false);
				final FileInputStream fis = new FileInputStream(file);
				mediaPlayer.setDataSource(fis.getFD());
				mediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(MediaPlayer mediaplayer, int i) {
						
					}
				});
				
				mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								try {
									fis.close();
								} catch (IOException ex) {
									// ignore
								}
							}
						});
						mediaPlayer.start();
					}
				});
				mediaPlayer.setVolume(1.0f, 1.0f);
				mediaPlayer.prepareAsync();
			} catch (Exception ex) {
				if (ex != null && ex.getMessage() != null) Log.e("playSound", ex.getMessage());
			}
		}
	}
	
	/**
	 * Only one listener is kept; a new call replaces the previous one.
	 */
	public void addMediaPlaybackListener(OnCompletionListener listener) {
		onCompletionListener = listener;
		mediaPlayer.setOnCompletionListener(listener);
	}
	
	public void pauseMedia() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			updateMediaStatus();
		}
	}
	
	public void releaseMedia() {
		stopMedia();
		if (mediaPlayer != null) mediaPlayer.release();
	}
	
	/**
	 * The completion callback doubles as a general status signal, called on start, pause and stop
	 * too; afterwards the Wi-Fi sleep policy follows the playing state.
	 */
	public void updateMediaStatus() {
		if (onCompletionListener != null) {
			try {
				onCompletionListener.onCompletion(mediaPlayer);
				updateSleepFunction(isMediaPlaying());
			} catch (Throwable t) {
				Log.e("updateMediaStatus", t.getMessage());
			}
		}
	}
	
	public void updateSleepFunction(boolean state) {
		// While audio plays Wi-Fi is set never to sleep; otherwise the default policy is restored.
		if (state) Settings.System.putInt(getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_NEVER);
		else Settings.System.putInt(getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
	}
	
	/**
	 * A new url starts streaming; the same url in any case, or a blank one, toggles pause and
	 * resume, and resume needs a prepared player and a current url.
	 */
	public void playPauseMedia(String url) {
		if (url != null && url.trim().length() > 0 && !url.equalsIgnoreCase(mediaUrl)) {
			playMedia(url);
		} else {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				updateMediaStatus();
			} else if (mediaPrepared && mediaUrl != null && mediaUrl.trim().length() > 0){
				mediaPlayer.start();
				updateMediaStatus();
			}
		}
	}
	
	public void playContextMedia(String fileName) {
		if (Session.getInstance().isPs2App()) {
			// Only in Ps2App sessions; a name such as "click" is looked up as "audio/click.wav".
			String filePath = ImageStatic.getInstance().getStaticWave("audio/"+fileName+".wav");
			if (filePath != null)
				playSound(filePath);
		}
	}

	/**
	 * Setting mediaUrl to "" makes the next non-blank url start afresh and blocks the resume
	 * branch of playPauseMedia.
	 */
	public void stopMedia() {
		mediaUrl = "";
		if (mediaPlayer.isPlaying()) mediaPlayer.stop();
		mediaPlayer.reset();
		updateMediaStatus();
	}
	
	public boolean isMediaPlaying() {
		return mediaPlayer.isPlaying();
	}
	
	@Override
	public void onTerminate() {
		// The player is nulled after release, so media calls after termination would fail.
		mediaPlayer.stop();
		mediaPlayer.release();
		mediaPlayer = null;
		LanrodexHelper.getInstance().quit();
		super.onTerminate();
	}
}
