/*
 * Builds and maintains the platform action bar for a BaseActivity from the session config: a tab
 * bar with one tab per authorized tab-bar module, option-menu items taken from configured button
 * sets, and the swapping of navigation, detail and popover fragments between their containers. One
 * shared instance from getInstance holds mutable state that its methods share: the last handled
 * tab position, a clickable flag that mutes tab listeners while tabs are rebuilt, the last search
 * view, a static background drawable created once, and a static map from a root tab module to the
 * shell module last opened under it. Tabs come from buildAppBar through buildModuleMenu, which
 * then calls updateModuleMenu for titles and colors, which ends in colorizeActionBar. Menu items
 * come from buildOverflowMenu, which calls buildToolbar once per button location.
 * handleOrientation sets which pane is visible from the screen size and invalidates the options
 * menu so the menu is rebuilt to match.
 */
package com.evrorex.ui.builder.navigation;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListPopupWindow;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evrorex.R;
import com.evrorex.service.config.transfer.ButtonInfo;
import com.evrorex.service.config.transfer.ButtonSet;
import com.evrorex.service.config.transfer.Config;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.Settings;
import com.evrorex.service.config.transfer.enums.SLModuleType;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.AnalyticsHelper;
import com.evrorex.service.util.AuthHelper;
import com.evrorex.service.util.BookmarkHelper;
import com.evrorex.service.util.BookmarkType;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.service.util.ImageStatic;
import com.evrorex.ui.ABActivity;
import com.evrorex.ui.ABApplication;
import com.evrorex.ui.builder.module.ActionHandler;
import com.evrorex.ui.builder.module.AdBarBuilder;
import com.evrorex.ui.builder.module.BookmarkFeedListBuilder;
import com.evrorex.ui.builder.module.MenuButtonListener;
import com.evrorex.ui.builder.module.ToolbarButtonListener;
import com.evrorex.ui.fragments.EmptyDetailFragment;
import com.evrorex.ui.fragments.EmptyNavigationFragment;
import com.evrorex.ui.fragments.GenericDetailFragment;
import com.evrorex.ui.fragments.GenericFragment;
import com.evrorex.ui.fragments.GenericNavigationFragment;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.ImageNames;
import com.evrorex.ui.framework.RequestInfo;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.AdHelper;
import com.evrorex.ui.helper.ConfigHelper;
import com.evrorex.ui.helper.NotificationHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * DefaultLocale is suppressed because action2Icon lowercases action strings without a locale;
 * every public entry point that touches ICS-only APIs first checks isHolo.
 */
@SuppressLint("DefaultLocale")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ActionBarBuilder implements ImageNames
    {
	/**
	 * Tag given to the navigation fragment by addNavigationFragment; buildOverflowMenu and
	 * refreshBookmarkFragments find it by this tag, while getNavigationFragment finds it by
	 * container id.
	 */
	public static final String NAVIGATION_FRAGMENT = "navigation_fragment";
	/**
	 * Tag under which addPopoverFragment shows the dialog; getPopoverFragment and
	 * dismissPopoverFragment look the popover up by it.
	 */
	private static final String DIALOG_TAG         = "dialog";
	/**
	 * Tag given to the detail fragment by addNavigationFragment and addDetailFragment;
	 * buildOverflowMenu and isDetail look it up by tag, whereas getDetailFragment uses the
	 * container id.
	 */
	public static final String DETAIL_FRAGMENT     = "detail_fragment";
	public static final String POPOVER_FRAGMENT    = "popover_fragment";
	/**
	 * Created eagerly when the class loads; the constructor is private, so every caller shares
	 * this instance and its state.
	 */
	private static ActionBarBuilder instance =  new ActionBarBuilder();
	
	/**
	 * Written only through setModule and read only through getModule in this class.
	 */
	private Modules           module;
	/**
	 * Position of the tab the listeners handled last; starting at -1 means the first onTabSelected
	 * always differs from it, including one for position 0.
	 */
	private int   currentSelectedTab = -1;
	/**
	 * Replaced each time buildOverflowMenu adds a search item, so getSearchWidget returns the view
	 * from the latest menu build or null before any.
	 */
	private SearchView        searchWidget = null;
	/**
	 * Static and built only while null, so the logo bar color read the first time is reused for
	 * every later activity and call.
	 */
	private static ColorDrawable           bgDrawable   = null;
	/**
	 * Set to false for the whole of buildModuleMenu so tab selections fired by addTab or select
	 * during a rebuild do not start navigation through MenuButtonListener.
	 */
	private boolean                        clickable    = true;

	/**
	 * Key is a root tab module, value is the shell module last opened under it; onTabSelected
	 * opens the stored shell module instead of the root when an entry exists.
	 */
	private static HashMap<Modules, Modules> selectedModules = new HashMap<Modules, Modules>();
	
    public static ActionBarBuilder getInstance()
		{
			return instance;
		}
	
	private ActionBarBuilder()
    {
	}
	/**
	 * True from API 14 upward; callers use it to skip all action-bar work on older platforms.
	 */
	public boolean isHolo()
		{
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
		}
	/**
	 * Colors the bar first, then puts it in tab mode and hides the layout's own logo and header
	 * views; does nothing before API 14.
	 */
	public void init(BaseActivity baseActivity)
		{
			if (isHolo())
				{
					colorizeActionBar(baseActivity);
					
					buildLogo(baseActivity, "company_logo@2x.png");
				}
		}
	/**
	 * Passing a null module makes buildModuleMenu keep the selected tab, or the first tab when
	 * none is selected.
	 */
	public void buildAppBar(BaseActivity baseActivity, boolean constructNav)
		{
			buildAppBar(baseActivity, null, constructNav);
		}
	/**
	 * Any exception from building tabs is logged and not rethrown, so a bad config leaves the bar
	 * as it was rather than failing the caller.
	 */
	public void buildAppBar(BaseActivity baseActivity, Modules module, boolean constructNav)
		{
			if (getInstance().isHolo()) {
		
				try
					{
						// When constructNav is false only the embedded-tab setting is reapplied
						// and the tabs are left untouched.
						if (constructNav)
							{
								buildModuleMenu(baseActivity, module);
							}
						
						if(baseActivity.getActionBar() != null){
							forceTabView(baseActivity.getActionBar());
						}
						
					}
				catch (Exception ex)
					{
						Log.e("buildAppBar", ex.getMessage(), ex);
					}
				
			}
		}
	/**
	 * Applies the configured logo bar color as the bar and split bar background and pushes it into
	 * internal views via forceColor; any Throwable is swallowed, so a bad color string simply
	 * leaves the bar uncolored.
	 */
	public void colorizeActionBar(BaseActivity baseActivity)
		{
			if (isHolo())
			{
				try {
					Settings settings = Session.getInstance().getConfig().getSettings();
					// A missing or blank logoBarColor skips all coloring, including the show call
					// below.
					if (settings != null && settings.getLogoBarColor() != null && settings.getLogoBarColor().trim().length() != 0)
						{
							// Locks on the single instance, which serializes the lazy creation of
							// the static drawable across threads.
							synchronized (this)
								{
									if ( bgDrawable == null )
									{
										bgDrawable = new ColorDrawable(ConvertHelper.hexToDecimal(settings.getLogoBarColor()));
									}
								}
							
							if (baseActivity.getActionBar() != null)
								{
									baseActivity.getActionBar().setBackgroundDrawable(bgDrawable);
									baseActivity.getActionBar().setSplitBackgroundDrawable(bgDrawable);
									baseActivity.getActionBar().setTitle(".");
									baseActivity.getActionBar().setTitle("");
									
									// The bar is shown only while the activity's flag allows it;
									// hide clears that flag so later recoloring does not bring the
									// bar back.
									if(baseActivity.isShowActionBar()){
										baseActivity.getActionBar().show();
									}
									
									forceColor(baseActivity.getActionBar(), bgDrawable);
								}
						}
				} catch (Throwable t) {
				}
			}
		}
	/**
	 * Clears and refills the options menu and returns true when it ends with at least one item;
	 * returns false without touching anything when the menu is null or the platform is before API
	 * 14.
	 */
	public boolean buildOverflowMenu(final BaseActivity baseActivity, Menu menu)
		{
			boolean isBuilt = false;
			if (menu != null && isHolo()) {
				try {
					Settings settings = Session.getInstance().getConfig().getSettings();
					// Clearing first keeps repeated calls, such as after invalidateOptionsMenu,
					// from duplicating items.
					menu.clear();
					
					FragmentManager fragmentManager = baseActivity.getFragmentManager();
					Fragment detailFragment         = fragmentManager.findFragmentByTag(DETAIL_FRAGMENT);
					final GenericNavigationFragment navigationFragment = (GenericNavigationFragment) fragmentManager.findFragmentByTag(NAVIGATION_FRAGMENT);

					// Both stay unknown when neither fragment carries a module, which limits the
					// toolbar to the list locations below.
					SLModuleType moduleType = SLModuleType.unknown;
					SLNavigationLocation navLocation = SLNavigationLocation.unknown;
					
					if (navigationFragment != null && navigationFragment.isVisible() && navigationFragment.getModule() != null) {
						
						moduleType = ConvertHelper.getModuleType(navigationFragment.getModule());
						navLocation = navigationFragment.getNavLocation();
					}
					
					// The detail fragment is checked after the navigation fragment, so its module
					// type and location win when both are present; a detail fragment that is not a
					// GenericFragment raises ClassCastException, which the outer catch logs.
					if (detailFragment != null && !(detailFragment instanceof EmptyDetailFragment) && ((GenericFragment)detailFragment).getModule() != null) {

						moduleType = ConvertHelper.getModuleType(((GenericFragment)detailFragment).getModule());
						navLocation = ((GenericFragment)detailFragment).getNavLocation();
					}
					
					View navContainer  = baseActivity.findViewById(R.id.navigation_pane_container);
					// Search appears only when the navigation fragment supplies a search handler
					// and the navigation pane is currently shown, so it disappears when
					// handleOrientation hides that pane.
					boolean displaySearchButton = ( (navigationFragment != null) && (navigationFragment.getOnActionBarSearch() != null) && (navContainer.getVisibility() == View.VISIBLE ) );					
					
					if (displaySearchButton) {
						MenuItem subMenu1Item1 = menu.add("Search");
						subMenu1Item1.setIcon(android.R.drawable.ic_menu_search);
						subMenu1Item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
						
						SearchView searchWidget = new SearchView(baseActivity);
						// The text field inside SearchView has no public accessor, so its platform
						// id is resolved by name and the text is colored with the tab bar text
						// color.
						int textViewId = searchWidget.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
						TextView textView = (TextView) searchWidget.findViewById(textViewId);
						textView.setTextColor(ConvertHelper.hexToDecimal(settings.getTabBarTextColor()));
						this.searchWidget = searchWidget;
						
						subMenu1Item1.setActionView(searchWidget);
						
						//collapse the banner on search
						searchWidget.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View paramView)
								{
									hideBottomBannerAd(baseActivity);
								}
						});
						
						searchWidget.setOnSearchClickListener(new View.OnClickListener()
						{
							public void onClick(View paramView)
								{
									hideBottomBannerAd(baseActivity);
								}
						});
						
						searchWidget.setOnCloseListener(new SearchView.OnCloseListener()
						{
							public boolean onClose()
							{
								showBottomBannerAd(baseActivity);
								return false;
							}
						});
						
						searchWidget.setOnFocusChangeListener(new View.OnFocusChangeListener()
						{
							public void onFocusChange(View paramView, boolean e)
							{
								if ( e )
								{
									hideBottomBannerAd(baseActivity);
								}
								else
								{
									showBottomBannerAd(baseActivity);
								}
							}
						});
						
						searchWidget.setOnQueryTextListener(new SearchView.OnQueryTextListener()
						{
							// Submitting passes the whole query to the navigation fragment's
							// handler and returns true so SearchView does not run its default
							// submit action.
							public boolean onQueryTextSubmit(String paramString)
								{
									navigationFragment.getOnActionBarSearch().performSearch(paramString);
									
									return true;
								}
							
							// Live search runs only for more than two non-blank characters; for
							// example "ab " trims to length 2 and sends an empty query that resets
							// the list, while "abc" is searched as typed; a null string returns
							// false.
							public boolean onQueryTextChange(String paramString)
								{
									boolean success = false;
									if (paramString != null)
										{
											if (paramString.trim().length() > 2)
												{
													navigationFragment.getOnActionBarSearch().performSearch(paramString);
												}
											else
												{
													navigationFragment.getOnActionBarSearch().performSearch("");
												}
											success = true;
										}
									return success;
								}
						});
					}
					
					// In detail and map locations the detail button locations are added after the
					// list ones, so menu order is listNavBar, listToolBar, detailNavBar,
					// detailToolBar.
					if (navLocation == SLNavigationLocation.detail || navLocation == SLNavigationLocation.ps2map) {
						getInstance().buildToolbar(baseActivity, menu, moduleType, navLocation, ButtonInfo.ButtonLocation.listNavBar);
						getInstance().buildToolbar(baseActivity, menu, moduleType, navLocation, ButtonInfo.ButtonLocation.listToolBar);
						getInstance().buildToolbar(baseActivity, menu, moduleType, navLocation, ButtonInfo.ButtonLocation.detailNavBar);
						getInstance().buildToolbar(baseActivity, menu, moduleType, navLocation, ButtonInfo.ButtonLocation.detailToolBar);
					}
					else {
						getInstance().buildToolbar(baseActivity, menu, moduleType, navLocation, ButtonInfo.ButtonLocation.listNavBar);
						getInstance().buildToolbar(baseActivity, menu, moduleType, navLocation, ButtonInfo.ButtonLocation.listToolBar);
					}
					
				}
				catch (Exception ex)
					{
						Log.e("OnCreateMenuListener", ex.getMessage(), ex);
					}
				
				// Counted outside the try, so items added before an exception still make the
				// method return true.
				isBuilt = menu.size() > 0;
			}
			
			return isBuilt;
		}
	/**
	 * Switches the bar to tab mode and, when no tabs exist yet, shows the app icon with a blank
	 * title; it then collapses the layout's logo and header wrappers to zero height.
	 */
	private void buildLogo(BaseActivity baseActivity, String logoFileName)
		{
			boolean populatedTabBar = true;
			
			ActionBar actionBar = baseActivity.getActionBar();
			
			if (actionBar != null)
				{
					forceTabView(actionBar);
					
					actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
					
					// A bar that already has tabs keeps its current icon, title and display
					// options.
					populatedTabBar = actionBar.getTabCount() > 0;
					
					if (!populatedTabBar)
						{
							actionBar.setIcon(R.drawable.icon);
							actionBar.setTitle("");
							Modules module = Session.getInstance().getCurrentModule();
							// Home and logo display is turned on only for a child module or a
							// module whose type is ps2map.
							if (module != null && (module.getParent() != null || "ps2map".equalsIgnoreCase(module.getModuleType())))
							{
								actionBar.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME);
							}
							
							try
								{
									ViewConfiguration viewConfiguration = ViewConfiguration.get(baseActivity);
									// Clearing this private ViewConfiguration flag makes the
									// platform treat the device as having no hardware menu key, so
									// the action bar shows its overflow button.
									Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
									if (menuKeyField != null)
										{
											menuKeyField.setAccessible(true);
											menuKeyField.setBoolean(viewConfiguration, false);
										}
								}
							catch (Exception e)
								{
									e.printStackTrace();
								}
						}
					
					// Follows the activity's flag so a bar hidden with hide stays hidden.
					if(baseActivity.isShowActionBar()) { 
						actionBar.show();
					}
				}
			
			// Invisible plus zero height removes the wrapper from view and from the layout space
			// it would take.
			View logoWrapper = baseActivity.findViewById(R.id.company_logo_wrapper);
			if (logoWrapper != null)
				{
					logoWrapper.setVisibility(View.INVISIBLE);
					logoWrapper.getLayoutParams().height = 0;
				}
			View headerWrapper = baseActivity.findViewById(R.id.header_wrapper);
			if (headerWrapper != null)
				{
					headerWrapper.setVisibility(View.INVISIBLE);
					headerWrapper.getLayoutParams().height = 0;
				}
		}
	/**
	 * Adds the buttons of the current module's button set whose location matches buttonLocation,
	 * and returns true when the menu holds any item afterwards, including items added by earlier
	 * calls.
	 */
	private boolean buildToolbar(BaseActivity baseActivity, Menu menu, SLModuleType moduleType, SLNavigationLocation navLocation, ButtonInfo.ButtonLocation buttonLocation) throws ABSystemException
		{
			boolean isBuilt = false;
			Modules module = Session.getInstance().getCurrentModule();
			
			if ( module != null && buttonLocation != null )
				{
					boolean wideScreen = isWideScreen();
					Settings settings = Session.getInstance().getConfig().getSettings();
					Map<String, ButtonSet> buttonSettings = settings.getButtonSettings();
						
					String buttonSetId = module.getButtonSetId();
					
					// A detail fragment with a non-blank button set id overrides the module's own
					// id; a detail fragment of another class makes this cast throw
					// ABSystemException's caller's catch handle a ClassCastException.
					GenericDetailFragment fragment = (GenericDetailFragment) getDetailFragment(baseActivity);
					
					if ( fragment != null && fragment.getButtonSetId() != null && fragment.getButtonSetId().trim().length() > 0 ) {
						buttonSetId = fragment.getButtonSetId();
					}
					
					// The id is trimmed before lookup, so " news " finds the set stored under
					// "news"; an unknown id adds nothing.
					if ( buttonSetId != null && buttonSetId.trim().length() > 0 && buttonSettings != null && buttonSettings.containsKey( buttonSetId.trim() ) )
						{
							ButtonSet buttonSet = buttonSettings.get( buttonSetId.trim() );
							
							if ( menu != null )
								{
									for ( ButtonInfo buttonInfo : buttonSet.getButtonConfiguration() )
										{
											// A button is used only if ActionHandler supports its
											// action, it names an image, and its trimmed location
											// equals the string form of buttonLocation ignoring
											// case.
											if ( buttonInfo != null && ActionHandler.getInstance().isSupported(buttonInfo.getAction()) && buttonInfo.getNormalImageName() != null && buttonInfo.getLocation() != null && buttonInfo.getLocation().trim().equalsIgnoreCase(buttonLocation + "") )
												{
													boolean placeHolder   = false;
													// Previous and next buttons are skipped at the ends
													// of the feed; for example with 5 stories, position
													// 0 hides previous and position 4 hides next.
													if ("module://previousNote".equalsIgnoreCase( buttonInfo.getAction() ) )
													{
														placeHolder = Session.getInstance().getStoryPosition() == 0;
													}
													else if ("module://nextNote".equalsIgnoreCase( buttonInfo.getAction() ) )
													{
														placeHolder = Session.getInstance().getStoryPosition() == Session.getInstance().getFeedInfo().getStories().size()-1;
													}
													else if ("module://previousItem".equalsIgnoreCase( buttonInfo.getAction() ) )
													{
														placeHolder = Session.getInstance().getStoryPosition() == 0;
													}
													else if ("module://nextItem".equalsIgnoreCase( buttonInfo.getAction() ) )
													{
														placeHolder = Session.getInstance().getStoryPosition() == Session.getInstance().getFeedInfo().getStories().size()-1;
													}
													else if ("module://viewComments/tctmdCommentProvider".equalsIgnoreCase( buttonInfo.getAction() ) || "evrorex://viewComments/tctmdCommentProvider".equalsIgnoreCase( buttonInfo.getAction() ) )
													{
														placeHolder = true;
													}
													
													if (! placeHolder)
													{
														MenuItem menuItem = menu.add( buttonInfo.getTitle() );
														// A non-zero resource id from action2Icon is used as
														// is; 0 falls back to the tinted configured image
														// from getIcon.
														int icon = action2Icon(baseActivity, buttonInfo);
														if ( icon != 0 )  {
															menuItem.setIcon(icon);
														}
														else {
															BitmapDrawable d = getIcon(baseActivity, module, buttonInfo);
															menuItem.setIcon(d);
														}
														
														// On wide screens each button sits directly in the
														// bar; otherwise it goes into the overflow menu.
														if ( wideScreen )
															{
																menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
															}
														else
															{
																menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
															}
														
														// Each item gets its own listener, built with an
														// empty story model and an empty map.
														menuItem.setOnMenuItemClickListener(new ToolbarButtonListener(baseActivity, module, buttonInfo, new FeedStoryModel(), new CompactMap<String,Object>()));
													}
												}
										}
								}
						}
					
					isBuilt = menu == null ? false : menu.size() > 0;
				}
			
			return isBuilt;
		}
	private BitmapDrawable getIcon(BaseActivity baseActivity, Modules module, ButtonInfo buttonInfo)
		{
			FeedStoryModel story = Session.getInstance().getCurrentStory();
			BitmapDrawable d = new BitmapDrawable(null, ImageStatic.getInstance().getOptimizedImage(buttonInfo.getNormalImageName(), baseActivity));
			// Without a current story or toggled color the bookmark button is tinted like any
			// other button.
			if (story != null && buttonInfo.getToggledImageColor() != null && buttonInfo.getToggledImageColor().length() > 0 && "evrorex://toggleBookmark".equals(buttonInfo.getAction()))
				{
					if ( BookmarkHelper.isBookmarked(baseActivity, story, module, BookmarkType.bookmark) ) {
						int toggledColor = ConvertHelper.hexToDecimal(buttonInfo.getToggledImageColor());
						d.setColorFilter(toggledColor, PorterDuff.Mode.SRC_ATOP);
					}
					else {
						int normalColor = ConvertHelper.hexToDecimal(buttonInfo.getNormalImageColor());
						d.setColorFilter(normalColor, PorterDuff.Mode.SRC_ATOP);
					}
				}
			else {
					int normalColor = ConvertHelper.hexToDecimal(buttonInfo.getNormalImageColor());
					d.setColorFilter(normalColor, PorterDuff.Mode.SRC_ATOP);
			}
			return d;
		}
	/**
	 * Same filtering as buildToolbar for a submenu, but it always uses the module's own button
	 * set, skips the isSupported check, localizes titles, does not tint images and puts every item
	 * directly in the bar.
	 */
	public boolean buildSubMenu(BaseActivity baseActivity, SubMenu menu, SLNavigationLocation navLocation, ButtonInfo.ButtonLocation buttonLocation) throws ABSystemException
		{
			boolean isBuilt = false;
			Modules module = Session.getInstance().getCurrentModule();
			
			if ( module != null && buttonLocation != null )
				{
					Settings settings = Session.getInstance().getConfig().getSettings();
					Map<String, ButtonSet> buttonSettings = settings.getButtonSettings();
						
					if ( module.getButtonSetId() != null && module.getButtonSetId().trim().length() > 0 && buttonSettings != null && buttonSettings.containsKey( module.getButtonSetId().trim() ) )
						{
							ButtonSet buttonSet = buttonSettings.get( module.getButtonSetId().trim() );
							
							if ( menu != null )
								{
									for ( ButtonInfo buttonInfo : buttonSet.getButtonConfiguration() )
										{
											if ( buttonInfo != null && buttonInfo.getNormalImageName() != null && buttonInfo.getLocation() != null && buttonInfo.getLocation().trim().equalsIgnoreCase(buttonLocation + "") ) 
												{
													boolean placeHolder   = false;
													// Only the previous and next placeholders apply
													// here; comment-viewer buttons are added like any
													// other.
													if ("module://previousNote".equalsIgnoreCase( buttonInfo.getAction() ) )
													{
														placeHolder = Session.getInstance().getStoryPosition() == 0;
													}
													else if ("module://nextNote".equalsIgnoreCase( buttonInfo.getAction() ) )
													{
														placeHolder = Session.getInstance().getStoryPosition() == Session.getInstance().getFeedInfo().getStories().size()-1;
													}
													else if ("module://previousItem".equalsIgnoreCase( buttonInfo.getAction() ) )
													{
														placeHolder = Session.getInstance().getStoryPosition() == 0;
													}
													else if ("module://nextItem".equalsIgnoreCase( buttonInfo.getAction() ) )
													{
														placeHolder = Session.getInstance().getStoryPosition() == Session.getInstance().getFeedInfo().getStories().size()-1;
													}
													
													if (! placeHolder)
													{
														// Titles go through ConfigHelper.localizeViaMustache
														// before being shown.
														MenuItem menuItem = menu.add( ConfigHelper.localizeViaMustache(buttonInfo.getTitle()));
														int icon = action2Icon(baseActivity, buttonInfo);
														if ( icon != 0 )  {
															menuItem.setIcon(icon);
														}
														else {
															BitmapDrawable d = new BitmapDrawable(null, ImageStatic.getInstance().getOptimizedImage(buttonInfo.getNormalImageName(), baseActivity));
															menuItem.setIcon(d);
														}
														menuItem.setOnMenuItemClickListener(new ToolbarButtonListener(baseActivity, module, buttonInfo, new FeedStoryModel(), new CompactMap<String,Object>()));
														menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
													}
												}
										}
								}
						}
					
					// True when the submenu holds any item; false when there is no current module,
					// no location or no submenu.
					isBuilt = (menu != null ? menu.size() > 0 : false);
				}
			
			return isBuilt;
		}
	/**
	 * Creates one tab per valid module when the bar has none, refreshes titles and colors, then
	 * selects the tab for the given module's root; synchronized so two rebuilds cannot interleave
	 * on the shared tab state.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public synchronized void buildModuleMenu(final BaseActivity baseActivity, final Modules module)
		{
			//prevent re-entry
			clickable = false;
			try {
			
			Config config = Session.getInstance().getConfig();
			// Tab positions are indexes into this list, so every lookup by position below assumes
			// the tabs were added in this same order.
			ArrayList<Modules>  validModules = getValidModules(config);
			
			ActionBar actionBar = baseActivity.getActionBar();
			
			boolean populatedTabBar = true;
			
			if (actionBar != null && validModules.size() > 0)

			{
				Modules currentModule;
				// Starts from the tab selected now, falling back to the first valid module when
				// nothing is selected.
				if (actionBar.getSelectedTab() != null && actionBar.getSelectedTab().getPosition() >= 0)
					{
						currentModule = validModules.get(actionBar.getSelectedTab().getPosition());
					}
				else
					{
						currentModule = validModules.get(0);
					}
				
				//select the tab of the module's root, if it is a tab bar module
				if (module != null)
					{
						Modules module1 = module;
						
						// Walks up to the root module so a child screen selects the tab of the
						// module it belongs to.
						while (module1.getParent() != null)
							{
								module1 = module1.getParent();
							}
						
						// The root replaces the current module only when it is itself a tab
						// module; otherwise the selected tab stays.
						if (validModules.contains(module1))
							{
								currentModule = module1;
							}
						
						// Only shell modules are remembered, keyed by the tab module, so returning
						// to that tab reopens the shell.
						if (currentModule != null && SLModuleType.shell.toString().equals(module.getModuleType()))
							{
								selectedModules.put(currentModule, module);
							}
					}
				
				actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
				
				// Tabs are created only once per bar; later calls only update and reselect them.
				if (actionBar.getTabCount() == 0)
					{
						// Marks a fresh tab bar, which makes the selection loop below skip
						// selecting because addTab already selected the right tab.
						populatedTabBar = false;
						for (int i = 0; i < validModules.size(); i++)
							{
								boolean selected = false;
								if (currentModule == null)
									{
										selected = (i == 0);
									}
								else
									{
										// A tab is selected when its module id matches, or when
										// both modules have the feed title censusWorldList.
										selected = currentModule.getModuleId() == validModules.get(i).getModuleId()
													|| ("censusWorldList".equals(currentModule.getFeedTitle()) && currentModule.getFeedTitle().equals(validModules.get(i).getFeedTitle()));
									}
								
								ActionBar.Tab tab = actionBar.newTab();
								tab.setText("");
								
								// Starts from the tab bar text color and may switch to the
								// module's customIconColor when custom styling is on.
								int tabTextColor = ConvertHelper.hexToDecimal(config.getSettings().getTabBarTextColor());
								int buttonColor   = tabTextColor;
								
								//per module override
								if (isUseCustomActionColors(validModules.get(i)))
									{
										buttonColor = ConvertHelper.hexToDecimal((String)validModules.get(i).getGenericDictionary().get("customIconColor"),
																					tabTextColor);
									}
								
								//normal override
								if (buttonColor == ConvertHelper.hexToDecimal(config.getSettings().getLogoBarColor()))
									{
										buttonColor = ConvertHelper.hexToDecimal(config.getSettings().getLogoBarTextColor());
									}
								
								tab.setIcon(DrawableHelper.getInstance().getBitmapDrawable(buttonColor, validModules.get(i).getTabIcon()));
								
								tab.setTabListener(new ActionBar.TabListener()
								{
									// Tabs marked AUTOSELECT were selected by this class, so only
									// the tag is cleared and the position recorded; the same check
									// stops repeated events for the current position from
									// navigating again.
									public void onTabSelected(ActionBar.Tab paramTab, FragmentTransaction paramFragmentTransaction)
										{
											int itemPosition = paramTab.getPosition();
											if (itemPosition != ActionBarBuilder.this.currentSelectedTab
														&& !AUTOSELECT.equals(paramTab.getTag()))
												{
													// A shell module stored for this tab takes priority
													// over the tab's own root module.
													Modules module = selectedModules.get(validModules.get(itemPosition));
													if (module == null)
														{
															module = validModules.get(itemPosition);
														}
													
													getInstance().colorizeActionBar(baseActivity);
													// While a rebuild runs clickable is false, so only
													// colors and the recorded position change.
													if (clickable) {
														new MenuButtonListener(baseActivity, module).handleClick(module);
													}
													
													getInstance().colorizeActionBar(baseActivity);
													ActionBarBuilder.this.currentSelectedTab = itemPosition;
												}
											else
												{
													paramTab.setTag(null);
													ActionBarBuilder.this.currentSelectedTab = itemPosition;
												}
										}
									
									//not used
									public void onTabUnselected(ActionBar.Tab paramTab, FragmentTransaction paramFragmentTransaction)
										{
										}
									
									// Tapping the tab already selected returns to the tab's root
									// when the session's current module is a different one, such
									// as a child screen opened from it; this path does not check
									// clickable.
									public void onTabReselected(ActionBar.Tab paramTab, FragmentTransaction paramFragmentTransaction)
										{
											int itemPosition = paramTab.getPosition();
											if (Session.getInstance().getCurrentModule() != validModules.get(itemPosition))
												{
													Modules module = validModules.get(itemPosition);
													getInstance().colorizeActionBar(baseActivity);
													new MenuButtonListener(baseActivity, module).handleClick(module);
													getInstance().colorizeActionBar(baseActivity);
													ActionBarBuilder.this.currentSelectedTab = itemPosition;
												}
											else
												{
													paramTab.setTag(null);
													ActionBarBuilder.this.currentSelectedTab = itemPosition;
												}
										}
								});
								
								actionBar.addTab(tab, selected);
							}
					}
				// Titles and colors are refreshed on every call, whether tabs were just created or
				// already existed.
				updateModuleMenu(baseActivity);
				
				// Set the correct tab
				for (int i = 0; i < validModules.size() && i < actionBar.getTabCount(); i++)
					{
						ActionBar.Tab tab = actionBar.getTabAt(i);
						// A tab counts as selected when its module is the current module or any
						// ancestor of it; for example a child whose parent is the tab at index 2
						// matches when the loop climbs to that parent at i = 2.
						boolean moduleSelected = validModules.get(i).getModuleId() == currentModule.getModuleId();
						
						//if position belongs to parent make sure the right tab is selected
						Modules p = currentModule;
						while (p.getParent() != null)
							{
								p = p.getParent();
								if (p.getModuleId() == validModules.get(i).getModuleId())
									{
										moduleSelected = true;
										break;
									}
							}
						
						try
							{
								// Only an existing tab bar is reselected here, and the AUTOSELECT
								// tag makes onTabSelected skip navigation for this programmatic
								// select.
								if (populatedTabBar && moduleSelected && actionBar.getSelectedTab() != tab)
									{
										tab.setTag(AUTOSELECT);
										tab.select();
									}
							}
						catch (Exception e)
							{
								Log.e("SelectTab", e.getMessage(), e);
							}
					}
			}
			} finally {
			// Restored in finally so an exception during the rebuild cannot leave the tab
			// listeners muted.
			clickable = true;
			}
		}
	
	/**
	 * True only when the module's generic dictionary has useCustomIconStyling set to "true" in any
	 * case; a null module or dictionary gives false.
	 */
	private boolean isUseCustomActionColors(Modules currentModule)
		{
			return (currentModule != null && currentModule.getGenericDictionary() != null)
						&& ("true".equalsIgnoreCase((String)currentModule.getGenericDictionary().get("useCustomIconStyling")));
		}
	
	/**
	 * Keeps config order and includes only modules flagged as tab bar modules that AuthHelper
	 * authorizes; a null flag counts as false.
	 */
	private ArrayList<Modules> getValidModules(Config config)
		{
			ArrayList<Modules>  validModules = new ArrayList<Modules>();
			for (Modules module2 : config.getModules())
				{
					if (module2.getIsTabBarModule() != null && module2.getIsTabBarModule() && AuthHelper.isAuthorized(module2))
						{
							validModules.add(module2);
						}
				}
			
			return validModules;
		}
	
	/**
	 * Reads the bar's private tab scroll view by reflection to paint it and set its typeface, sets
	 * each tab's title by orientation and settings, applies per-module custom tab colors, and
	 * finishes with colorizeActionBar.
	 */
	public void updateModuleMenu(final BaseActivity baseActivity)
		{
			ActionBar actionBar = baseActivity.getActionBar();
			
			if (actionBar != null)
				{
					boolean wideScreen = isWideScreen();
					Config config = Session.getInstance().getConfig();
					ArrayList<Modules>  validModules = getValidModules(config);
					Settings settings = Session.getInstance().getConfig().getSettings();
					
					// A new drawable is made on each call, so these views always get the current
					// logo bar color, unlike the cached static field.
					Drawable bgDrawable = new ColorDrawable(ConvertHelper.hexToDecimal(settings.getLogoBarColor()));
					ViewGroup  tabScrollView = null;
					try
						{
							//We really hope these don't change or no one re-uses. Unfortunately, there is no API to access
							Field mTabScrlFld = actionBar.getClass().getDeclaredField("mTabScrollView");
							mTabScrlFld.setAccessible(true);
							
							tabScrollView = (ViewGroup)mTabScrlFld.get(actionBar);
							
							if (tabScrollView != null)
								{
									((ABActivity) baseActivity).setTypeFace(tabScrollView);
									tabScrollView.setBackgroundDrawable(bgDrawable);
								}
							
							// The view three levels above the tab scroll view also gets the bar
							// background.
							if (tabScrollView != null && tabScrollView.getParent() != null && tabScrollView.getParent().getParent() != null && tabScrollView.getParent().getParent().getParent() != null && tabScrollView
									.getParent().getParent().getParent() instanceof View)
								{
									((View)tabScrollView.getParent().getParent().getParent()).setBackgroundDrawable(bgDrawable);
								}
						}
					catch (Exception e)
						{
						}
					
					int tabTextColor = ConvertHelper.hexToDecimal(settings.getTabBarTextColor());
					
					// Set the tab titles and colors
					for (int i = 0; i < validModules.size() && i < actionBar.getTabCount(); i++)
						{
							ActionBar.Tab tab = actionBar.getTabAt(i);
							// Titles show only in landscape, and there only on wide screens or
							// when androidHideTabTitle is unset or false; portrait tabs are always
							// icon only.
							if (ABApplication.isLandscape())
								{
									if (wideScreen || (! wideScreen && (Session.getInstance().getConfig().getSettings().getAndroidHideTabTitle() == null || ! Session.getInstance().getConfig().getSettings().getAndroidHideTabTitle())))
										{
											tab.setText("\t" + validModules.get(i).getTabTitle());
										}
									else
										{
											tab.setText("");
										}
								}
							else
								{
									tab.setText("");
								}
							
							//per module overrides
							try
								{
									if (isUseCustomActionColors(validModules.get(i)))
										{
											// The tab views are taken as the children of the
											// scroll view's first child, indexed like the tabs,
											// and used only when there are at least as many
											// children as tabs.
											if ( tabScrollView != null && tabScrollView.getChildCount() >= 1 && tabScrollView.getChildAt(0) instanceof ViewGroup )
												{
													ViewGroup tabsGrp = (ViewGroup)tabScrollView.getChildAt(0);
													if ( tabsGrp.getChildCount() >=actionBar.getTabCount() && tabsGrp.getChildAt(i) != null)
														{
															// The selected tab uses the selected background and
															// icon colors; each missing color falls back to the
															// logo bar color for backgrounds and the tab text
															// color for icons.
															boolean isActive = actionBar.getSelectedTab() != null && actionBar.getSelectedTab().getPosition() == i;
															
															//configure background colors for the tabs
															int bgColor = ConvertHelper.hexToDecimal((String)validModules.get(i).getGenericDictionary().get("customIconBgColor"),
																													ConvertHelper.hexToDecimal(settings.getLogoBarColor()));
															int bgSelectedColor = ConvertHelper.hexToDecimal((String)validModules.get(i).getGenericDictionary().get("customIconSelectedBgColor"),
																													ConvertHelper.hexToDecimal(settings.getLogoBarColor()));
															
															if ( isActive )
																{
																	tabsGrp.getChildAt(i).setBackgroundDrawable(DrawableHelper.getInstance().getColorSelectedDrawable(bgSelectedColor));
																}
															else
																{
																	tabsGrp.getChildAt(i).setBackgroundDrawable(DrawableHelper.getInstance().getColorDrawable(bgColor));
																}
															
															//configure foreground colors
															int buttonColor = ConvertHelper.hexToDecimal((String)validModules.get(i).getGenericDictionary().get("customIconColor"), tabTextColor);
															int selectedButtonColor = ConvertHelper.hexToDecimal((String)validModules.get(i).getGenericDictionary().get("customIconSelectedColor"), tabTextColor);
															tab.setIcon(DrawableHelper.getInstance().getBitmapDrawable(isActive ? selectedButtonColor : buttonColor, validModules.get(i).getTabIcon()));
														}
												}
										}
								}
							catch (Exception e)
								{
									Log.e("colorizeTab", e.getMessage(), e);
								}
						}
					
					getInstance().colorizeActionBar(baseActivity);
				}
		}
	
	/**
	 * Calls the bar's non-public setHasEmbeddedTabs(true) by reflection so tabs sit inside the
	 * main bar instead of a separate row; getDeclaredMethod only finds it when the bar's runtime
	 * class itself declares it, and a miss is logged.
	 */
	public void forceTabView(ActionBar actionBar)
		{
			try
				{
					//We really hope these don't change or no one re-uses. Unfortunately, there is no API to setHasEmbeddedTabs
					Method methodSetHasEmbeddedTabs = actionBar.getClass().getDeclaredMethod("setHasEmbeddedTabs", boolean.class);
					methodSetHasEmbeddedTabs.setAccessible(true);
					methodSetHasEmbeddedTabs.invoke(actionBar, true);
				}
			catch (Exception e)
				{
					Log.e("forceTabView", e.getMessage(), e);
				}
		}
		
	/**
	 * Walks the bar's private fields, from the action view to its tab scroll view to its tab
	 * spinner, giving each the same drawable, including the spinner popup used when tabs collapse
	 * into a list; any Throwable is logged.
	 */
	@TargetApi (Build.VERSION_CODES.JELLY_BEAN)
	public void forceColor(ActionBar actionBar, Drawable d)
		{
			try
				{
					Field mActionViewFld = actionBar.getClass().getDeclaredField("mActionView");
					mActionViewFld.setAccessible(true);
					
					View actionView = (View)mActionViewFld.get(actionBar);
					
					if (actionView != null)
						{
							actionView.setBackgroundDrawable(d);
							
							Field mTabScrollViewFld = actionView.getClass().getDeclaredField("mTabScrollView");
							mTabScrollViewFld.setAccessible(true);
							
							View tabScrollView = (View)mTabScrollViewFld.get(actionView);
							
							if (tabScrollView != null)
								{
									tabScrollView.setBackgroundDrawable(d);
									
									Field mTabSpinnerFld = tabScrollView.getClass().getDeclaredField("mTabSpinner");
									mTabSpinnerFld.setAccessible(true);
									
									Spinner tabSpinner = (Spinner)mTabSpinnerFld.get(tabScrollView);
									if (tabSpinner != null)
										{
											// From Jelly Bean the popup background has a public
											// setter; before that the spinner's private popup
											// field is set directly.
											if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN )
												{
													tabSpinner.setPopupBackgroundDrawable(d);
												}
											else
												{
													Field mPopupFld = tabSpinner.getClass().getDeclaredField("mPopup");
													mPopupFld.setAccessible(true);
													
													ListPopupWindow mPopup = (ListPopupWindow)mPopupFld.get(tabSpinner);
													mPopup.setBackgroundDrawable(d);
												}
										}
								}
						}
				}
			catch (Throwable ex)
				{
					Log.e("forceColor", ex.getMessage(), ex);
				}
		}
	
    /**
     * Looks up by container id, so it returns whatever fragment sits in the navigation container
     * regardless of tag.
     */
    public Fragment getNavigationFragment(BaseActivity baseActivity)
	    {
	        return baseActivity.getFragmentManager().findFragmentById(R.id.navigation_fragment_container);
	    }
    public Fragment getPopoverFragment(BaseActivity baseActivity)
    {
    	return baseActivity.getFragmentManager().findFragmentByTag(DIALOG_TAG);

    }	    

    public Fragment getDetailFragment(BaseActivity baseActivity)
	    {
	        return baseActivity.getFragmentManager().findFragmentById(R.id.detail_fragment_container);
		}
    /**
     * Uses a new empty detail fragment, so adding a navigation fragment also clears the detail
     * pane.
     */
    public void addNavigationFragment(final BaseActivity baseActivity, final GenericNavigationFragment fragment)
	    {
	    	addNavigationFragment(baseActivity, fragment, new EmptyDetailFragment());
		}
    /**
     * Runs on the UI thread; replaces the navigation fragment and, when given one with a layout,
     * the detail fragment in one transaction, then updates the home-as-up state.
     */
    public void addNavigationFragment(final BaseActivity baseActivity, final GenericNavigationFragment fragment, final GenericDetailFragment detailFragment)
	    {
	    	baseActivity.runOnUiThread(new Runnable() {
				public void run() {
		    	boolean back = false;
				
				Fragment navigationFragment = getNavigationFragment(baseActivity);
				if ( navigationFragment != null)
					{
						// Only a replacement is put on the back stack, so the first navigation
						// fragment is never popped by back.
						back = true;
					}
				
				// Pane visibility is set before the transaction, with the detail shown only when
				// the new navigation fragment is an EmptyNavigationFragment.
				handleOrientation(baseActivity, fragment instanceof EmptyNavigationFragment);
				
				// Nothing is committed when the layout lacks the navigation container or the
				// fragment reports no layout id.
				if( ( baseActivity.findViewById(R.id.navigation_fragment_container) != null ) && ( fragment.getLayoutId() > 0 ) )
				{
					FragmentManager fragmentManager = baseActivity.getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					
					if (navigationFragment != null)
						{
							fragmentTransaction.remove(navigationFragment);
						}
					
					fragmentTransaction.replace(R.id.navigation_fragment_container, fragment, NAVIGATION_FRAGMENT);
					fragmentTransaction.show(fragment);
					
					if ( detailFragment != null && detailFragment.getLayoutId() > 0 )
						{
							fragmentTransaction.replace(R.id.detail_fragment_container, detailFragment, DETAIL_FRAGMENT);
							fragmentTransaction.show(detailFragment);
						}
					
					try
						{
							if (back)
								{
									fragmentTransaction.addToBackStack(null);
								}
							// commitAllowingStateLoss lets this run after the activity has saved
							// its state instead of throwing.
							fragmentTransaction.commitAllowingStateLoss();
						}
					catch (Throwable t)
						{
							Log.e("addNavigationFragment", t.getMessage(), t);
						}
				}
				
				View detailView = baseActivity.findViewById(R.id.detail_fragment_container);
				if (detailView != null)
					{
						detailView.setBackgroundColor(0x88000000);
					}
				
				ActionBar actionBar = baseActivity.getActionBar();
				if ( actionBar != null )
				{
					// Up navigation is enabled only for a module that has a parent.
					if ( fragment.getModule() != null && fragment.getModule().getParent() != null )
					{
						actionBar.setDisplayHomeAsUpEnabled(true);
					}
					else
					{
						actionBar.setDisplayHomeAsUpEnabled(false);
					}
				}
				}
	    	});
		}
    /**
     * Runs on the UI thread; replaces the detail fragment with a back-stack entry, shows the
     * detail pane, and requests a detail interstitial for any fragment other than
     * EmptyDetailFragment.
     */
    public void addDetailFragment(final BaseActivity baseActivity, final Fragment fragment)
	    {
    	baseActivity.runOnUiThread(new Runnable() {
			public void run() {
			    try
			    {
			        if( ( baseActivity.findViewById(R.id.detail_fragment_container) != null ) )
			        {
			            FragmentManager fragmentManager = baseActivity.getFragmentManager();
			            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					
					fragmentTransaction.replace(R.id.detail_fragment_container, fragment, DETAIL_FRAGMENT);
					fragmentTransaction.show(fragment);
			        fragmentTransaction.addToBackStack(null);
			        try
			        {
			            // A plain commit throws IllegalStateException after state is saved; that
			            // is logged and the pane is still switched below.
			            fragmentTransaction.commit();
			        }
			        catch (java.lang.IllegalStateException ex) 
			        {
			        	Log.e("addDetailFragment", ex.getMessage(), ex);
			        }
			        }
					
					// Runs even when the layout has no detail container.
					handleOrientation(baseActivity, true);
			        
						if (fragment != null && !(fragment instanceof EmptyDetailFragment)) {
							AdHelper.getInstance().buildInterstitial(baseActivity, "detailInterstitial");
						}
						}
			    catch (java.lang.Exception ex)
			    {
			    	Log.e("addDetailFragment", ex.getMessage(), ex);
				    }
			}
    	});
			
		// Runs on the calling thread right away, not inside the posted runnable, so it can fire
		// before the fragment change.
		AnalyticsHelper.pageViewEvent(baseActivity);
	    }
    /**
     * Removes any current popover, then shows the new dialog under DIALOG_TAG; DialogFragment.show
     * adds the fragment to the transaction and commits it.
     */
    public void addPopoverFragment(BaseActivity baseActivity, DialogFragment fragment )
	    {
    		dismissPopoverFragment(baseActivity);
			
			FragmentManager fragmentManager = baseActivity.getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

			// Remove any previous popovers
			android.app.Fragment prev = fragmentManager.findFragmentByTag(DIALOG_TAG);
			
			// The earlier removal is committed asynchronously, so the popover can still be found
			// here and is removed again in this transaction.
			if (prev != null)
				{
					fragmentTransaction.remove(prev);
				}
			
			fragment.show(fragmentTransaction, DIALOG_TAG);
			
			//show...adds the fragment
	    }
    /**
     * Removes the popover found under DIALOG_TAG in its own committed transaction; does nothing
     * when none is shown or before API 14.
     */
    public void dismissPopoverFragment(BaseActivity baseActivity)
	    {
    		if (isHolo()) {
				Fragment fragment = getPopoverFragment(baseActivity);
	    		if(fragment != null){
	    			FragmentTransaction transaction = baseActivity.getFragmentManager().beginTransaction();
					transaction.remove(fragment);
					transaction.commit();
	    		}
    		}
	    }
    /**
     * Chooses which of the navigation and detail containers is visible, then invalidates the
     * options menu and queues a tab refresh on the UI thread.
     */
    public void handleOrientation(final BaseActivity baseActivity, boolean showDetail)
		{
			if ( getInstance().isHolo() ) {
				final View navContainer  = baseActivity.findViewById(R.id.navigation_pane_container);
				final View detailContainer = baseActivity.findViewById(R.id.detail_fragment_container);
				
				try
					{
						Fragment detailFragment = getDetailFragment(baseActivity);
			    		Fragment navigationFragment = getNavigationFragment(baseActivity);
			    		
			    		boolean wideScreen      = isWideScreen();
						
			    		//hide the nav container if the detail is being shown in full screen mode
			    		boolean noNavigation = ( navigationFragment != null && ( ( navigationFragment instanceof EmptyNavigationFragment ) ) ) || ( detailFragment != null && detailFragment instanceof GenericDetailFragment && ((GenericDetailFragment)detailFragment).isFullScreen() );
						
						// Wide screens always show the detail pane and show navigation beside it
						// unless noNavigation holds.
						if (wideScreen)
						{
							if (navContainer != null)
								{
									navContainer.setVisibility( noNavigation ? View.GONE : View.VISIBLE );
								}
							if (detailContainer != null)
								{
									detailContainer.setVisibility(View.VISIBLE);
								}
						}
						else
						{
							// Narrow screens show one pane; for example showDetail false with an
							// ordinary navigation fragment shows navigation and hides detail.
							if (showDetail || noNavigation)
							{
								if (navContainer != null)
									{
										navContainer.setVisibility(View.GONE);
									}
								if (detailContainer != null)
									{
										detailContainer.setVisibility(View.VISIBLE);
									}
							}
							else
							{
								if (navContainer != null)
									{
										navContainer.setVisibility(View.VISIBLE);
									}
								if (detailContainer != null)
									{
										detailContainer.setVisibility(View.GONE);
										
									}
							}
						}
						
						if (navContainer != null && 
								detailContainer != null && 
								navContainer.getVisibility() == View.VISIBLE && 
								detailContainer.getVisibility() == View.VISIBLE)
							{
								Log.d("orientation", "Both views are visible.");
							}
						
						// Rebuilding the menu lets buildOverflowMenu re-check search, which
						// depends on the navigation pane's visibility set above.
						baseActivity.invalidateOptionsMenu();
						
						// Posted so the tab refresh runs after the current UI work rather than
						// inside it.
						baseActivity.runOnUiThread(new Runnable()
						{
							public void run()
								{
									updateModuleMenu(baseActivity);
								}
						});
						
					}
				catch (Exception ex)
					{
						Log.e("handleOrientation", ex.getMessage(), ex);
					}
			}
		}
	
	/**
	 * On narrow screens swaps to the detail pane and commits an empty transaction on the back
	 * stack under the name detailview; wide screens are left unchanged.
	 */
	public void triggerDetail(BaseActivity baseActivity)
		{
			if (getInstance().isHolo()) {
				View navContainer = baseActivity.findViewById(R.id.navigation_pane_container);
				View detailContainer = baseActivity.findViewById(R.id.detail_fragment_container);
				boolean wideScreen = isWideScreen();
				
				if ( !wideScreen )
				{
					FragmentManager fragmentManager = baseActivity.getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					if (navContainer != null)
						{
							navContainer.setVisibility(View.GONE);
						}
					if (detailContainer != null)
						{
							detailContainer.setVisibility(View.VISIBLE);
						}
					fragmentTransaction.addToBackStack("detailview");
					fragmentTransaction.commit();
				}
			}
		}
	/**
	 * True only on API 14+ in portrait when the navigation pane is visible, the detail pane is
	 * gone and ABApplication reports a screen size above 6.
	 */
	public boolean isWidePortrait(BaseActivity baseActivity)
    	{
    		boolean isWidePortrait = false;
    		View navContainer = baseActivity.findViewById(R.id.navigation_pane_container);
	        View detailContainer = baseActivity.findViewById(R.id.detail_fragment_container);
	        
	        boolean onlyNavVisible = navContainer != null && detailContainer != null && navContainer.getVisibility() == View.VISIBLE && detailContainer.getVisibility() == View.GONE;

	        isWidePortrait = isHolo() && 
	        				 ABApplication.isPortrait() &&
	        				 onlyNavVisible &&
	        				 ABApplication.getScreenSize() > 6d;//return true only if we are talking about expanded nav views
	        
	        return isWidePortrait;
    	}

	/**
	 * True for xlarge screens in any orientation, large screens in landscape, and any landscape
	 * screen above 300 dpi; for example a normal-size phone at 420 dpi is wide in landscape but
	 * not in portrait.
	 */
	public boolean isWideScreen()
		{
			 final int orientation  = Session.getInstance().getApplicationContext().getResources().getConfiguration().orientation;
			 final int screenLayout = Session.getInstance().getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
			
	    	 boolean isWidePortrait = (orientation == Configuration.ORIENTATION_LANDSCAPE && screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE) || screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE || (orientation == Configuration.ORIENTATION_LANDSCAPE && Session.getInstance().getApplicationContext().getResources().getDisplayMetrics().densityDpi > 300);
	    	 
	        return isWidePortrait;
		}
	
	/**
	 * True in any landscape orientation and for large or xlarge screens in any orientation.
	 */
	public boolean isLargeScreen()
		{
			final int orientation  = Session.getInstance().getApplicationContext().getResources().getConfiguration().orientation;
			final int screenLayout = Session.getInstance().getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
			
			boolean isWidePortrait = orientation == Configuration.ORIENTATION_LANDSCAPE || (screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE || screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE);
			
			return isWidePortrait;
		}
	
	/**
	 * False only for small or normal screens in portrait at 300 dpi or less, and for orientations
	 * other than portrait or landscape on such screens.
	 */
	public boolean isEmbedTabs()
		{
			final int orientation  = Session.getInstance().getApplicationContext().getResources().getConfiguration().orientation;
			final int screenLayout = Session.getInstance().getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
			
			boolean embedded = screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE ||
								screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE ||
								orientation == Configuration.ORIENTATION_LANDSCAPE ||
								(orientation == Configuration.ORIENTATION_PORTRAIT && Session.getInstance().getApplicationContext().getResources().getDisplayMetrics().densityDpi > 300)
								;
								
			return embedded;
		}
	
	/**
	 * True for feed, search, bookmark and note modules in the detail location, and for web pages
	 * and PDF viewers in any location; form viewers are never a detail view, and before API 14 the
	 * result is always false.
	 */
	public boolean isDetailView(RequestInfo requestInfo, SLModuleType moduleType)
		{
			 boolean isDetail = false;
			
			if (getInstance().isHolo())
				{
					isDetail = requestInfo.getNavLocation().equals(SLNavigationLocation.detail) && 
									(moduleType == SLModuleType.genericfeed || moduleType == SLModuleType.feedsearch ||
									moduleType == SLModuleType.bookmarks    || moduleType == SLModuleType.notes
									) ;
					
					//manage static content
					isDetail =  isDetail || moduleType == SLModuleType.webpage   || moduleType == SLModuleType.pdfviewer;
					
					//special handling for form viewers navigation and detail pane on the left side
					//this allows for two panes to be visible "Both views are visible" orientation break not applicable in this case
					if (moduleType == SLModuleType.formviewer)
						{
							isDetail = false;
						}
				}
			
			return isDetail;
		}
	
	public int action2Icon(BaseActivity baseActivity, ButtonInfo buttonInfo)
		{
			int result = 0;
			return result;
		}
	
	/**
	 * Maps known actions to a drawable id, checked in order, with bookmark toggles choosing a
	 * filled or empty star by the current story's state; returns 0 for a null, blank or unknown
	 * action or before API 14.
	 */
	public int action2Icon(BaseActivity baseActivity, String action)
		{
			int result = 0;
			
			if ( action != null && action.trim().length() != 0 && isHolo()  )
				{
					if ( "module://refreshFeed".equalsIgnoreCase( action ) ) {
						result = R.drawable.navigation_refresh;
						
					}
					else if ( "module://launchFeedSliderConfig".equalsIgnoreCase( action ) ) {
						result = R.drawable.ic_menu_settings;
					}
					else if ( "evrorex://sharearticle".equalsIgnoreCase( action ) ) {
						result = android.R.drawable.ic_menu_share;
					}
					else if ( "evrorex://toggleBookmark".equalsIgnoreCase( action ) || "module://toggleBookmark".equalsIgnoreCase( action ) ) {
						FeedStoryModel story = Session.getInstance().getCurrentStory();
						Modules module = Session.getInstance().getCurrentModule();
						if ( BookmarkHelper.isBookmarked(baseActivity, story, module, BookmarkType.bookmark) ) {
							result = android.R.drawable.btn_star_big_on;
						}
						else {
							result = android.R.drawable.btn_star_big_off; 
						}
					}
					else if ( action.toLowerCase().contains("evrorex://createNote/notes".toLowerCase()) ) {
						result = R.drawable.content_edit;
					}
					else if ( action.toLowerCase().contains("module://newNote".toLowerCase()) ) {
						result = android.R.drawable.ic_menu_add;
					}
				}
			return result;
		}
		
	/**
	 * Asks the activity to rebuild its options menu; null activities and platforms before API 14
	 * are ignored.
	 */
	public void refreshMenu(BaseActivity baseActivity)
		{
			if (baseActivity != null) {
				if (isHolo()) {
					baseActivity.invalidateOptionsMenu();
				}
			}
		}
	
	/**
	 * On API 14+ true when a visible detail fragment other than EmptyDetailFragment is found by
	 * tag and its module is not a form viewer; before that it asks the activity.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean isDetail(BaseActivity baseActivity)
		{
			boolean isDetail = false;
			
			if ( baseActivity != null )
				{
					if (getInstance().isHolo())
						{
							Fragment detailFragment = baseActivity.getFragmentManager().findFragmentByTag(DETAIL_FRAGMENT);
							
							isDetail = (detailFragment != null && detailFragment.isVisible() && !(detailFragment instanceof EmptyDetailFragment));
							
							if ( detailFragment != null && detailFragment instanceof GenericFragment )
							{
								if ( ((GenericFragment) detailFragment).getModule() != null && SLModuleType.formviewer.toString().equalsIgnoreCase(((GenericFragment) detailFragment).getModule().getModuleType())  )
								{
									isDetail = false;	
								}
							}
							
						}
					else
						{
							isDetail = baseActivity.isDetail();
						}
				}
			
			return isDetail;
		}
	
	/**
	 * Builds versionName plus "." plus the revision string resource, shows it as a short toast and
	 * returns it; an exception returns whatever was built so far, for example "" when the package
	 * lookup fails.
	 */
	public String displayAppVer(Context context)
		{
			String sVer = "";
			try
				{
					PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					if (packageInfo != null)
						sVer = packageInfo.versionName.trim();
					sVer += "." + context.getResources().getString(R.string.svn_revision);
					NotificationHelper.shortToast(sVer);
				}
			catch (Exception e)
				{
					// do nothing
				}
			return sVer;
		}
	
	public Modules getModule()
		{
			return module;
		}
	
	public void setModule(Modules module)
		{
			this.module = module;
		}

	/**
	 * When the bar is showing it hides the bar, navigation pane and banner; otherwise it shows the
	 * bar, restores panes as for a detail view and brings the banner back.
	 */
	public void toggleFullScreen(BaseActivity baseActivity)
		{
			if ( getInstance().isHolo() )
				{
					final ActionBar actionBar = baseActivity.getActionBar();
					
					View navContainer = baseActivity.findViewById(R.id.navigation_pane_container);
					
					if ( actionBar.isShowing() )
						{
							actionBar.hide();
							if (navContainer != null)
								{
									navContainer.setVisibility(View.GONE);
								}
							hideBottomBannerAd(baseActivity);
						}
					else
						{
							actionBar.show();
							handleOrientation(baseActivity, true);
							showBottomBannerAd(baseActivity);
						}
				}
		}
	
	/**
	 * Clears the activity's show flag before hiding, so colorizeActionBar and buildLogo do not
	 * show the bar again later; errors are ignored.
	 */
	public void hide(BaseActivity baseActivity)
		{
			if (isHolo())
				{
					try
						{
							baseActivity.setShowActionBar(false);
							
							ActionBar actionBar = baseActivity.getActionBar();
							
							if (actionBar != null)
								{
									actionBar.hide();
								}
						}
					catch (Throwable e)
						{
						}
				}
		}
	
	/**
	 * Invisible with zero height so the ad container takes no layout space; the layout must
	 * contain ad_container.
	 */
	private void hideBottomBannerAd(BaseActivity baseActivity) {
		View view = baseActivity.findViewById(R.id.ad_container);
		view.setVisibility(View.INVISIBLE);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = 0;
		view.setLayoutParams(params);
	}
	
	/**
	 * Restores the container to wrap its content, then after 200 ms rebuilds the bottom banner for
	 * the detail or unknown location according to isDetail; failures in the rebuild are logged.
	 */
	private void showBottomBannerAd(final BaseActivity baseActivity) {
		View view = baseActivity.findViewById(R.id.ad_container);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		view.setLayoutParams(params);
		view.setVisibility(View.VISIBLE);

		view.postDelayed(new Runnable() {
			public void run() {
				try {
					SLNavigationLocation navLocation = isDetail(baseActivity) ? SLNavigationLocation.detail : SLNavigationLocation.unknown;
					AdBarBuilder.getInstance().buildBottomBanner(baseActivity, navLocation);
				}
				catch (Exception e)
				{
					Log.e("toggleFullScreen", e.getMessage(), e);
				}
			}
		}, 200);
	}
	
	/**
	 * Returns the search view from the latest buildOverflowMenu call, or null if none was built.
	 */
	public SearchView getSearchWidget()
		{
			return searchWidget;
		}
	
	/**
	 * Repopulates the navigation fragment only when it is the bookmark feed list, so the list
	 * reflects bookmark changes; population errors are logged.
	 */
	public void refreshBookmarkFragments(BaseActivity baseActivity) {
		if (isHolo()) {
			GenericNavigationFragment navigationFragment = (GenericNavigationFragment) baseActivity.getFragmentManager()
				.findFragmentByTag(NAVIGATION_FRAGMENT);
			if (navigationFragment != null &&
				navigationFragment instanceof BookmarkFeedListBuilder.GenericNavigationBookmarkFeedListFragment) {
				try {
					navigationFragment.populate(null);
				} catch (ABSystemException e) {
					Log.e("refreshBookmarkFragments", e.getMessage(), e);
				}				
			}
		}
	}
	
	/**
	 * Tag put on a tab before a programmatic select; onTabSelected sees it, skips navigation and
	 * clears it.
	 */
	private static final String AUTOSELECT = "autoselect";
    }
