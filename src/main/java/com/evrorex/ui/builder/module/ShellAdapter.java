/*
 * Supplies the rows or grid cells for a shell module's sub modules. The constructor filters the
 * sub modules through populateSubModules and decides grid or list from the module's shellType. In
 * list mode it then groups them into named sections and reorders the items section by section, so
 * getItem indexes follow the section order. getCategoryView draws section headers in the settings'
 * heading colors. getListItemView builds each item's view, attaches character, feed search, auth
 * or action click handling, and styles inflated rows with background, label and icon sized from
 * the container width. Grid mode has no sections.
 */
package com.evrorex.ui.builder.module;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.AbsListView;
import android.widget.TextView;

import com.evrorex.R;
import com.evrorex.service.config.ConfigService;
import com.evrorex.service.config.FeedAsyncTask;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.SLTemplateModel;
import com.evrorex.service.config.transfer.Settings;
import com.evrorex.service.config.transfer.enums.SLModuleType;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.AuthHelper;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.service.util.ImageStatic;
import com.evrorex.service.util.UserHelper;
import com.evrorex.ui.ABActivity;
import com.evrorex.ui.ABApplication;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.builder.template.LabelBuilder;
import com.evrorex.ui.builder.template.SlickDrawable;
import com.evrorex.ui.builder.template.TemplateBuilder;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.ColorFilterStateDrawable;
import com.evrorex.ui.framework.RequestInfo;
import com.evrorex.ui.framework.RequestProcessor;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.ConfigHelper;
import com.evrorex.ui.helper.NotificationHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapter listing the sub modules of a shell module, as a list or a grid
 */
public class ShellAdapter extends CategorizedAdapter {

    /**
     * Activity that inflates every view, hosts the list or grid, and is captured by the click
     * listeners for navigation and auth prompts.
     */
    private BaseActivity baseActivity;
    /**
     * Passed through to TemplateBuilder when a row is built from a template.
     */
    private View parent;

    /**
     * Set in list mode once a sub module has a category; because missing categories are filled in
     * below, any non-empty list turns it on.
     */
    private boolean isCategoriesEnabled = false;
    /**
     * Distinct section names in first-seen order; may include the empty string, whose header is
     * drawn as an empty layout.
     */
    private ArrayList<String> categories = new ArrayList<String>();
    /**
     * One list per entry of categories, at the same index.
     */
    private List<List<Modules>> groupedModules = new ArrayList<List<Modules>>();
    /**
     * In list mode this is replaced by the concatenation of groupedModules, so its order matches
     * the sections.
     */
    private List<Modules> subModules;
    /**
     * Row count: items plus one header per section when categories are enabled, e.g. 5 modules in
     * 2 sections give 7.
     */
    private int listSize = 0;
    /**
     * True when the module's shellType equals CUSTOM_GRID ignoring case; grids skip sectioning,
     * template rows and row backgrounds.
     */
    private boolean gridView = false;
    /**
     * The shell module itself; its template, dictionary and id drive row building and login
     * routing.
     */
    private Modules module;

    /**
     * Constructor
     * @param baseActivity
     * @param modules
     * @param parent
     */
    public ShellAdapter(BaseActivity baseActivity, Modules modules, View parent) {
        this.baseActivity = baseActivity;
        this.parent = parent;
        this.module = modules;
        // populate subModules
        this.subModules = populateSubModules(modules);
        // is this a grid?
        gridView = ShellBuilder.CUSTOM_GRID.equalsIgnoreCase( (String)modules.getGenericDictionary().get("shellType") );
        // Sectioning applies to lists only.
        if(gridView == false) {
            // group sub modules by shell category
            String lastShellCategory = "";
            for(Modules subModule : this.subModules) {
                // A sub module without a category inherits the previous one; leading ones get the
                // empty string, so a character module placed first by populateSubModules lands in
                // an unnamed section.
                if(subModule.getShellCategory() == null) {
                    subModule.setShellCategory(lastShellCategory);
                }
                if(subModule.getShellCategory() != null) {
                    lastShellCategory = subModule.getShellCategory();
                    isCategoriesEnabled = true;
                    if(!categories.contains(subModule.getShellCategory())) {
                        categories.add(subModule.getShellCategory());
                    }
                }
            }
            // Collects each section's members by name, so a category that reappears later pulls
            // its non-adjacent members into the first section, e.g. A, B, A gives section A with 2
            // items and B with 1.
            for(String cat : categories) {
                List<Modules> categorizedModules = new ArrayList<Modules>();
                for(Modules subModule : this.subModules) {
                    if(subModule.getShellCategory() != null) {
                        if(subModule.getShellCategory().equals(cat)) {
                            categorizedModules.add(subModule);
                        }
                    }
                }
                groupedModules.add(categorizedModules);
            }
            // Rows follow the sections, so the items are indexed in section order too.
            this.subModules = new ArrayList<Modules>();
            for(List<Modules> group : groupedModules) {
                this.subModules.addAll(group);
            }
        }
        // init size
        listSize = isCategoriesEnabled ? subModules.size() + categories.size() : subModules.size();
    }

   @Override
    public int getCount() {
        // Counts header rows when categories are enabled, so it can exceed the number of indexes
        // getItem accepts.
        return listSize;
    }

    @Override
    public Modules getItem(int position) {
        // Indexes subModules directly; header rows are not counted in this index.
        return subModules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long)position;
    }

    @Override
    public boolean isCategoriesEnabled() {
        return isCategoriesEnabled;
    }

    /**
     * Item count of the section at catIndex, using the same order as categories.
     */
    public int itemsInSection(int catIndex) {
        return groupedModules.get(catIndex).size();
    }

    /**
     * Builds the header for section catPosition. A recycled view is only emptied; a new view is
     * always built and returned. A null or blank category name yields an empty LinearLayout
     * instead of a heading.
     */
    public View getCategoryView(View convertView, int catPosition) {
        if(convertView != null && convertView instanceof ViewGroup) {
            ((ViewGroup)convertView).removeAllViews();
        }

        ViewGroup group = null;
        Settings settings = Session.getInstance().getConfig().getSettings();
        if(categories.get(catPosition) != null && categories.get(catPosition).trim().length() > 0){
            group = (ViewGroup) View.inflate(baseActivity, R.layout.sub_heading, null);
            // Holo uses a flat color, otherwise a SlickDrawable section header in the same heading
            // color.
            if(ActionBarBuilder.getInstance().isHolo()) {
                group.setBackgroundDrawable(new ColorDrawable(ConvertHelper.hexToDecimal(settings.getHeadingColor())));
            } else {
                group.setBackgroundDrawable(new SlickDrawable(ConvertHelper.hexToDecimal(settings.getHeadingColor()), SlickDrawable.SectionType.sectionheader));
            }
            TextView tv = (TextView)group.findViewById(R.id.subheading);
            if(tv != null) {
                tv.setTextColor(ConvertHelper.hexToDecimal(settings.getHeadingTextColor()));
                String text = "";
                if(catPosition < categories.size()) {
                    text = categories.get(catPosition);
                    // The stored name goes through ConfigHelper.localize before display.
                    text = ConfigHelper.localize(text);
                }
                tv.setText(text);
                // The app typeface is applied only when one is set; otherwise the layout's font
                // stays.
                Typeface typeface = ABActivity.getTypeFace();
                if(typeface != null) {
                    tv.setTypeface(typeface);
                }
            }
        } else {
            group = new LinearLayout(baseActivity);
        }

        return group;
    }

    /**
     * Returns the container width divided by a base width: 480 for a grid in landscape on a
     * non-wide screen, 320 otherwise. The container is the navigation fragment's view in holo mode
     * when it has a view, else the window decor view. E.g. a 960 px landscape grid gives 2.0, and
     * a 640 px list gives 2.0.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static float getScale(BaseActivity baseActivity, Modules module) {
        // get screen dimensions
        int dW = baseActivity.getWindow().getDecorView().getWidth();
        int vW = dW;
        if(ActionBarBuilder.getInstance().isHolo())  {
            Fragment listFragment = ActionBarBuilder.getInstance().getNavigationFragment(baseActivity);
            if(listFragment != null && listFragment.getView() != null) {
                vW = listFragment.getView().getWidth();
            }
        }
        boolean wideScreen = ActionBarBuilder.getInstance().isWideScreen();

        boolean gridView = false;
        if(module != null && module.getGenericDictionary() != null) {
            if(ShellBuilder.CUSTOM_GRID.equalsIgnoreCase( (String)module.getGenericDictionary().get("shellType") )) {
                gridView = true;
            }
        }
        // set the scale amount, base is portrait size.
        float scale = 1.0f * vW;
        if(gridView == true && ABApplication.isLandscape() == true && wideScreen == false) {
            scale = scale * 1.0f/480f;
        } else {
            scale = scale * 1.0f/320f;
        }
        return scale;
    }

    /**
     * Same width lookup as getScale: the navigation fragment's view width in holo mode when
     * present, otherwise the decor view width, in pixels.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static int getContainerWidth(BaseActivity baseActivity) {
        // get screen dimensions
        int dW = baseActivity.getWindow().getDecorView().getWidth();
        int vW = dW;
        if(ActionBarBuilder.getInstance().isHolo())  {
            Fragment listFragment = ActionBarBuilder.getInstance().getNavigationFragment(baseActivity);
            if(listFragment != null && listFragment.getView() != null) {
                vW = listFragment.getView().getWidth();
            }
        }
        return vW;
    }

    /**
     * Builds the view for sub module itemPosition; catPosition is not read. Chooses the view
     * source, attaches one click behaviour, then, unless the row came from a template path, styles
     * background, title and icon.
     */
    public View getListItemView(View convertView, int itemPosition, int catPosition) {
        if(convertView != null && convertView instanceof ViewGroup) {
            ((ViewGroup)convertView).removeAllViews();
        }

        // Marks a view taken from a template path; such views skip the default styling at the end.
        boolean charView = false;
        View v = null;
        Modules subModule = getItem(itemPosition);
        Settings settings = Session.getInstance().getConfig().getSettings();
        // The character row is special only in list mode; in a grid it is built like any other
        // item.
        if(gridView == true || !(ConfigService.CHAR.equals(subModule.getFeedTitle()))) {
            // see if module contains handle to template
            boolean templateShell = module.isTemplateShell();
            // Template shells render each list row through the module's template, with the sub
            // module's template variables as story data; an ABSystemException falls back to the
            // plain row layout.
            if(gridView == false && templateShell == true) {
                // get template id
                int templateId = module.getTemplateId();
                // get template model
                SLTemplateModel templateModel = Session.getInstance().getConfig().getTemplates().get(templateId);
                // create a story model to encapsulate the data
                FeedStoryModel story = new FeedStoryModel();
                story.setData(new CompactMap<String, Object>());
                story.getData().putAll(subModule.getTemplateVariables());
                // build row view
                try {
                    charView = true;
                    v = TemplateBuilder.getInstance().buildCustomRow(null, baseActivity, templateModel, story, module, parent);
                } catch(ABSystemException e) {
                    v = View.inflate(baseActivity, (gridView ? R.layout.shell_grid_item : R.layout.shell_row), null);
                }
            } else {
                // is this is a grid, use shell_grid_item.xml
                v = View.inflate(baseActivity, (gridView ? R.layout.shell_grid_item : R.layout.shell_row), null);
            }
        } else {
            // Character row: the root's storyTemplate id, copied into the character module by
            // populateSubModules, is parsed and rendered with the stored character settings; any
            // failure, such as a non-numeric id, falls back to shell_row.
            try {
                Map<String, Object> charData = UserHelper.getCharSettings();
                int templateId = Integer.parseInt((String) subModule.getGenericDictionary().get("storyTemplate"));
                SLTemplateModel templateModel = Session.getInstance().getConfig().getTemplates().get(templateId);
                FeedStoryModel story = new FeedStoryModel();
                story.setData(charData);
                v = TemplateBuilder.getInstance().buildCustomRow(null, baseActivity, templateModel, story, module, parent);
                charView = true;
            } catch(Exception e) {
                v = View.inflate(baseActivity, R.layout.shell_row, null);
            }
        }
        // by default, click sounds are disabled
        v.setSoundEffectsEnabled(false);

        // Click behaviour is chosen in priority order: character selection, then feed search (by
        // module type or a feed search URL in the dictionary), then AuthHelper.routeAuth when the
        // sub module requires auth and auth is enabled in settings, and otherwise the generic
        // handler below.
        if(ConfigService.CHAR.equals(subModule.getFeedTitle())) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // clear tn offsets
                    ABWebViewClient.clearOffsets();
                    // select character
                    BaseActivity.selectCurrentCharacter(baseActivity);
                }
            });
        } else if(subModule.getModuleType().equalsIgnoreCase(SLModuleType.feedsearch.toString()) || subModule.getGenericDictionary().containsKey(FeedAsyncTask.FEED_SEARCH_URL)) {
            // attach onClickListener
            v.setOnClickListener(new FeedSearchOnClickListener(baseActivity, subModule));
        } else if(subModule.getRequiresAuth() != null && subModule.getRequiresAuth() && Session.getInstance().getConfig().getSettings().getAuthEnabled() != null && Session.getInstance().getConfig().getSettings().getAuthEnabled()) {
            // clear tn offsets
            ABWebViewClient.clearOffsets();
            // use routeAuth function
            AuthHelper.routeAuth(baseActivity, v, subModule);
        } else {
            // attach onClickListener
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // clear tn offsets
                    ABWebViewClient.clearOffsets();
                    // Plays the menu selection sound through the application before acting.
                    ABApplication application = (ABApplication)baseActivity.getApplication();
                    application.playContextMedia("UI_MENU_SIDE_SELECT");
                    // An auth-type sub module toggles the session: when logged out it prompts a
                    // login aimed at the shell module; when logged in it logs out and navigates.
                    if("auth".equalsIgnoreCase(subModule.getModuleType())) {
                        if(!AuthHelper.isLoggedIn()) {
                            NotificationHelper.shortToast(ConfigHelper.localize("please_log_in_message"));
                            // show login modal
                            AuthHelper.showAuth(baseActivity, "login", "module:" + module.getModuleId());
                        } else {
                            // if on logout switch to route exists use it
                            AuthHelper.logout(subModule);
                            // Defaults to reloading this shell; an onLogOutSwitchToRoute entry
                            // redirects to the module with that route id.
                            Modules modules = module;
                            if(subModule.getGenericDictionary().containsKey("onLogOutSwitchToRoute")) {
                                String logoutRouteId = (String)subModule.getGenericDictionary().get("onLogOutSwitchToRoute");
                                modules = Session.getInstance().getModuleByRouteId(logoutRouteId);
                            }
                            // Setting the same adapter again makes the list or grid rebuild its
                            // item views, so titles such as authedTitle follow the new logged-out
                            // state.
                            AbsListView mListView = (AbsListView)baseActivity.findViewById(gridView ? R.id.shell_GridView : R.id.shell_ListView);
                            // reset the adapter
                            mListView.setAdapter(ShellAdapter.this);
                            RequestProcessor.getInstance().request(baseActivity, new RequestInfo(modules, SLNavigationLocation.unknown));
                        }
                    } else {
                        // Only when a login action exists do gated sub modules need a login, and a
                        // non-blank requiresRoles string must then pass AuthHelper.hasRoles;
                        // either failure shows a long toast and returns before the action.
                        if(Boolean.TRUE.equals(subModule.getRequiresAuth()) && AuthHelper.authActionExists("login")) {
                            // we need to check for login and role access
                            if(!AuthHelper.isLoggedIn()) {
                                NotificationHelper.longToast(ConfigHelper.localize("please_log_in_message"));
                                // show login modal
                                AuthHelper.showAuth(baseActivity, "login", "module:" + subModule.getModuleId());
                                return;
                            } else if(subModule.getRequiresRoles() != null && subModule.getRequiresRoles().trim().length() > 0) {
                                if(!AuthHelper.hasRoles(subModule.getRequiresRoles())) {
                                    NotificationHelper.longToast(ConfigHelper.localize("insufficient_access_level_message"));
                                    return;
                                }
                            }
                        }
                        // handle action
                        ActionHandler.getInstance().handle(baseActivity, subModule);
                    }
                }
            });
        }

        // Default styling, applied only to views that did not come from a template path.
        if(charView == false) {
            // if not a grid, change the background color
            if(gridView == false) {
                // attach currentFocus function
                StateListDrawable backgroundStateList = new StateListDrawable();
                // normal
                SlickDrawable normalBackground = new SlickDrawable(ConvertHelper.hexToDecimal(settings.getShellBackgroundColor()), SlickDrawable.SectionType.detailitem);
                // selected
                SlickDrawable selectedBackground = new SlickDrawable(ConvertHelper.hexToDecimal(settings.getShellSelectedBackgroundColor()), SlickDrawable.SectionType.detailitem);
                // attach
                backgroundStateList.addState(new int[]{android.R.attr.state_pressed}, selectedBackground);
                // The pressed state is added first because StateListDrawable uses the first state
                // set that matches.
                backgroundStateList.addState(new int[]{-android.R.attr.state_pressed}, normalBackground);
                // set
                v.setBackgroundDrawable(backgroundStateList);
                // rebase from new size
                selectedBackground.rebase(v.getWidth() * 2, v.getHeight() / 2);
                // Both drawables are rebased with double the view width and half its height as
                // measured at this point.
                normalBackground.rebase(v.getWidth() * 2, v.getHeight() / 2);
            }
            // Lists always use scale 1. Grids divide the width scale by screen density, e.g. a 720
            // px portrait grid gives 2.25, which becomes 1.125 at density 2.0.
            float scale = getScale(baseActivity, module);
            // the scale should be 1.0 for lists
            if(gridView == false) {
                scale = 1f;
            } else {
                // get density
                Display display = baseActivity.getWindowManager().getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                // adjust scale
                scale = scale / metrics.density;
            }
            // set the text
            String gridLabelColor = (String)module.getGenericDictionary().get("gridIconLabelColor");
            // A missing or empty gridIconLabelColor falls back to the shell selected text color;
            // lists use the shell text color for both label colors.
            if(gridLabelColor == null || gridLabelColor.length() == 0) {
                gridLabelColor = settings.getShellSelectedTextColor();
            }
            TextView shellTitle = LabelBuilder.getInstance().getTextView(baseActivity, v, R.id.shell_title, "", "", "", (gridView ? gridLabelColor : settings.getShellTextColor()), (gridView ? gridLabelColor : settings.getShellTextColor()), scale);
            shellTitle.setText(subModule.getTabTitle());
            // A shouldWrapTitles value of true lets titles use up to four lines.
            if(module.getGenericDictionary() != null && "true".equalsIgnoreCase((String)module.getGenericDictionary().get("shouldWrapTitles"))) {
                shellTitle.setMaxLines(4);
            }
            // Logged-in auth rows show the localized authedTitle; any exception leaves the tab
            // title in place.
            try {
                if("auth".equalsIgnoreCase(subModule.getModuleType())) {
                    if(AuthHelper.isLoggedIn()) {
                        shellTitle.setText(ConfigHelper.localize((String)subModule.getGenericDictionary().get("authedTitle")));
                    }
                }
            } catch(Exception e) {
                // do nothing
            }
            Typeface typeface = ABActivity.getTypeFace();
            if(typeface != null) {
                shellTitle.setTypeface(typeface);
            }
            // set the image
            ImageView imageView = (ImageView)v.findViewById(R.id.shell_image);
            String fileName = subModule.getTabIcon();
            //Modules: Genericdictionary may include customgridicon
            if(gridView == true && ( subModule.getGenericDictionary().get("customGridIcon") != null) && (subModule.getGenericDictionary().get("customGridIcon").toString().trim().length() > 0)) {
                fileName = subModule.getGenericDictionary().get("customGridIcon").toString().trim();
            }
            Bitmap bmp = ImageStatic.getInstance().getOptimizedImage(fileName, baseActivity);
            if(gridView != true) {
                // List icons are tinted with the shell text and selected text colors and sized 45
                // dip; grid icons are untinted and sized 90 dip. Both sizes are multiplied by
                // scale, e.g. 90 × 1.125 = 101.25 dip.
                imageView.setImageDrawable(new ColorFilterStateDrawable(bmp, ConvertHelper.hexToDecimal(settings.getShellTextColor()), ConvertHelper.hexToDecimal(settings.getShellSelectedTextColor())));
                imageView.getLayoutParams().height = ConvertHelper.pixelsFromDip(45f * scale, baseActivity);
                imageView.getLayoutParams().width = ConvertHelper.pixelsFromDip(45f * scale, baseActivity);
            } else {
                imageView.getLayoutParams().height = ConvertHelper.pixelsFromDip(90f * scale, baseActivity);
                imageView.getLayoutParams().width = ConvertHelper.pixelsFromDip(90f * scale, baseActivity);
                imageView.setImageBitmap(bmp);
            }
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        return v;
    }

    /**
     * Returns the adapter's own list, so callers see its sections directly.
     */
    public ArrayList<String> getCategories() {
        return this.categories;
    }

    /**
     * Returns the sub modules to show; for PS2 apps with a selected character,
     * a character module is added as the first element.
     * @param modules
     * @return
     */
    public ArrayList<Modules> populateSubModules(Modules modules) {
        // Keeps non-null sub modules whose isTabBarModule is null or true and that
        // AuthHelper.isAuthorized accepts, in their original order.
        ArrayList<Modules> subModules = new ArrayList<Modules>();
        // loop subModules and only add available items
        for(Modules subModule : modules.getSubModules()) {
            if(subModule != null && (subModule.getIsTabBarModule() == null || subModule.getIsTabBarModule() == true)) {
                if(AuthHelper.isAuthorized(subModule) == true) {
                    subModules.add(subModule);
                }
            }
        }
        // In PS2 apps, the storyTemplate of the topmost ancestor decides whether a character row
        // may appear; the row is added only when character settings are stored.
        if(Session.getInstance().isPs2App()) {
            Modules ref = modules;
            while(ref.getParent() != null) {
                ref = ref.getParent();
            }
            if(ref.getGenericDictionary().containsKey("storyTemplate")) {
                // check to see if a character is set, if so add it as a module
                Map<String, Object> charData = UserHelper.getCharSettings();
                if(charData.isEmpty() == false) {
                    // create a character module
                    Modules charModule = new Modules();
                    charModule.setFeedTitle(ConfigService.CHAR);
                    // A null category lets the constructor give it the empty category, since it
                    // comes first.
                    charModule.setShellCategory(null);
                    charModule.setModuleType(ConfigService.CHAR);
                    charModule.setTabTitle("");
                    charModule.setTabIcon("");
                    charModule.getGenericDictionary().put("storyTemplate", ref.getGenericDictionary().get("storyTemplate"));
                    // add as first element
                    subModules.add(0, charModule);
                }
            }
        }
        // return
        return subModules;
    }
}
