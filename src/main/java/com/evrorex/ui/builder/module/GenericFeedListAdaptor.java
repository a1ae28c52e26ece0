/*
 * Turns a module's feed stories into list or grid rows, optionally grouped under category headings
 * or first-letter index headings. The constructor copies the feed's stories, appends an ad entry,
 * may put a character entry first, groups the stories when isCategoriesEnabled allows it, fixes
 * listSize at stories plus headings, and starts loading the "navBox" ad into one shared container.
 * The base adapter then asks for headings through getCategoryView and itemsInSection, and for rows
 * through getListItemView. getListItemView fetches its story through getFeedStory, which reads
 * filteredStories while isSearching is set and stories otherwise. filter fills filteredStories
 * from the feed's own stories. Rows are built from templates and get GenericFeedListListener click
 * handlers, apart from the ad row and the character row.
 */
package com.evrorex.ui.builder.module;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrorex.R;
import com.evrorex.compat.ViewUtil;
import com.evrorex.service.config.ConfigService;
import com.evrorex.service.config.transfer.AdZone;
import com.evrorex.service.config.transfer.FeedInfo;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.SLTemplateModel;
import com.evrorex.service.config.transfer.Settings;
import com.evrorex.service.config.transfer.enums.SLModuleType;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.AnalyticsHelper;
import com.evrorex.service.util.BookmarkHelper;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.service.util.ImageStatic;
import com.evrorex.service.util.UserHelper;
import com.evrorex.ui.ABActivity;
import com.evrorex.ui.builder.ads.AdEventListener;
import com.evrorex.ui.builder.ads.AdStory;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.builder.template.LabelBuilder;
import com.evrorex.ui.builder.template.SlickDrawable;
import com.evrorex.ui.builder.template.TemplateBuilder;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.ColorFilterStateDrawable;
import com.evrorex.ui.framework.DataHelper;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.AdHelper;
import com.evrorex.ui.helper.ConfigHelper;
import com.samskivert.mustache.encode.LocalizeOperator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * CategorizedAdapter supplies isSearching and the category visibility calls used here; this class
 * keeps the story lists that its heading and row callbacks read.
 */
public class GenericFeedListAdaptor extends CategorizedAdapter {

    /**
     * Results of the latest filter call. The list is replaced on each call and read in place of
     * stories while isSearching is set.
     */
    private ArrayList<FeedStoryModel> filteredStories = new ArrayList<FeedStoryModel>();
    /**
     * Heading labels in the order they were first seen; a label's index here is the catPosition
     * passed to getCategoryView and itemsInSection.
     */
    private ArrayList<String> categories = new ArrayList<String>();
    /**
     * One list per category that ends up with at least one story, in the same order as categories;
     * itemsInSection reads the sizes.
     */
    private List<List<FeedStoryModel>> groupedStories = new ArrayList<List<FeedStoryModel>>();
    /**
     * Fixed once in the constructor and not updated afterwards; getCount returns it when no search
     * is active.
     */
    private int listSize = 0;
    /**
     * When true, isCategoriesEnabled returns false and rows are built as grid cells.
     */
    private boolean gridView = false;

    public BaseActivity getBaseActivity() {
        return baseActivity;
    }

    public Modules getModules() {
        return modules;
    }

    public FeedInfo getFeedInfo() {
        return feedInfo;
    }

    private BaseActivity baseActivity;
    private Modules modules;
    private FeedInfo feedInfo;
    private ArrayList<FeedStoryModel> stories;
    /**
     * Passed on to TemplateBuilder.buildCustomRow for both character rows and template rows.
     */
    private View parent;
    private SLNavigationLocation navLocation;
    /**
     * One shared invisible row, 1 pixel high, returned for positions with no story and for rows in
     * collapsed categories.
     */
    private LinearLayout NULL_VIEW;

    public GenericFeedListAdaptor() {
        super();
    }

    /**
     * The steps run in a fixed order: stories are copied and extended before categorizing,
     * gridView is set before isCategoriesEnabled reads it, and listSize is computed only after
     * categorizeStories may have dropped stories and added headings.
     */
    public GenericFeedListAdaptor(BaseActivity baseActivity, Modules modules, FeedInfo feedInfo, boolean gridView, View parent, SLNavigationLocation navLocation) {
        super();
        this.baseActivity = baseActivity;
        this.modules = modules;
        this.feedInfo = feedInfo;
        // The copy lets the ad and character entries be added without touching feedInfo's list;
        // filter still reads feedInfo's list, so search results never contain those extra entries.
        this.stories = new ArrayList<FeedStoryModel>(feedInfo.getStories());

        // add ads
        this.stories.add(new AdStory());

        this.parent = parent;
        this.navLocation = navLocation;
        this.NULL_VIEW = new LinearLayout(baseActivity);
        this.NULL_VIEW.setVisibility(View.INVISIBLE);
        this.NULL_VIEW.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1));

        // For isPs2App apps, the code climbs to the root module. Only if the root's generic
        // dictionary has "storyTemplate" and the character settings are non-empty does a CHAR
        // story go in at index 0, making it the first row.
        if (Session.getInstance().isPs2App()) {
           Modules ref = modules;
           while (ref.getParent() != null) {
              ref = ref.getParent();
           }
           if (ref.getGenericDictionary().containsKey("storyTemplate")) {
              Map<String, Object> charData = UserHelper.getCharSettings();
              if (!charData.isEmpty()) {
                 FeedStoryModel charStory = new FeedStoryModel();
                 charStory.setType(ConfigService.CHAR);
                 charStory.setData(charData);
                 this.stories.add(0, charStory);
              }
           }
        }

        // This must be set before isCategoriesEnabled and categorizeStories run, because both read
        // gridView.
        this.gridView = gridView;
        if (this.isCategoriesEnabled()) {
            categorizeStories();
        }

        // Example: 10 feed stories plus the ad entry give 11 stories; with 3 headings listSize is
        // 14. If indexing dropped 2 stories that had no value, it would be 9 + 3 = 12.
        this.listSize = this.stories.size() + categories.size();

        // Declared final so the anonymous listener can reach it. It starts GONE and becomes
        // visible only when onLoad reports an ad, so a failed or missing ad takes no space.
        final LinearLayout adContainer = new LinearLayout(baseActivity);
        this.adView = adContainer;
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adView.setLayoutParams(params);
        ((LinearLayout) adView).setGravity(Gravity.CENTER);
        adView.setVisibility(View.GONE);

        AdZone adZone = AdHelper.getInstance().findAdZoneByKey("navBox");
        // The ad is requested only when the "navBox" zone exists and is enabled and the new
        // container has no tag yet.
        if ((adZone != null) && (adView.getTag() == null) && adZone.isEnabled()) {
            AdHelper.getInstance().build(baseActivity, adZone, (ViewGroup) adView, new AdEventListener() {

                @Override
                public void onLoad(BaseActivity baseActivity, CompactMap<String, String> extras, boolean showCloseButton) {
                    adContainer.setVisibility(View.VISIBLE);
                    AnalyticsHelper.logEvent(baseActivity, "Ad Displayed", extras);
                }

                @Override
                public void onFailure(BaseActivity baseActivity, CompactMap<String, String> extras) {
                    adContainer.setVisibility(View.GONE);
                    AnalyticsHelper.logEvent(baseActivity, "Ad Failed", extras);
                }

                @Override
                public void onClose(BaseActivity baseActivity, CompactMap<String, String> extras) {
                    // the nav box ad is left up
                }

                @Override
                public void onAction(BaseActivity baseActivity, CompactMap<String, String> extras) {
                    AnalyticsHelper.logEvent(baseActivity, "Ad Action Taken", extras);
                }
            });
        }
    }

    /**
     * Groups stories in one of two modes. In index mode, used when gridView is set or
     * enableCategories is not TRUE, each story gets the first letter of its index value as its
     * category. In category mode, each story gets a category read from its data. feedSlider
     * modules in either mode keep each story's existing category.
     */
    @SuppressWarnings("unchecked")
    private void categorizeStories() {
        try {
            ArrayList<FeedStoryModel> storiesWithCategories = new ArrayList<FeedStoryModel>();

            // isCategoriesEnabled returns false for grid views, so when called from the
            // constructor this branch is reached only through enableCategories not being TRUE, and
            // it does nothing unless indexing is also on.
            if (gridView || !Boolean.TRUE.equals(modules.isEnableCategories())) {
                if (modules.isEnableIndexing()) {
                    if ("feedSlider".equalsIgnoreCase(modules.getModuleType())) {
                        // Every story is kept here, including ones with a null category, and that
                        // null then becomes a heading label.
                        for (FeedStoryModel story : this.stories) {
                            if (!this.categories.contains(story.getCategory())) {
                                this.categories.add(story.getCategory());
                            }
                            storiesWithCategories.add(story);
                        }
                    } else {
                        // Example: a feed index of "data.title" becomes the field "title". Stories
                        // are sorted case-insensitively on that value, with missing values first.
                        final String field = modules.getFeedIndex().replace("data.", "");
                        Collections.sort(this.stories, new Comparator<FeedStoryModel>() {

                            @Override
                            public int compare(FeedStoryModel lhs, FeedStoryModel rhs) {
                                Map<String, Object> ldata = lhs.getData();
                                String lIndexValue = DataHelper.getNestedValue(ldata, field);
                                Map<String, Object> rdata = rhs.getData();
                                String rIndexValue = DataHelper.getNestedValue(rdata, field);
                                // A null value ranks before any non-null value, and two nulls
                                // count as equal.
                                if (lIndexValue == null) {
                                    return rIndexValue == null ? 0 : -1;
                                }
                                return rIndexValue == null ? 1 : lIndexValue.compareToIgnoreCase(rIndexValue);
                            }
                        });
                        for (FeedStoryModel story : this.stories) {
                            Map<String, Object> data = story.getData();
                            String indexValue = DataHelper.getNestedValue(data, field);
                            // Stories whose value is null or empty are left out of
                            // storiesWithCategories, and so are dropped from the list if any other
                            // story qualifies. Example: "apple" gets category "A" and adds heading
                            // "A" the first time it appears.
                            if ((indexValue != null) && (indexValue.length() != 0)) {
                                String letter = indexValue.substring(0, 1).toUpperCase();
                                story.setCategory(letter);
                                if (!this.categories.contains(letter)) {
                                    this.categories.add(letter);
                                }
                                storiesWithCategories.add(story);
                            }
                        }
                    }
                }
            } else {
                if ("feedSlider".equalsIgnoreCase(modules.getModuleType())) {
                    for (FeedStoryModel story : this.stories) {
                        if (!this.categories.contains(story.getCategory())) {
                            this.categories.add(story.getCategory());
                        }
                        storiesWithCategories.add(story);
                    }
                } else {
                    // In category mode the raw value can be relabelled. Example: with value "3"
                    // and a dictionary entry "cat_3", the entry's localized text becomes the
                    // category; a missing or blank entry keeps "3".
                    String field = modules.getFeedCategory().replace("data.", "");
                    for (FeedStoryModel story : this.stories) {
                        Map<String, Object> data = story.getData();
                        String cat = DataHelper.getNestedValue(data, field);
                        if ((cat != null) && !cat.isEmpty()) {
                            String moduleCat = (String) modules.getGenericDictionary().get("cat_" + cat);
                            if ((moduleCat != null) && (moduleCat.trim().length() > 0)) {
                                cat = ConfigHelper.localizeViaMustache(moduleCat);
                            }
                            story.setCategory(cat);
                            if (!this.categories.contains(cat)) {
                                this.categories.add(cat);
                            }
                            storiesWithCategories.add(story);
                        }
                    }
                }
            }
            // The filtered list replaces stories only when at least one story received a category.
            // Any entry without a usable value, the appended ad entry included, is then gone from
            // the rows.
            if (storiesWithCategories.size() > 0) {
                stories = storiesWithCategories;
            }
            // Rows are read from stories by position under each heading, so the stories are put
            // in category order, keeping the feed order within a category.
            Collections.sort(this.stories, new Comparator<FeedStoryModel>() {

                @Override
                public int compare(FeedStoryModel lhs, FeedStoryModel rhs) {
                    // Example: with categories [B, A], every story in B sorts before every story
                    // in A.
                    return categories.indexOf(lhs.getCategory()) - categories.indexOf(rhs.getCategory());
                }
            });
            // Each category's stories are gathered in their sorted order. A story whose category
            // is null matches no heading and lands in no group.
            for (String cat : this.categories) {
                List<FeedStoryModel> categorizedStories = new ArrayList<FeedStoryModel>();
                for (FeedStoryModel story : this.stories) {
                    if ((story.getCategory() != null) && story.getCategory().equals(cat)) {
                        categorizedStories.add(story);
                    }
                }
                if (categorizedStories.size() > 0) {
                    groupedStories.add(categorizedStories);
                }
            }
        } catch (Exception ex) {
            // if an exception makes it to here, something bad happened.  We will disable categories
            // and report it.
            modules.setEnableCategories(false);
            // Only the log is written; headings already added to categories before the failure are
            // kept.
            Log.e("categorizeStories", Log.getStackTraceString(ex));
        }

        // When no heading was found, categories are switched off on the module, so later readers
        // of its flag see that no grouping applies.
        if (this.categories.size() == 0) {
            modules.setEnableCategories(false);
        }
    }

    /**
     * Returns false for grid views. It also returns false when the index field still has a dot
     * after "data." is removed (for example "data.author.name" gives "author.name"), and when
     * neither categories nor indexing is TRUE. A null flag counts as false.
     */
    @Override
    public boolean isCategoriesEnabled() {
        boolean enableCategories;
        boolean enableIndexing;
        String field = modules.getFeedIndex() != null ? modules.getFeedIndex().replace("data.", "") : "";

        if (modules.isEnableCategories() != null && modules.isEnableCategories()) {
            enableCategories = true;
        } else {
            enableCategories = false;
        }

        if (modules.isEnableIndexing() != null && modules.isEnableIndexing()) {
            enableIndexing = true;
        } else {
            enableIndexing = false;
        }

        return gridView || field.indexOf(".") != -1 || (!enableCategories && !enableIndexing) ? false : true;
    }

    @Override
    public int itemsInSection(int catIndex) {
        // Returns 0 for any index with no group, so an out-of-range section shows no rows.
        return (groupedStories != null) && (groupedStories.size() > catIndex) && (groupedStories.get(catIndex) != null) ? groupedStories.get(catIndex).size() : 0;
    }

    @Override
    public View getCategoryView(View convertView, final int catPosition) {
        View view;
        // The heading colours and text colour come from the app-wide settings, not from the
        // module.
        Settings settings = Session.getInstance().getConfig().getSettings();

        // A missing, null or blank label gets an empty LinearLayout in place of a heading. Each
        // heading is inflated fresh, and convertView is not reused.
        if ((categories.size() > catPosition) && (categories.get(catPosition) != null) && (categories.get(catPosition).trim().length() > 0)) {
            view = View.inflate(baseActivity, R.layout.feed_cat_heading, null);
            // Grid headings keep the layout's own background. List headings get a flat colour
            // under holo and a SlickDrawable section-header otherwise.
            if (!gridView) {
                if (ActionBarBuilder.getInstance().isHolo()) {
                    view.setBackgroundDrawable(new ColorDrawable(ConvertHelper.hexToDecimal(settings.getHeadingColor())));
                } else {
                    view.setBackgroundDrawable(new SlickDrawable(ConvertHelper.hexToDecimal(settings.getHeadingColor()), SlickDrawable.SectionType.sectionheader));
                }
            }

            TextView tv = (TextView) view.findViewById(R.id.subheading);
            tv.setTextColor(ConvertHelper.hexToDecimal(settings.getHeadingTextColor()));
            if (catPosition < categories.size()) {
                String text = categories.get(catPosition);
                // localize the text via mustache
                text = new LocalizeOperator(null).operate(text);
                tv.setText(text);
            } else {
                tv.setText("");
            }

            // set the font
            Typeface typeface = ABActivity.getTypeFace();
            if (typeface != null) {
                tv.setTypeface(typeface);
            }

            //set the expanding information
            //only monitor it when its enabled
            if (modules.isEnableExpanding()) {
                // The expand icon is set up only when the inflated layout contains it. The click
                // handler that toggles the section is attached only in that case too.
                ImageView expandButton = (ImageView) view.findViewById(R.id.expand_button);

                if (expandButton != null) {
                    //set to visible
                    expandButton.setVisibility(View.VISIBLE);

                    //show collapse/expand according to the category's visibility
                    if (this.getCatVisibility(catPosition)) {
                        expandButton.setImageResource(R.drawable.navigation_collapse);
                    } else {
                        expandButton.setImageResource(R.drawable.navigation_expand);
                    }

                    //set the touch click to perform the open/close
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // This flips the stored visibility for this section. getListItemView
                            // then returns NULL_VIEW for the rows of collapsed sections.
                            GenericFeedListAdaptor.this.triggerCatVisibility(catPosition);
                        }
                    });
                }
            }

        } else {
            view = new LinearLayout(baseActivity);
        }
        return view;
    }

    @Override
    public int getCount() {
        // While searching, the count is just the matches, with no heading rows added.
        return (this.isSearching ? filteredStories.size() : listSize);
    }

    /**
     * Filters the feed for a particular search
     *
     * @param searchPosition which search field (1-5) to match against
     * @param filter the text to look for
     */
    public void filter(int searchPosition, String filter) {
        // isSearching is only ever set to true here, never cleared. A blank filter leaves it
        // unchanged, and since every string contains "", a blank filter matches every story.
        if (filter.trim().length() > 0) {
            this.isSearching = true;
        }
        String lowerCaseFilter = filter.toLowerCase();
        // Search runs over feedInfo's original stories, so the results are uncategorized and hold
        // no ad or character entries. Any searchPosition outside 1 to 5 gives an empty list.
        filteredStories = new ArrayList<FeedStoryModel>();
        for (FeedStoryModel feedStoryModel : feedInfo.getStories()) {
            switch (searchPosition) {
                case 1:
                    if (feedStoryModel.getSearchField1().toLowerCase().contains(lowerCaseFilter)) {
                        filteredStories.add(feedStoryModel);
                    }
                    break;
                case 2:
                    if (feedStoryModel.getSearchField2().toLowerCase().contains(lowerCaseFilter)) {
                        filteredStories.add(feedStoryModel);
                    }
                    break;
                case 3:
                    if (feedStoryModel.getSearchField3().toLowerCase().contains(lowerCaseFilter)) {
                        filteredStories.add(feedStoryModel);
                    }
                    break;
                case 4:
                    if (feedStoryModel.getSearchField4().toLowerCase().contains(lowerCaseFilter)) {
                        filteredStories.add(feedStoryModel);
                    }
                    break;
                case 5:
                    if (feedStoryModel.getSearchField5().toLowerCase().contains(lowerCaseFilter)) {
                        filteredStories.add(feedStoryModel);
                    }
                    break;
            }
        }

        // The adapter is told about the change only when the action bar is not holo.
        if (!ActionBarBuilder.getInstance().isHolo()) {
            this.notifyDataSetChanged();
        }
    }

    /**
     * Returns null when the position is past the end of the active list; getListItemView turns
     * that null into NULL_VIEW. The position indexes the list directly, which works because
     * categorizeStories left stories in heading order.
     */
    public FeedStoryModel getFeedStory(int position) {
        FeedStoryModel model = null;
        if (this.isSearching) {
            if (filteredStories.size() > position) {
                model = filteredStories.get(position);
            }
        } else {
            if (stories.size() > position) {
                model = stories.get(position);
            }
        }
        return model;
    }

    /**
     * Chooses a row by story kind: a missing story gives NULL_VIEW, the ad entry gives the shared
     * adView, a CHAR story gives a character row, and any other story gives a template row or a
     * built-in fallback row.
     */
    @Override
    public View getListItemView(View convertView, int itemPosition, int catPosition) {
        View layout = null;
        FeedStoryModel story = getFeedStory(itemPosition);
        if (story == null) {
            layout = NULL_VIEW;
        } else {
            if (story instanceof AdStory) {
                layout = this.adView;
            } else {
               // The character row uses the root module's "storyTemplate" and opens character
               // selection when tapped. If building it fails, an empty layout is used.
               if (story.getType() != null && story.getType().equalsIgnoreCase(ConfigService.CHAR)) {
                  // The character template id is stored as a string in the root module's
                  // dictionary and parsed to an int before the config's templates are looked up.
                  Modules ref = modules;
                  while (ref.getParent() != null) {
                     ref = ref.getParent();
                  }
                  int templateId = Integer.parseInt((String) ref.getGenericDictionary().get("storyTemplate"));
                  SLTemplateModel templateModel = Session.getInstance().getConfig().getTemplates().get(templateId);
                  try {
                     layout = TemplateBuilder.getInstance().buildCustomRow(null, baseActivity, templateModel, story, modules, parent);
                     layout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                           BaseActivity.selectCurrentCharacter(baseActivity);
                        }
                     });
                  } catch (Exception e) {
                     Log.e("getListItemView", e.getMessage(), e);
                     layout = new LinearLayout(baseActivity);
                  }
               } else {
                   //collapsed categories show an empty view when expanding is enabled
                   if (modules.isEnableExpanding() && !this.getCatVisibility(catPosition)) {
                       // Rows in collapsed sections are hidden only when expanding is enabled on
                       // the module.
                       return NULL_VIEW;
                   }

                    // A story's own template id wins when the config has that template; otherwise
                    // the module's template id is used if the config has it; otherwise the id
                    // stays -1. Example: a story with template id 7 unknown to the config falls
                    // back to the module's id.
                    Integer templateId = -1;
                    Map<String, Object> storyData = story.getData();
                    if (storyData.containsKey(BookmarkHelper.TEMPLATE_ID) && Session.getInstance().getConfig().getTemplates().containsKey(storyData.get(BookmarkHelper.TEMPLATE_ID))) {
                        templateId = (Integer) storyData.get(BookmarkHelper.TEMPLATE_ID);
                    } else if (Session.getInstance().getConfig().getTemplates().containsKey(modules.getTemplateId())) {
                        templateId = modules.getTemplateId();
                    }
                    // Without a valid template, only lanrodex modules get a built-in row; others get
                    // an empty layout.
                    if ((templateId == null) || (templateId <= 0) || (itemPosition < 0)) {
                        if (("" + SLModuleType.lanrodex).equals(modules.getModuleType())) {
                            Settings settings = Session.getInstance().getConfig().getSettings();
                            ViewGroup row = (ViewGroup) View.inflate(baseActivity, R.layout.lanrodex_row, null);
                            StateListDrawable backgroundStateList = new StateListDrawable();
                            SlickDrawable normalBackground = new SlickDrawable(ConvertHelper.hexToDecimal(settings.getShellBackgroundColor()), SlickDrawable.SectionType.detailitem);
                            SlickDrawable selectedBackground = new SlickDrawable(ConvertHelper.hexToDecimal(settings.getShellSelectedBackgroundColor()), SlickDrawable.SectionType.detailitem);
                            backgroundStateList.addState(new int[]{android.R.attr.state_pressed}, selectedBackground);
                            backgroundStateList.addState(new int[]{-android.R.attr.state_pressed}, normalBackground);
                            ViewUtil.setBackgroundDrawable(row, backgroundStateList);
                            // Both backgrounds are sized from the row's current width and height,
                            // doubling the width and halving the height.
                            selectedBackground.rebase(row.getWidth() * 2, row.getHeight() / 2);
                            normalBackground.rebase(row.getWidth() * 2, row.getHeight() / 2);

                            // The title text comes from the story's "title" data entry, converted
                            // with string concatenation, so a missing entry shows as "null".
                            TextView tv = LabelBuilder.getInstance().getTextView(baseActivity, row, R.id.lanrodex_title, "", "", "", settings.getShellTextColor(), settings.getShellSelectedTextColor());
                            tv.setText("" + story.getData().get("title"));

                            // set the font
                            Typeface typeface = ABActivity.getTypeFace();
                            if (typeface != null) {
                                tv.setTypeface(typeface);
                            }

                            ImageView imageView = (ImageView) row.findViewById(R.id.lanrodex_image);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            // Both the image and the chat icon are forced to 45dp squares,
                            // converted to pixels for this activity.
                            imageView.getLayoutParams().height = ConvertHelper.pixelsFromDip(45.0F, baseActivity);
                            imageView.getLayoutParams().width = ConvertHelper.pixelsFromDip(45.0F, baseActivity);

                            ImageView chatIcon = (ImageView) row.findViewById(R.id.chat_icon);
                            Bitmap bmp = ImageStatic.getInstance().getOptimizedImage("custom-ps2-social.png", baseActivity);
                            // The icon is drawn in the shell text colour, and in the selected text
                            // colour when the row is pressed.
                            chatIcon.setImageDrawable(new ColorFilterStateDrawable(bmp, ConvertHelper.hexToDecimal(settings.getShellTextColor()), ConvertHelper.hexToDecimal(settings.getShellSelectedTextColor())));
                            chatIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            chatIcon.getLayoutParams().height = ConvertHelper.pixelsFromDip(45.0F, baseActivity);
                            chatIcon.getLayoutParams().width = ConvertHelper.pixelsFromDip(45.0F, baseActivity);

                            layout = row;
                            // The listener receives itemPosition, an index into whichever list
                            // getFeedStory read from.
                            layout.setOnClickListener(new GenericFeedListListener(baseActivity, modules, this, itemPosition));
                        } else {
                            layout = new LinearLayout(baseActivity);
                        }
                    } else {
                        SLTemplateModel templateModel = Session.getInstance().getConfig().getTemplates().get(templateId);
                        // The story is filled from the template before the view is built, and both
                        // steps use the same templateModel.
                        TemplateBuilder.getInstance().fillStory(story, templateModel);
                        try {
                            // Grid views get cells and list views get rows. The value passed in is
                            // still null at this point, so a new view is built each time.
                            if (gridView) {
                                layout = TemplateBuilder.getInstance().buildCustomCell((ViewGroup) layout, baseActivity, templateModel, story);
                            } else {
                                layout = TemplateBuilder.getInstance().buildCustomRow((ViewGroup) layout, baseActivity, templateModel, story, modules, parent);
                            }
                            // Tapping a row opens detail only when the template does not disable
                            // detail.
                            if (!templateModel.getOptions().getDisableDetail()) {
                                layout.setOnClickListener(new GenericFeedListListener(baseActivity, modules, this, itemPosition));
                            }
                            layout.setSoundEffectsEnabled(false);
                        } catch (ABSystemException ex) {
                        }
                    }
               }
            }
        }
        return layout;
    }

    @Override
    public Modules getItem(int position) {
        // This returns a submodule by position, not a story; row stories come from getFeedStory.
        return this.modules.getSubModules().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply their positions, so an id is not tied to a particular story.
        return (long) position;
    }

    public ArrayList<FeedStoryModel> getStories() {
        // Returns the list used for rows itself, after categorizing and the added entries, not a
        // copy.
        return stories;
    }

    /**
     * The container built in the constructor. The same instance is returned for every ad row.
     */
    private View adView;

    public View getAdView() {
        return adView;
    }

    public View getParent() {
        return parent;
    }

    public SLNavigationLocation getNavLocation() {
        return navLocation;
    }
}
