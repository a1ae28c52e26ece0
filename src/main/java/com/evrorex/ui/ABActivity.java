/*
 * Base activity that sets up the action bar and window, records itself as the application's main
 * activity, and builds its screen through ModuleBuilder in populate. A populated flag, cleared in
 * onStart, stops a second build until the next start, while rotation, restart and back presses
 * re-run layout steps or populate. After each build a configured font is applied to every TextView
 * in the content view. The callBack hook also merges bookmarks received from a sync with local
 * non-bookmark entries, saves them and rebuilds the screen.
 */
package com.evrorex.ui;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrorex.R;
import com.evrorex.service.config.ConfigService;
import com.evrorex.service.config.transfer.Bookmark;
import com.evrorex.service.config.transfer.BookmarkInfo;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.SLFeedModel;
import com.evrorex.service.config.transfer.SyncBookmarkList;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.play.GooglePlayHelper;
import com.evrorex.service.util.BookmarkHelper;
import com.evrorex.service.util.BookmarkType;
import com.evrorex.service.util.IOHelper;
import com.evrorex.service.util.ParserHelper;
import com.evrorex.ui.builder.module.ABWebViewClient;
import com.evrorex.ui.builder.module.FeedSliderBuilder;
import com.evrorex.ui.builder.module.ModuleBuilder;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.IntentExtraCodes;
import com.evrorex.ui.framework.IntentFactory;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.ConfigHelper;
import com.evrorex.ui.helper.NotificationHelper;
import com.bugsense.trace.BugSenseHandler;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.File;
import java.util.ArrayList;

public class ABActivity extends BaseActivity implements IntentExtraCodes {

	/**
	 * Cleared in onStart and set by the first populate call, so later calls before the next
	 * onStart return at once, even with forceRefresh true.
	 */
	private boolean populated = false;
	
	/**
	 * Compared case-insensitively with the route id of the current module's top-level ancestor on
	 * rotation.
	 */
	public static String MY_PROFILE = "myprofile";
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The builder is initialised for this activity before the app bar is built.
		ActionBarBuilder.getInstance().init(this);
        ActionBarBuilder.getInstance().buildAppBar(this, true);
        
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        
        if (!ActionBarBuilder.getInstance().isHolo()) requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // In a Ps2App session the volume keys drive the system stream instead of media.
        if (Session.getInstance().isPs2App()) {		
			AudioManager audioManager;
			audioManager =(AudioManager)getSystemService(AUDIO_SERVICE);
			audioManager.setMode(AudioManager.MODE_NORMAL);
			setVolumeControlStream(AudioManager.STREAM_SYSTEM);
		}
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		populated = false;
	}

	@Override
	protected void onResume() {
		// Any subclass whose class name contains "authactivity" in any case is not registered as
		// main activity.
		if (!this.getClass().getName().toLowerCase().contains("authactivity")) ABApplication.setMainActivity(this);
		super.onResume();
		
		refreshActionBar();
		
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		
		try {		
			// Any Throwable escaping populate ends the process rather than leaving a half-built
			// screen.
			populate(false);
		} catch (Throwable ex) {	
			Log.e("onResume", ex.getMessage(), ex);
			Process.killProcess(Process.myPid());
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	
        // Orientation is handled before the superclass runs, and tabs are forced back afterwards
        // on the new configuration.
        if (ActionBarBuilder.getInstance().isHolo()) ActionBarBuilder.getInstance().handleOrientation(this, ActionBarBuilder.getInstance().isDetail(this));    	
        super.onConfigurationChanged(newConfig);
        if (ActionBarBuilder.getInstance().isHolo()) ActionBarBuilder.getInstance().forceTabView(getActionBar());
        
        if (Session.getInstance().isPs2App() && Session.getInstance().isLoggedIn()) {
        	Modules m = Session.getInstance().getCurrentModule();
        	Modules parent = m;
			// Walks parent links up to the top-level module, so a screen nested anywhere under the
			// profile module counts.
			while (parent != null && parent.getParent() != null) {
				parent = parent.getParent();
			}
        	if (parent != null && MY_PROFILE.equalsIgnoreCase(parent.getRouteId())) {
        		populate(false);
        	}
        } else {
	        // populate here builds only if the populated flag is false; otherwise the call returns
	        // at once.
	        if (Session.getInstance().getCurrentModule() != null && "myPulse".equalsIgnoreCase(Session.getInstance().getCurrentModule().getRouteId())) {
	        	populate(false);
	        }
	        
	        if (ActionBarBuilder.getInstance().isHolo()) {
				Fragment nav = ActionBarBuilder.getInstance().getNavigationFragment(this);
				if (nav != null && nav instanceof FeedSliderBuilder.GenericNavigationFeedSliderFragment) {
					try {
						((FeedSliderBuilder.GenericNavigationFeedSliderFragment) nav).populate(null);
					} catch (ABSystemException e) {
						Log.e("onConfigurationChanged", e.getMessage(), e);
					}
				}
			}
        }
        
        View v = findViewById(R.id.background);
		if (v != null) {
			ModuleBuilder.drawBackground(v, this);
		}
		// The saved scroll offset for the current story is reset to 0 after a rotation.
		ABWebViewClient.saveOffset(ABWebViewClient.getStoryKey(), 0);
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		// With no current module there is nothing to rebuild, so the default screen is started and
		// this one finished.
		if (Session.getInstance().getCurrentModule() == null) {
			Intent defaultIntent = IntentFactory.getDefaultIntent();
	        startActivity(defaultIntent);
	        this.finish();	
		} else if ("notes".equalsIgnoreCase(Session.getInstance().getCurrentModule().getModuleType())) {
			populate(true);
		}
	}

	public void populate(boolean forceRefresh) {
		
		// Without loaded config no module can be built, so the process ends.
		if (!Session.getInstance().isConfigAlreadyLoaded())  {
			Process.killProcess(Process.myPid());
	        System.exit(0);
		}
		
		if (!populated) {
			populated = true;
			try {
				// Crash-reporting setup failures are swallowed so they never block the build.
				try {
					BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
					BugSenseHandler.addCrashExtraData("app_id", ConfigService.getAppId());
					BugSenseHandler.addCrashExtraData("package_id", ConfigService.getPackageAppId());
					BugSenseHandler.addCrashExtraData("svnver", ConfigService.getSvnVer());
				} catch (Throwable t) {}

				try {
					ModuleBuilder.getInstance().build(this, forceRefresh);
					// Keeps the play/pause toolbar button in step with the shared media player.
					updateToolbar("module://audioplaypause", ((ABApplication) getApplication()).isMediaPlaying());
				} catch (Throwable ex) {
					Log.e("populate", ex.getMessage(), ex);
					if (ex instanceof Exception) {
						try {
							BugSenseHandler.sendException((Exception)ex);
						} catch (Throwable t) {}
					}
					if (ex != null && ex.getMessage() != null)  Log.e("ABActivity", ex.getMessage(), ex);
				}
				// Runs even when the build failed, since build errors are caught just above.
				Typeface typeface = getTypeFace();
				if (typeface != null)
					setTypeFace(getWindow().findViewById(android.R.id.content), typeface);
			} catch (Exception ex) {
				if (Session.getInstance().isPs2App()) {
					try {
						BugSenseHandler.sendException(ex);
					} catch (Throwable t) {}
				}
			} finally {
				if (Session.getInstance().isPs2App()) {
					try {
						BugSenseHandler.flush(this);
					} catch (Throwable t) {}
				}
			}
		}
	}
	
	private static Typeface typeface = null;
	/**
	 * The font is cached in a static field for the process: a configured name such as "Header"
	 * loads Header.ttf from the external directory. A missing file leaves the cache null so each
	 * later call retries, and once loaded the font is kept even if the setting changes.
	 */
	public static Typeface getTypeFace() {
		if (Session.getInstance().getConfig().getSettings().getExtraSettings().containsKey("globalHeaderFontName")) {
			if (typeface == null) {
				File externalDirectory = new File(IOHelper.getExternalDirectory());
			    File fontFile = new File(externalDirectory, Session.getInstance().getConfig().getSettings().getExtraSettings().get("globalHeaderFontName") + ".ttf");
				if (fontFile.exists())
					typeface = Typeface.createFromFile(fontFile.getAbsolutePath());
			}
		} else if (Session.getInstance().isPs2App()) {
			if (typeface == null) {
				File externalDirectory = new File(IOHelper.getExternalDirectory());
			    File fontFile = new File(externalDirectory, "planetside2-webfont.ttf");
				if (fontFile.exists())
					typeface = Typeface.createFromFile(fontFile.getAbsolutePath());
			}
		}
		return typeface;
	}
	
	/**
	 * Uses the static cache directly, so it applies null if getTypeFace has not loaded a font yet.
	 */
	public void setTypeFace(View rootView) {
		setTypeFace(rootView, typeface);
	}
	
	/**
	 * Walks the tree depth-first; TextView subclasses such as buttons are styled too.
	 */
	public void setTypeFace(View rootView, Typeface tf) {
		if (rootView instanceof TextView) {
			((TextView)rootView).setTypeface(tf);
		}
		if (rootView instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) rootView).getChildCount(); i++) {
				setTypeFace(((ViewGroup) rootView).getChildAt(i), tf);
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		
		try {
			// WebView.onPause is invoked by reflection, and any failure, including a missing web
			// view method, is ignored.
			WebView webview = (WebView)findViewById(R.id.webview);
			if (webview != null) {
				webview.stopLoading();
				
				Class.forName("android.webkit.WebView")
				     .getMethod("onPause", (Class[]) null)
				     .invoke(webview, (Object[]) null);
			}
		} catch(Exception ex) {/*ignore*/}
		
		GooglePlayHelper.getInstance().disconnect();
	}

	@Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
	}

	@Override
    public boolean callBack(String intentDirection, Modules module, Object data, String referUrl) {
		// The superclass result is returned unchanged whatever the sync outcome.
		boolean callBack = super.callBack(intentDirection, module, data, referUrl);

		if ("sync_bookmarks".equals(intentDirection)) {
			try {
				NotificationHelper.shortToast(ConfigHelper.localize("merging_bookmarks_message"));
				ArrayList<Bookmark> bookmarks = new ArrayList<Bookmark>();
				bookmarks.addAll(BookmarkHelper.getBookmarks(this));
				// data must be the sync response as a JSON string; a failed sync leaves local
				// bookmarks untouched.
				SyncBookmarkList syncList = ParserHelper.getObjectMapper().readValue((String)data, new TypeReference<SyncBookmarkList>() { });
				if (syncList.isSuccess()) {
					// Server bookmarks come first, then local entries of every other type; local
					// entries of type bookmark are replaced by the server list.
					ArrayList<Bookmark> mergedBookmarks = new ArrayList<Bookmark>();
					for (BookmarkInfo info : syncList.getBookmarks()) {
						mergedBookmarks.add(Bookmark.fromBookmarkInfo(info));
					}
					for (Bookmark bookmark : bookmarks) {
						if (!bookmark.getType().equals(BookmarkType.bookmark))
							mergedBookmarks.add(bookmark);
					}
					
					for (Bookmark bookmark : mergedBookmarks) {
						if (bookmark.getType().equals(BookmarkType.bookmark)) {
							// Takes the feed id of the first feed whose content type matches
							// case-insensitively; with no match the bookmark keeps its current
							// feed id.
							for (SLFeedModel info : Session.getInstance().getConfig().getFeeds().values()) {
								if (bookmark.getContentType() != null && bookmark.getContentType().equalsIgnoreCase(info.getContentTypeString())) {
									bookmark.setFeedId(info.getFeedId());
									break;
								}
							}
						}
					}
					BookmarkHelper.saveBookmarks(this, mergedBookmarks);
					
					// Calls the builder directly, so the populated flag does not block this
					// rebuild.
					ModuleBuilder.getInstance().build(this, false);
				}
			} catch (Exception ex) {
				Log.e("ABActivity", ex.getMessage(), ex);
				if (Session.getInstance().isPs2App())
					BugSenseHandler.sendException(ex);
			}
		}

		return callBack;
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// After going back, orientation handling and the action bar are redone for the screen now
		// shown.
		if (ActionBarBuilder.getInstance().isHolo()) {
			ActionBarBuilder.getInstance().handleOrientation(this, ActionBarBuilder.getInstance().isDetail(this));
			refreshActionBar();
		}
	}
}
