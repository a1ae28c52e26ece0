/*
 * Base activity for the app's screens: it picks a theme and orientation from the action bar mode
 * and the config, and ties each screen to the shared Session, analytics and media playback. On
 * resume it may check the server for a newer config in the background and either reload it or ask
 * the user first; on pause it frees drawables held by earlier activities kept in a static list.
 * Content from request processing calls back through callBack, which sends login/register
 * responses to loginOrRegister and map data to displayPs2Map. A successful login stores tokens and
 * then runs the post-auth action taken from the launching intent's requestInfo. Many branches
 * depend on ActionBarBuilder's holo flag, which switches memory clean-up, theming, menus and which
 * activity receives follow-up requests.
 */
package com.evrorex.ui.framework;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrorex.R;
import com.evrorex.mapv2.MappingData;
import com.evrorex.mapv2.TileMapView;
import com.evrorex.mapv2.hex.MapManager;
import com.evrorex.service.config.ConfigService;
import com.evrorex.service.config.transfer.AuthActionSettings;
import com.evrorex.service.config.transfer.AuthStats;
import com.evrorex.service.config.transfer.ButtonInfo;
import com.evrorex.service.config.transfer.ButtonSet;
import com.evrorex.service.config.transfer.CacheSettings;
import com.evrorex.service.config.transfer.FeedInfo;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.Settings;
import com.evrorex.service.config.transfer.enums.SLModuleType;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.util.AnalyticsHelper;
import com.evrorex.service.util.AuthHelper;
import com.evrorex.service.util.BookmarkHelper;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.service.util.IOHelper;
import com.evrorex.service.util.ImageInfo;
import com.evrorex.service.util.ImageStatic;
import com.evrorex.service.util.InlineAsyncTask;
import com.evrorex.service.util.ParserHelper;
import com.evrorex.service.util.UserHelper;
import com.evrorex.ui.ABApplication;
import com.evrorex.ui.ConfigAsyncTask;
import com.evrorex.ui.SplashActivity;
import com.evrorex.ui.auth.AuthActivity;
import com.evrorex.ui.builder.module.ModuleBuilder;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.builder.template.SearchBuilder;
import com.evrorex.ui.fragments.EmptyDetailFragment;
import com.evrorex.ui.fragments.GenericNavigationFragment;
import com.evrorex.ui.helper.ConfigHelper;
import com.evrorex.ui.helper.ConfigHelper.ConfigStatus;
import com.evrorex.ui.helper.NotificationDelegate;
import com.evrorex.ui.helper.NotificationHelper;
import com.evrorex.ui.helper.LanrodexHelper;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.radaee.pdf.Global;

import java.util.ArrayList;
import java.util.Map;

/**
 * responsible for displaying that back action bar and loading modules that live
 * in it as well as any additional manipulations to the base ui
 * 
 * 
 */
public class BaseActivity extends YouTubeBaseActivity implements IntentExtraCodes
{
  /**
   * Request codes checked in onActivityResult; only SYNC_BOOKMARKS with RESULT_OK triggers any
   * work there.
   */
  public static final int PICK_CONTACT = 101;
  public static final int SYNC_BOOKMARKS = 100;
  public static final String TAG_SYNC_BOOKMARKS = "sync_bookmarks";
  /**
   * Tags compared with equals (case-sensitive) in callBack to choose how the callback data is
   * handled.
   */
  public static final String TAG_LOGIN_REGISTER = "login_register";
  public static final String TAG_PS2_MAP = "ps2map";

  /**
   * 
   * Simple on create listener
   * 
   */
  public static interface OnCreateMenuListener
  {
    public boolean create(Menu menu);
  }

  /**
   * Auth mode, login by default
   */
  private String authMode = "login";

  public String getAuthMode()
  {
    return authMode;
  }

  /**
   * The mode is the key used to look up AuthActionSettings in loginOrRegister, and only the value
   * "login" (any case) can produce a successful result there.
   */
  public void setAuthMode(String authMode)
  {
    this.authMode = authMode;
  }

  /**
   * Bitmaps cached per activity instance, exposed through getBitmaps for other code to fill and
   * read.
   */
  private CompactMap<String, Bitmap> bitmaps = new CompactMap<String, Bitmap>();

  /**
   * Manage the list of contexts here
   */
  private static ArrayList<BaseActivity> purgedContexts = new ArrayList<BaseActivity>();

  /**
   * Records this activity in the static list that purgeContexts walks; the list is shared by every
   * BaseActivity instance in the process.
   */
  public void addPurgedContext()
  {
    purgedContexts.add(this);
  }

  /**
   * Called from onPause: every other activity in the list has its content view unbound, then the
   * list is reset to hold only this activity, so at most one entry survives each pause. Because
   * unbindDrawables does nothing in holo mode, the loop only frees memory in the non-holo layout.
   */
  private void purgeContexts()
  {
    // only want to keep the most recent... that will allow us to save memory
    for (BaseActivity context : purgedContexts)
    {
      if (context != null && context != this)
      {
        try
        {
          context.unbindDrawables(context.findViewById(android.R.id.content));
        }
        catch (Throwable e)
        {
          // ignore failures while unbinding
        }
      }
    }
    // Requests a collection right after the drawables and views were released so the freed bitmaps
    // can be reclaimed.
    Runtime.getRuntime().gc();

    // clear list and add current activity
    purgedContexts.clear();
    purgedContexts.add(this);
  }

  /**
   * the progress dialog shown by this activity
   */
  private ProgressDialog progressDialog;

  public ProgressDialog getProgressDialog()
  {
    return progressDialog;
  }

  public void setProgressDialog(ProgressDialog progressDialog)
  {
    this.progressDialog = progressDialog;
  }

  @Override
  public void onStart()
  {
    super.onStart();
    AnalyticsHelper.startSession(this);
  }

  @Override
  public void onStop()
  {
    super.onStop();
    // Analytics sessions are paired with onStart, so each visible period of the activity is one
    // session.
    AnalyticsHelper.endSession(this);
    // only clear the image cache when not using holo
    if (!ActionBarBuilder.getInstance().isHolo())
    {
      // In holo mode the image cache survives onStop, matching unbindDrawables, which also leaves
      // holo views untouched.
      ImageInfo.clearCache(this);
    }
    System.gc();
  }

  /**
   * modal comes from the launching RequestInfo in onCreate; detail and hasMenu are only set
   * through their setters.
   */
  private boolean modal = false;
  private boolean detail = false;
  private boolean hasMenu = false;
  /**
   * Created during construction, so it posts to the thread that builds the activity, which for an
   * Android activity is the main thread; refreshActionBar relies on it for delayed work.
   */
  public Handler handler = new Handler();

  @TargetApi(14)
  public int getHoloTheme()
  {
    return android.R.style.Theme_Holo_Light;
  }

  /**
   * Chooses between the light theme and the light theme with a dark action bar; a missing settings
   * object keeps the dark action bar.
   */
  @TargetApi(14)
  public int getDynamicHoloTheme()
  {
    int theme = android.R.style.Theme_Holo_Light_DarkActionBar;
    // dark action bar by default, switched to light based on config
    Settings settings = Session.getInstance().getConfig().getSettings();
    if (settings != null)
    {
      // if config has a setting for the theme, then its dark or light, no
      // need for color determination
      if (settings.getGenericDictionary() != null
          && settings.getGenericDictionary().containsKey("androidActionBarTheme"))
      {
        // An explicit "androidActionBarTheme" entry wins over the color check; any value other
        // than "light" (any case) keeps the dark action bar, and a null value becomes the string
        // "null" through concatenation.
        if ("light".equalsIgnoreCase("" + settings.getGenericDictionary().get("androidActionBarTheme")))
        {
          theme = android.R.style.Theme_Holo_Light;
        }
      }
      // there's no settings for it, use logo bar color for it
      else
      {
        // With no explicit theme, the brightness of the logo bar color decides: the HSV value is
        // the largest of red, green and blue divided by 255.
        int color = ConvertHelper.hexToDecimal(settings.getLogoBarColor());
        // this allows us to get the brightness and determine its level of dark
        float[] hsb = new float[4];
        // RGBToHSV fills only the first three slots (hue, saturation, value), so the fourth
        // element stays unused.
        Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsb);
        float lightness = hsb[2];
        // Example: a logo bar color whose strongest channel is 0x33 (51) gives 51/255 = 0.2, below
        // 0.6, so the dark action bar stays; a white bar gives 1.0 and switches to the light
        // theme.
        if (!(lightness < .6))
        {
          theme = android.R.style.Theme_Holo_Light;
        }
      }
    }
    return theme;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // we must set the theme based on the holo technique...
    if (ActionBarBuilder.getInstance().isHolo())
    {
      // setTheme has to run before super.onCreate for the theme to apply to the window being
      // created.
      setTheme(getDynamicHoloTheme());
    }
    else
    {
      // Non-holo screens are locked to portrait; holo screens keep the default orientation
      // handling.
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    super.onCreate(savedInstanceState);
    // Replaces the process-wide default handler each time any BaseActivity is created, so the most
    // recently created activity is the one passed to ABExceptionHandler.
    Thread.setDefaultUncaughtExceptionHandler(new ABExceptionHandler(this));

    if (getIntent() != null && getIntent().getExtras() != null)
    {
      try
      {
        // The launching intent carries a serialized RequestInfo under "requestInfo"; a modal
        // request widens the window to the full parent width.
        RequestInfo info = (RequestInfo) getIntent().getExtras().getSerializable("requestInfo");
        if (info != null)
        {
          modal = info.isModal();
          if (modal)
          {
            getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
          }
        }
      }
      catch (Throwable e)
      {
        // Any failure reading or casting the extra ends the whole process rather than continuing
        // with partial state.
        Process.killProcess(Process.myPid());
      }
    }

    try
    {
      // Initializes the PDF library for this context; a failure is logged and the activity still
      // starts.
      Global.Init(this);
    }
    catch (Throwable ex)
    {
      Log.e("Global.Init", ex.getMessage(), ex);
    }
  }

  private View backgroundView = null;

  /**
   * Redraws the stored background view and recolors the action bar so both match the new
   * configuration, for example after rotation in holo mode.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    if (backgroundView != null)
    {
      ModuleBuilder.drawBackground(backgroundView, this);
    }
    refreshActionBar();
  }

  public boolean isModal()
  {
    return modal;
  }

  public CompactMap<String, Bitmap> getBitmaps()
  {
    return bitmaps;
  }

  /**
   * In holo mode the home button either clears the detail pane with an EmptyDetailFragment or
   * rebuilds the parent module of the current navigation fragment, if that module has a parent.
   */
  @TargetApi(11)
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    boolean handled = false;
    if (ActionBarBuilder.getInstance().isHolo())
    {
      // Handle presses on the action bar items
      switch (item.getItemId())
      {
      case android.R.id.home:
        // here's where we can handle the back/others
        try
        {
          // The cast assumes the navigation fragment is a GenericNavigationFragment; a failed cast
          // is caught and logged along with any other exception from the rebuild.
          GenericNavigationFragment frag = (GenericNavigationFragment) ActionBarBuilder.getInstance()
              .getNavigationFragment(this);
          if (ActionBarBuilder.getInstance().isDetail(this))
          {
            ActionBarBuilder.getInstance().addDetailFragment(this, new EmptyDetailFragment());
          }
          else
          {
            // detect parent chaining or unwinding
            if (frag != null && frag.getModule() != null && frag.getModule().getParent() != null)
            {
              // The parent module is rebuilt through ModuleBuilder with an unknown navigation
              // location, which walks the navigation back one level.
              Modules m = frag.getModule().getParent();
              SLModuleType type = ConvertHelper.getModuleType(m);
              // do something about the parent
              ModuleBuilder.getInstance().build(this, true, type, SLNavigationLocation.unknown, m, null, null, null);
            }
          }
        }
        catch (Exception e)
        {
          Log.e("onOptionsItemSelected", e.getMessage(), e);
        }
      }
    }

    // handled is never set to true above, so the superclass also receives every item, including
    // home after the custom handling.
    if (!handled)
    {
      handled = super.onOptionsItemSelected(item);
    }

    return handled;
  }

  /**
   * Returning false outside holo mode tells Android not to show an options menu; in holo mode the
   * overflow menu is filled by ActionBarBuilder.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    boolean handled = false;
    if (ActionBarBuilder.getInstance().isHolo())
    {
      // show the overflow menu based on the holo issue
      ActionBarBuilder.getInstance().buildOverflowMenu(this, menu);
      handled = true;
    }

    return handled;
  }

  /**
   * Force some exception handling into the process
   */
  @Override
  public void startActivity(Intent intent)
  {
    // Any failure to start the target, such as no activity able to handle the intent, is logged
    // and shown as a localized "not supported" toast instead of being thrown to the caller.
    try
    {
      super.startActivity(intent);
    }
    catch (Throwable t)
    {
      Log.e("startActivity", t.getMessage(), t);
      NotificationHelper.shortToast(ConfigHelper.localize("feature_not_supported_message"));
    }

  }

  /**
   * whether the update alert is currently displayed
   */
  private static boolean updateAlertDisplayed = false;

  /**
   * there needs to be a simple way for the dialogs to be notified
   */
  private static final NotificationDelegate notificationDelegate = new NotificationDelegate()
  {
    // The ConfigAsyncTask runs in this delegate receive their messages here, and they are dropped.
    @Override
    public void notify(String message)
    {
      // we are throwing away, only reloading the config after accept
    }
  };

  /**
   * this updates the config if newer
   */
  public void updateConfigCheck()
  {
    // ensure session hasn't timed out
    final BaseActivity activity = this;
    // Every config check also refreshes the session timeout.
    Session.getInstance().keepAlive();
    // allow splash to do its thing
    if (!SplashActivity.class.isInstance(this))
    {
      // SplashActivity loads the config itself, so the check is skipped there; otherwise the
      // Session decides whether enough has changed or elapsed to ask the server.
      if (Session.getInstance().shouldCheckServerForConfigUpdate(this, this.getResources()))
      {

        new InlineAsyncTask()
        {
          @Override
          protected Object doInBackground(Void... params)
          {
            // Any failure while asking the server leaves the status at NO_UPDATE, so a network
            // error never triggers a reload or a prompt.
            ConfigStatus newConfig = ConfigStatus.NO_UPDATE;
            {
              try
              {
                newConfig = ConfigHelper.isUpdateAvailable(activity);
              }
              catch (Throwable e)
              {
                // treated as no update
              }
            }
            return newConfig;
          }

          @Override
          protected void onPostExecute(Object result)
          {
            final ConfigStatus status = (ConfigStatus) result;
            if (status == ConfigStatus.UPDATE_NECESSARY)
            {
              // A necessary update reloads the config straight away with no prompt to the user.
              new ConfigAsyncTask(activity, true, notificationDelegate).execute();
            }
            else if (status == ConfigStatus.UPDATE_AVAILABLE)
            {
              // The flag is static, so while one activity shows the prompt no other activity opens
              // a second one; both buttons reset it when pressed.
              if (!updateAlertDisplayed)
              {
                updateAlertDisplayed = true;
                AlertDialog ad = new AlertDialog.Builder(activity).create();
                ad.setCancelable(false); // This blocks the 'BACK' button
                ad.setMessage(ConfigHelper.localize("updates_are_available_would_message"));
                ad.setButton(ConfigHelper.localize("button_ok_message"), new DialogInterface.OnClickListener()
                {
                  public void onClick(DialogInterface dialog, int which)
                  {
                    ((ABApplication) activity.getApplication()).playContextMedia("UI_INTERFACE_LOADOUT_OPEN");
                    dialog.dismiss();
                    updateAlertDisplayed = false;
                    // The config cache is cleared before reloading so the ConfigAsyncTask fetches
                    // the new version rather than reusing the stored one.
                    ConfigService.getInstance().clearCache(); // make sure
                                                              // its cleared
                    new ConfigAsyncTask(activity, true, notificationDelegate).execute();
                  }
                });
                ad.setButton2(ConfigHelper.localize("button_cancel_message"), new DialogInterface.OnClickListener()
                {
                  public void onClick(DialogInterface dialog, int which)
                  {
                    ((ABApplication) activity.getApplication()).playContextMedia("UI_MENU_BACK");
                    dialog.dismiss();
                    updateAlertDisplayed = false;
                  }
                });
                try
                {
                  ad.show();
                }
                catch (Throwable e)
                {
                  // ignore failures showing the dialog
                }
              }
            }
          }
        }.execute();
      }
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();

    try
    {
      // Runs the config check and registers a playback listener on each resume; any failure in
      // this block is logged so the state-change listener below still runs.
      updateConfigCheck();

      ((ABApplication) getApplication()).addMediaPlaybackListener(new MediaPlayer.OnCompletionListener()
      {
        @Override
        public void onCompletion(MediaPlayer mp)
        {
          if (mp != null)
          {
            // On playback completion the toolbar play/pause button and the sleep function are both
            // set from the player's current isPlaying state.
            updateToolbar("module://audioplaypause", mp.isPlaying());
            ((ABApplication) getApplication()).updateSleepFunction(mp.isPlaying());
          }
        }
      });

      // Leaving a chat screen for any other screen ends the chat session held by the helper.
      if (!LanrodexHelper.getInstance().isInChat())
      {
        LanrodexHelper.getInstance().quit();
      }
    }
    catch (Throwable ex)
    {
      Log.e("onResume", ex.getMessage(), ex);
    }

    // The optional state listener is notified after the activity's own resume work, and in onPause
    // after the context purge.
    if (onActivityStateChange != null)
    {
      onActivityStateChange.resume();
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.app.Activity#onPause()
   */
  @Override
  protected void onPause()
  {
    super.onPause();
    // Purging here means earlier activities lose their drawables as soon as this one pauses,
    // keeping only this activity in the list.
    purgeContexts();
    if (onActivityStateChange != null)
    {
      onActivityStateChange.pause();
    }
  }

  @Override
  public void onRestart()
  {
    super.onRestart();

  }

  /**
   * process the ability to search based on state of module type or others
   */
  public void toggleSearch()
  {
    // Assumes a current module exists; feedsearch modules open a search prompt, genericfeed
    // modules open a filter prompt, and any other type does nothing, though the key press still
    // counts as handled.
    Modules module = Session.getInstance().getCurrentModule();
    if (module.getModuleType().equalsIgnoreCase(SLModuleType.feedsearch.toString()))
    {
      SearchBuilder.getInstance().buildPrompt(this, module);
    }
    else if (module.getModuleType().equalsIgnoreCase(SLModuleType.genericfeed.toString()))
    {
      SearchBuilder.getInstance().buildFilterPrompt(this, module);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean handled = false;
    switch (keyCode)
    {
    case KeyEvent.KEYCODE_SEARCH:
      toggleSearch();
      handled = true;
      break;
    // add an event here to attempt to reset the map when back button is
    // pressed
    case KeyEvent.KEYCODE_BACK:
      // Back first resets the map and then falls through to default handling, so the normal back
      // behavior still runs.
      MapManager.getInstance().resetMap();
    default:
      handled = super.onKeyDown(keyCode, event);
    }

    return handled;
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    Log.i("activity note", "destroying activity");
    // Releases this activity's view tree once it is destroyed; in holo mode the unbind call does
    // nothing and only the collection request has an effect.
    unbindDrawables(findViewById(android.R.id.content));
    System.gc();
  }

  /**
   * global function to unbind drawables
   * 
   * @param view
   */
  public void unbindDrawables(View view)
  {
    // Only the non-holo layout is stripped: each background has its callback detached and is
    // replaced by an empty BitmapDrawable, then children are handled recursively. The view must
    // not be null in that mode.
    if (!ActionBarBuilder.getInstance().isHolo())
    {
      if (view.getBackground() != null)
      {
        view.getBackground().setCallback(null);
        view.setBackgroundDrawable(new BitmapDrawable(getResources()));
      }
      if (view instanceof ViewGroup)
      {
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
        {
          // Children are unbound before removeAllViews so each child's drawables are released
          // while the child can still be reached.
          unbindDrawables(((ViewGroup) view).getChildAt(i));
        }
        try
        {
          ((ViewGroup) view).removeAllViews();
        }
        catch (Throwable e)
        {
          // just in case
        }
      }
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * android.app.Activity#onActivityResult(int, int, android.content.Intent)
   */
  @Override
  public void onActivityResult(int reqCode, int resultCode, Intent data)
  {
    super.onActivityResult(reqCode, resultCode, data);
    Session.getInstance().keepAlive();
    switch (reqCode)
    {
    // PICK_CONTACT results are accepted but have no handling here; only a successful bookmark sync
    // result starts BookmarkHelper.syncBookmarks.
    case SYNC_BOOKMARKS:
    case (PICK_CONTACT):
      if (resultCode == android.app.Activity.RESULT_OK)
      {
        switch (reqCode)
        {
        case SYNC_BOOKMARKS:
          BookmarkHelper.syncBookmarks(this);
          break;
        }
      }
      break;
    }
  }

  /**
   * This updates the toolbar to give user feedback that the button was pressed
   */
  public void updateToolbar(String action, boolean state)
  {
    // Does nothing unless the current layout has a toolbar container and the current module names
    // a button set (trimmed id) found in the config's button settings.
    LinearLayout layout = (LinearLayout) findViewById(R.id.toolbar_container);
    if (layout != null)
    {
      // here we switch images
      Settings settings = Session.getInstance().getConfig().getSettings();
      Map<String, ButtonSet> allButtons = settings.getButtonSettings();
      Modules currentModule = Session.getInstance().getCurrentModule();
      // be sure that the current module has a button set to display
      if (currentModule == null
          || currentModule.getButtonSetId() == null
          || currentModule.getButtonSetId().trim().length() == 0
          || allButtons == null
          || !allButtons.containsKey(currentModule.getButtonSetId().trim())
          || allButtons.get(currentModule.getButtonSetId().trim()) == null)
      {
        return;
      }
      // Uses the first button in the set whose action matches, ignoring case, and that has a
      // non-blank toggled image; buttons without a toggled image cannot switch.
      ButtonSet buttons = allButtons.get(currentModule.getButtonSetId().trim());
      ButtonInfo playButton = null;
      for (ButtonInfo info : buttons.getButtonConfiguration())
      {
        // get the toggle image info and then switch the images
        if (info.getAction() != null
            && info.getAction().equalsIgnoreCase(action)
            && (info.getToggledImageName() != null && info.getToggledImageName().trim().length() > 0))
        {
          playButton = info;
          break;
        }
      }

      if (playButton != null)
      {
        // The toolbar child is matched by its tag string against the action, ignoring case, so
        // each toolbar button view must be tagged with its action.
        for (int a = 0; a < layout.getChildCount(); a++)
        {
          View view = layout.getChildAt(a);
          if (view.getTag() != null && view.getTag().toString().equalsIgnoreCase(action))
          {
            if (playButton.getToggledImageName() != null && playButton.getToggledImageName().trim().length() > 0)
            {
              ImageButton btn = (ImageButton) view.findViewById(R.id.toolbar_button_imagebutton);
              if (state)
              {
                drawButton(btn, playButton.getToggledImageName());
              }
              else
              {
                drawButton(btn, playButton.getNormalImageName());
              }
            }
            return;
          }
        }
      }
    }
  }

  /**
   * draw the background image
   * 
   * @param btn
   * @param fileName
   */
  public void drawButton(ImageButton btn, String fileName)
  {
    // Loads the image through ImageStatic and passes a null Resources, so the drawable is not
    // scaled by the resources' density.
    BitmapDrawable d = new BitmapDrawable(null, ImageStatic.getInstance().getOptimizedImage(fileName, this));
    btn.setImageDrawable(d);
    btn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    // The button is fixed to 50 dip high and 55 dip wide, converted to pixels for this screen by
    // ConvertHelper.
    btn.getLayoutParams().height = ConvertHelper.pixelsFromDip(50, this);
    btn.getLayoutParams().width = ConvertHelper.pixelsFromDip(55, this);
  }

  /**
   * some content from the request processor will need to do a generalized
   * callback
   * 
   * @param tag
   * @param module
   * @param data
   * @param extra
   * @return
   */
  public boolean callBack(String tag, Modules module, Object data, String extra)
  {
    // Only the login/register tag can report failure; map callbacks and unknown tags always return
    // true.
    boolean success = true;
    Session.getInstance().keepAlive();
    if (TAG_LOGIN_REGISTER.equals(tag))
    {
      success = loginOrRegister(data, extra);
    }
    // this displays the ps2 map
    else if (TAG_PS2_MAP.equals(tag))
    {
      // data must be MappingData for this tag, otherwise the cast throws.
      displayPs2Map(module, (MappingData) data);
    }

    return success;
  }

  /**
   * this inits the map
   * 
   * @param module
   * @param remoteData
   */
  private void displayPs2Map(com.evrorex.service.config.transfer.Modules module, MappingData remoteData)
  {
    // MapManager is set up with the module's map configuration and remote data before the view is
    // initialized and shown; if the layout has no R.id.map view, only the manager is set up.
    MapManager.getInstance().init(this, MapManager.getInstance().getMapConfiguration(module), module, remoteData);
    TileMapView map = (TileMapView) findViewById(R.id.map);
    if (map != null)
    {
      // The view starts at level 0, is capped at zoom 5, and is made visible and redrawn.
      map.init(0, true);
      map.setMaxZoom(5);
      map.setVisibility(View.VISIBLE);
      map.invalidate();
    }
  }

  /**
   * parses the auth response, stores the tokens and runs the post auth action
   * 
   * @param data
   * @param userName
   * @return
   */
  public boolean loginOrRegister(Object data, String userName)
  {
    // data must be a JSON string; it is read into AuthStats, and any parse or lookup failure
    // leaves success false and falls through to the error toast.
    boolean success = false;
    // so we need to get the message, and the success
    // then we need to set the roles in memory and launch auth action
    // they should understand that they immediately logged in
    String message = (String) data;
    StringBuffer messages = new StringBuffer();
    if (message != null && message.trim().length() > 0)
    {
      try
      {
        // Collected messages are joined with newlines. Example: message "Welcome" and error "Bad
        // password" produce "Welcome\nBad password\n" in the toast.
        AuthStats stats = ParserHelper.getObjectMapper().readValue(message, AuthStats.class);
        if (stats.getMessage() != null && stats.getMessage().trim().length() > 0)
        {
          messages.append(stats.getMessage()).append("\n");
        }

        Settings settings = Session.getInstance().getConfig().getSettings();
        // Settings are looked up by the current authMode, so a mode without an entry leads to a
        // null settings object; the exception this causes is caught below.
        AuthActionSettings authActionSettings = settings.getAuthActionSettings().get(authMode);
        // if its the CASCookie auth type, then there will be no token
        // on success, i have to create a dummy token then
        if (stats.isSuccess() && "CASCookie".equalsIgnoreCase(authActionSettings.getAuthType())
            && (stats.getToken() == null || stats.getToken().trim().length() == 0))
        {
          // A CASCookie success carries no token, so a placeholder is stored and the token check
          // below can pass.
          stats.setToken("(dummy token)");
        }

        // min success is the success flag, no errors, plus a token
        if (stats.isSuccess() && "login".equalsIgnoreCase(authMode) && stats.getErrors().getMessages().size() == 0
            && stats.getErrors().getUser().size() == 0 && stats.getToken() != null && stats.getToken().trim().length() > 0)
        {
          // Success needs the success flag, login mode, empty message and user error lists, and a
          // non-blank token; register responses therefore never pass and go to the toast branch.
          success = stats.isSuccess();

          // get the auth token and write it to shared prefs
          IOHelper.writeSharedPreferences("auth_token", stats.getToken());
          // Token, roles and trimmed user name are written to shared preferences before AuthHelper
          // reloads the tokens from them.
          IOHelper.writeSharedPreferences("auth_roles", stats.getRoles());
          IOHelper.writeSharedPreferences("user_name", userName == null ? "" : userName.trim());
          AuthHelper.populateTokens();
        }
        // mark it as false explicitly,then
        else
        {
          success = false;
        }
        // assign the errors if any
        if (stats.getErrors().getMessages().size() > 0)
        {
          for (String s : stats.getErrors().getMessages())
          {
            messages.append(s).append("\n");
          }
        }
      }
      catch (Throwable t)
      {
        // do nothing for now
      }
    }

    if (success)
    {
      // On success the launching intent must carry a requestInfo whose extras contain
      // "postauthaction"; the value decides where the user goes next.
      final com.evrorex.ui.framework.RequestInfo requestInfo = (com.evrorex.ui.framework.RequestInfo) getIntent()
          .getExtras().get("requestInfo");
      final String action = requestInfo.getExtras().get("postauthaction");
      final Intent intent = getIntent();

      // Detects if SOE Character selected...
      // :TODO: We are in BaseActivity, not PS2. This shouldn't be in a PS2
      // check...
      if (Session.getInstance().isPs2App())
      {
        // This branch always reads the "login" auth settings, whatever authMode is.
        Settings settings = Session.getInstance().getConfig().getSettings();
        AuthActionSettings authActionSettings = settings.getAuthActionSettings().get("login");
        if (authActionSettings.getAuthType() != null && authActionSettings.getAuthType().trim().equalsIgnoreCase("CAS"))
        {
          Map<String, Object> hm = UserHelper.getUserPreferences();
          String characterKey = Session.getInstance().getConfig().getSettings().getExtraSettings()
              .get("webSocketCharIdsKey");
          // With CAS auth in the PS2 app, a missing or empty character id entry in the user
          // preferences shows a toast instead of running the success action; the activity finishes
          // either way.
          if (!hm.containsKey(characterKey) || ("" + hm.get(characterKey)).length() <= 0)
          {
            NotificationHelper.longToast(ConfigHelper.localize("no_characters_found_message"));
          }
          else
          {
            BaseActivity contextActivity = this;
            // In holo mode follow-up requests go to the main activity when it exists, because this
            // activity is about to finish.
            if (ActionBarBuilder.getInstance().isHolo() && ABApplication.getMainActivity() != null)
            {
              contextActivity = (BaseActivity) ABApplication.getMainActivity();
            }
            handleSuccessUrl(authActionSettings.getSuccessAction(), contextActivity);
          }

          finish();

          // Returns before the post-auth action below, so CAS and CASCookie logins in the PS2 app
          // ignore "postauthaction".
          return true;
        }
        // Special case for CASCookie auth, just finish this activity...
        else if (authActionSettings.getAuthType() != null
            && authActionSettings.getAuthType().trim().equalsIgnoreCase("CASCookie"))
        {
          BaseActivity contextActivity = this;
          if (ActionBarBuilder.getInstance().isHolo() && ABApplication.getMainActivity() != null)
          {
            contextActivity = (BaseActivity) ABApplication.getMainActivity();
          }
          handleSuccessUrl(authActionSettings.getSuccessAction(), contextActivity);
          // Only the CASCookie path marks the session as logged in here; other paths rely on the
          // stored tokens.
          Session.getInstance().setLoggedIn(true);
          finish();
          return true;
        }
      }

      // Checked before the generic "module:" case because this value also contains "module:".
      if (action.equalsIgnoreCase("module://remoteBookmarkSync"))
      {
        // bookmarks will determine if they are old or new via async
        setResult(RESULT_OK, intent);
      }
      else if (action.indexOf("module:") > -1)
      {
        // anything that needs to store data, store in intent here
        int id = Integer.parseInt(action.split(":")[1]);
        // Example: "module:42" splits on ":" into "module" and "42", so module 42 is requested; a
        // non-numeric id throws NumberFormatException out of this method.
        Modules mod = Session.getInstance().getModuleById(id);
        // A module that declares required roles the user lacks shows an access toast; otherwise
        // the request goes ahead even if the module lookup returned null.
        if (mod != null
            && mod.getRequiresRoles() != null
            && mod.getRequiresRoles().trim().length() > 0
            && !AuthHelper.hasRoles(mod.getRequiresRoles()))
        {
          NotificationHelper.longToast(ConfigHelper.localize("insufficient_access_level_message"));
        }
        else
        {
          BaseActivity contextActivity = this;
          if (ActionBarBuilder.getInstance().isHolo() && ABApplication.getMainActivity() != null)
          {
            contextActivity = (BaseActivity) ABApplication.getMainActivity();
          }
          // The request is sent to the chosen context activity, and this activity still finishes
          // afterwards.
          RequestInfo info = new RequestInfo(mod, SLNavigationLocation.unknown);
          RequestProcessor.getInstance().request(contextActivity, info);
        }
      }
      // route ability for keyname here
      else if (action.indexOf("route:") > -1)
      {
        // Example: "route:news:category:5" opens route "news" with key name "category" and key
        // value "5"; a value with only two parts opens the route without key data.
        String[] routeInfo = action.split(":");
        Modules mod = Session.getInstance().getModuleByRouteId(routeInfo[1]);
        if (mod != null
            && mod.getRequiresRoles() != null
            && mod.getRequiresRoles().trim().length() > 0
            && !AuthHelper.hasRoles(mod.getRequiresRoles()))
        {
          NotificationHelper.longToast(ConfigHelper.localize("insufficient_access_level_message"));
        }
        else
        {
          BaseActivity contextActivity = this;
          if (ActionBarBuilder.getInstance().isHolo() && ABApplication.getMainActivity() != null)
          {
            contextActivity = (BaseActivity) ABApplication.getMainActivity();
          }
          RequestInfo info = new RequestInfo(mod, SLNavigationLocation.unknown);
          // apply values only if they are present
          if (routeInfo.length == 4)
          {
            info.setKeyName(routeInfo[2]);
            info.setKeyValue(routeInfo[3]);
          }
          RequestProcessor.getInstance().request(contextActivity, info);
        }
      }
      else
      {
        // Any other action cancels; the module and route branches set no result at all.
        setResult(RESULT_CANCELED, intent);
      }
      this.finish();
    }
    else
    {
      // On failure an AuthActivity shows its login prompt again, then a toast shows the collected
      // messages or, if none were collected, the localized bad-credentials message.
      if (this instanceof AuthActivity)
      {
        ((AuthActivity) this).showLoginPrompt();
      }

      // this is a cancellation of some nature
      NotificationHelper.longToast(messages.length() == 0 ? ConfigHelper.localize("bad_credentials_message")
          : messages.toString());
    }

    return success;
  }

  /**
   * Handles the success URL
   * 
   * @param url
   *          The URL
   */
  public static void handleSuccessUrl(String url, final BaseActivity activity)
  {
    // The url must not be null; the scheme prefix is stripped and the rest is compared ignoring
    // case, and both character-selection actions lead to selectCharacter while any other action is
    // ignored.
    String urlAction = url.replace("evrorex://", "");
    if (urlAction.equalsIgnoreCase("soeSocketLoginAndSelectCharacter")
        || urlAction.equalsIgnoreCase("soeLoginAndSelectCharacter"))
    {
      BaseActivity.selectCharacter(activity);
    }
  }

  /**
   * finds and selects the character module
   * 
   * @param activity
   */
  public static void selectCharacter(final BaseActivity activity)
  {
    // Only the PS2 app has a character selection route; if the "selectCharacter" route is missing,
    // nothing happens.
    if (Session.getInstance().isPs2App())
    {
      String CHARACTER_SELECTION_MODULE = "selectCharacter";
      Modules mod = Session.getInstance().getModuleByRouteId(CHARACTER_SELECTION_MODULE);

      if (mod != null)
      {
        // Requested with an unknown location; finalizeSelectCharacter requests the same route with
        // the detail location.
        RequestProcessor.getInstance().request(activity, new RequestInfo(mod, SLNavigationLocation.unknown, true));
      }
    }
  }

  /**
   * 
   * @param activity
   */
  public static void finalizeSelectCharacter(final BaseActivity activity)
  {
    if (Session.getInstance().isPs2App())
    {
      String CHARACTER_SELECTION_MODULE = "selectCharacter";
      Modules mod = Session.getInstance().getModuleByRouteId(CHARACTER_SELECTION_MODULE);
      if (mod != null)
      {
        RequestProcessor.getInstance().request(activity, new RequestInfo(mod, SLNavigationLocation.detail, true));
      }
    }
  }

  /**
   * 
   * @param activity
   */
  public static void modalModule(final BaseActivity activity, String routeId)
  {
    // Same request as selectCharacter but for any route id, and also limited to the PS2 app.
    if (Session.getInstance().isPs2App())
    {
      Modules mod = Session.getInstance().getModuleByRouteId(routeId);
      if (mod != null)
      {
        RequestProcessor.getInstance().request(activity, new RequestInfo(mod, SLNavigationLocation.unknown, true));
      }
    }
  }

  /**
   * gets the character module if there is one as it must exist
   * 
   * @return
   */
  private static Modules getCharacterModule()
  {
    Modules subModule = null;
    // Returns the first module, in the map's iteration order, whose feed title is
    // "azureMyCharacters" ignoring case, or null if none matches.
    for (Modules module : Session.getInstance().getModulesByRouteId().values())
    {
      if ("azureMyCharacters".equalsIgnoreCase(module.getFeedTitle()))
      {
        subModule = module;
        break;
      }
    }
    return subModule;
  }

  /**
   * makes sure the appropriate select character is marked as selected only
   * needed
   */
  public static void selectCurrentCharacter(final BaseActivity activity)
  {
    if (Session.getInstance().isPs2App())
    {
      // find the character module
      Modules subModule = null;

      // Does nothing unless the PS2 app has a character module; otherwise it loads the character
      // feed in the background and opens the stored character in detail view.
      if ((subModule = getCharacterModule()) != null)
      {
        Session.getInstance().keepAlive();
        final Modules charModule = subModule;
        new InlineAsyncTask()
        {
          // The dialog belongs to this one task; show failures are ignored so the background work
          // still runs.
          private ProgressDialog progressDialog;

          @Override
          protected void onPreExecute()
          {
            super.onPreExecute();
            try
            {
              if (progressDialog == null) // dont leak
              {
                if (ActionBarBuilder.getInstance().isHolo())
                {
                  progressDialog = new ProgressDialog(activity);
                }
                else
                {
                  progressDialog = new ProgressDialog(activity, R.style.ProgressDialogStyle);
                }
                progressDialog.setMessage(ConfigHelper.localize("loading_message"));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.getWindow().setGravity(Gravity.CENTER);
              }
              progressDialog.show();
            }
            catch (Throwable t)
            {
              // do nothing
            }
          }

          @Override
          protected void onPostExecute(Object result)
          {
            if (progressDialog != null)
            {
              try
              {
                progressDialog.dismiss();
              }
              catch (Throwable t)
              {
                // dismiss exception, do nothing
              }
            }
            // Only a matched character opens the detail view; a missing match or a failed load
            // just closes the dialog.
            if (result != null)
            {
              RequestProcessor.getInstance()
                  .request(activity, new RequestInfo(charModule, SLNavigationLocation.detail));
            }
            Session.getInstance().keepAlive();
          }

          @Override
          protected Object doInBackground(Void... params)
          {
            try
            {
              Map<String, Object> userData = UserHelper.getUserPreferences();
              Map<String, Object> charData = UserHelper.getCharSettings();
              // The cache key is built from the "characterIds" preference as a string, so a
              // missing entry gives the key "null".
              CacheSettings settings = new CacheSettings("" + userData.get("characterIds"),
                  charModule.getCacheTime());
              FeedInfo feedInfo = ConfigService.getInstance().getFeed(activity, charModule.getFeedUrl(),
                  charModule.getCacheId(), charModule.getFeedFormat(), settings, false,
                  charModule.getFeedElementPath(), null);
              // position counts stories in feed order so the match is stored with its index; for
              // example, a match on the third story is stored at position 2.
              int position = 0;
              if (charData != null && charData.containsKey("id"))
              {
                for (FeedStoryModel model : feedInfo.getStories())
                {
                  Map<String, Object> hm = model.getData();
                  // Ids are compared with Object.equals, so both maps must hold the same type: an
                  // Integer 5 does not match a String "5".
                  if (charData.get("id").equals(hm.get("id")))
                  {
                    Session.getInstance().setCurrentStory(position, model);
                    return model;
                  }
                  position++;
                }
              }
            }
            catch (Throwable t)
            {
              Log.e("selectCurrentCharacter", t.getMessage(), t);
            }
            return null;
          }
        }.execute();

      }
    }
  }

  public View getBackgroundView()
  {
    return backgroundView;
  }

  public void setBackgroundView(View backgroundView)
  {
    this.backgroundView = backgroundView;
  }

  public boolean isDetail()
  {
    return detail;
  }

  public void setDetail(boolean detail)
  {
    this.detail = detail;
  }

  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
  }

  /**
   * Add a listener for when the activity's state changes
   */
  private OnActivityStateChange onActivityStateChange;

  public OnActivityStateChange getOnActivityStateChange()
  {
    return onActivityStateChange;
  }

  public void setOnActivityStateChange(OnActivityStateChange onActivityStateChange)
  {
    this.onActivityStateChange = onActivityStateChange;
  }

  public boolean hasMenu()
  {
    return hasMenu;
  }

  public void setHasMenu(boolean hasMenu)
  {
    this.hasMenu = hasMenu;
  }

  /**
   * Get's the handler regardless
   * 
   * @return
   */
  public Handler getHandler()
  {
    return handler;
  }

  /**
   * Colorizes the action bar again after short delays
   */
  @TargetApi(11)
  public void refreshActionBar()
  {
    // Only in holo mode: the action bar is colored immediately, again after 800 ms and a third
    // time 300 ms later (1100 ms in all) through the main-thread handler; any failure is ignored.
    try
    {
      if (ActionBarBuilder.getInstance().isHolo())
      {
        ActionBarBuilder.getInstance().colorizeActionBar(BaseActivity.this);
        handler.postDelayed(new Runnable()
        {
          @Override
          public void run()
          {
            ActionBarBuilder.getInstance().colorizeActionBar(BaseActivity.this);
            handler.postDelayed(new Runnable()
            {
              @Override
              public void run()
              {
                ActionBarBuilder.getInstance().colorizeActionBar(BaseActivity.this);
              }
            }, 300);
          }
        }, 800);
      }
    }
    catch (Throwable t)
    {
      // ignore action bar colorizing failures
    }
  }

  /**
   * whether the action bar is shown
   */
  private boolean showActionBar = true;

  public boolean isShowActionBar()
  {
    return showActionBar;
  }

  public void setShowActionBar(boolean showActionBar)
  {
    this.showActionBar = showActionBar;
  }

  /**
   * Get the current decor view
   * 
   * @return
   */
  public View getDecorView()
  {
    // Returns the top-level view of this activity's window, which holds the whole view tree
    // including the action bar.
    return getWindow().getDecorView();
  }

}
