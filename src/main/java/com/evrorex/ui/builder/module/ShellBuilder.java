/*
 * Builds a shell module's screen as a list or a grid. build picks the layout from the module's
 * shellType. In holo mode it makes sure the dual pane layout is in place and posts the creation of
 * a GenericShellNavigationFragment, whose populate later calls executeShellBuilder; otherwise it
 * sets the content view and calls executeShellBuilder at once. executeShellBuilder draws the
 * chrome, fills the list or grid with a ShellAdapter and applies the background, so the matching
 * layout must already be set when it runs.
 */
package com.evrorex.ui.builder.module;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrorex.R;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.Settings;
import com.evrorex.service.config.transfer.enums.SLModuleType;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.service.util.TemplateParser;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.builder.navigation.DrawableHelper;
import com.evrorex.ui.builder.template.LabelBuilder;
import com.evrorex.ui.fragments.GenericNavigationFragment;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.ImageNames;
import com.evrorex.ui.framework.Session;

import java.util.HashMap;

/**
 * Singleton: builds the shell list or grid view of a module
 */
public class ShellBuilder implements ImageNames {
    // instance
    private static ShellBuilder instance = new ShellBuilder();

    // type constants
    public static final String CUSTOM_GRID = "customgrid";

    /**
     * Protected do not allow instantiation
     */
    protected ShellBuilder() {
        // Exists only to defeat instantiation.
    }

    /**
     * Returns the single instance, created when the class loads.
     */
    public static ShellBuilder getInstance() {
        return instance;
    }

    /**
     * slModuleType is not read. Grid mode needs a non-null module and dictionary whose shellType
     * equals CUSTOM_GRID ignoring case.
     */
    public void build(final BaseActivity baseActivity, final Modules module, SLModuleType slModuleType, final SLNavigationLocation navLocation) throws ABSystemException {
        boolean gridView = false;
        if(module != null && module.getGenericDictionary() != null) {
            if(CUSTOM_GRID.equalsIgnoreCase( (String)module.getGenericDictionary().get("shellType"))) {
                gridView = true;
            }
        }
        final boolean isGrid = gridView;
        // The dual pane layout is set only when no navigation fragment exists yet, so an existing
        // pane is reused.
        if(ActionBarBuilder.getInstance().isHolo()) {
            // check to see if we should re-use the existing portion of the view.
            if(ActionBarBuilder.getInstance().getNavigationFragment(baseActivity) == null) {
                // set content view
                baseActivity.setContentView(R.layout.dualpane);
            }
            // Fragment creation is posted to the activity's handler and runs later from its queue;
            // the fragment then builds the shell in its populate step.
            baseActivity.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    GenericNavigationFragment fragment = new GenericShellNavigationFragment();
                    fragment.init(module, navLocation, (isGrid ? R.layout.shell_grid_navigation : R.layout.shell_list_navigation));
                    ActionBarBuilder.getInstance().addNavigationFragment(baseActivity, fragment);
                }
            });
        } else {
            baseActivity.setContentView((gridView ? R.layout.shell_grid : R.layout.shell_list));
            executeShellBuilder(baseActivity, module, baseActivity.getDecorView());
        }
    }

    /**
     * Does nothing for a null module. Any exception, from the chrome, the adapter or the
     * background, is logged under the ShellBuilder tag and not rethrown, so the screen may be left
     * partly built.
     */
    public static void executeShellBuilder(BaseActivity baseActivity, Modules module, View parent) throws ABSystemException {
        if(module != null) {
            try {
                ChromeBuilder.getInstance().build(baseActivity, module, SLNavigationLocation.unknown, module.getTabTitle());
                // see if this is a "grid"
                boolean gridView = CUSTOM_GRID.equalsIgnoreCase( (String)module.getGenericDictionary().get("shellType"));
                if(gridView) {
                    populateShellGrid(baseActivity, module, parent);
                } else {
                    populateShellList(baseActivity, module, parent);
                }
                // populate shell background
                applyBackground(baseActivity, module);
            } catch(Exception ex) {
                if(ex != null) {
                    Log.e("ShellBuilder", ex.getMessage() == null ? "no message" : ex.getMessage(), ex);
                } else {
                    Log.e("ShellBuilder", "" + ex, ex);
                }
            }
        }
    }

    private static void populateShellGrid(BaseActivity baseActivity, Modules module, View parent) throws ABSystemException {
        GridView mGridView = (GridView)baseActivity.findViewById(R.id.shell_GridView);
        // The column count comes from the module's grid size.
        mGridView.setNumColumns(module.getGridSize());
        ShellAdapter shellAdapter = new ShellAdapter(baseActivity, module, parent);
        mGridView.setAdapter(shellAdapter);
    }

    private static void populateShellList(BaseActivity baseActivity, Modules module, View parent) throws ABSystemException {
        Settings settings = Session.getInstance().getConfig().getSettings();

        ListView mListView = (ListView)baseActivity.findViewById(R.id.shell_ListView);
        // add the adapter to it.
        ShellAdapter shellAdapter = new ShellAdapter(baseActivity, module, parent);
        // PS2 apps use the heading color for the one-pixel divider, other apps the logo bar color.
        mListView.setDivider(new ColorDrawable(ConvertHelper.hexToDecimal((Session.getInstance().isPs2App() ? settings.getHeadingColor() : settings.getLogoBarColor()))));
        mListView.setDividerHeight(1);
        mListView.setAdapter(shellAdapter);

        // When the first section has a non-blank name and sections are enabled, the layout's
        // standalone subheading is hidden, because the adapter's rows already include section
        // headers.
        if(shellAdapter.getCategories() != null && shellAdapter.getCategories().size() > 0 && shellAdapter.getCategories().get(0) != null && shellAdapter.getCategories().get(0).trim().length() > 0) {
            if(shellAdapter.isCategoriesEnabled()) {
                TextView textView = LabelBuilder.getInstance().getTextViewHeading(baseActivity, R.id.subheading, settings);
                if(textView != null) {
                    textView.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Apply background to module if it is defined
     * @param baseActivity
     * @param module
     */
    private static void applyBackground(final BaseActivity baseActivity, final Modules module) {
        final View mView = baseActivity.findViewById(R.id.shell_layout);
        // get the hex color
        Settings settings = Session.getInstance().getConfig().getSettings();
        // light gray
        int defaultColor = 0xFFCCCCCC;
        // Falls back to opaque light gray when the settings or their shell background color are
        // missing; PS2 apps get a transparent shell layout whatever the color.
        if(settings != null && settings.getShellBackgroundColor() != null) {
            defaultColor = ConvertHelper.hexToDecimal(settings.getShellBackgroundColor());
        }
        // set it.
        if(mView != null) {
            if(Session.getInstance().isPs2App()) {
                // transparent
                mView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                // set to background color
                mView.setBackgroundColor(defaultColor);
            }
        }
        // check for module background image override
        if(module.getGenericDictionary().get("moduleBackgroundImage") != null && module.getGenericDictionary().get("moduleBackgroundImage").toString().trim().length() > 0) {
            // A non-blank moduleBackgroundImage is resolved by TemplateParser with fixed
            // screen-key and portrait values, so the chosen file does not vary with device or
            // orientation. The image is then set as the background from the handler.
            HashMap<String,String> map = new HashMap<String, String>();
            map.put("DEVICE_SCREEN_KEY", "iphone5");
            map.put("orientation", "portrait");
            final String fileName = TemplateParser.getInstance().parse(module.getGenericDictionary().get("moduleBackgroundImage").toString().trim(), map);
            // execute on a handler
            baseActivity.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    mView.setBackgroundDrawable(DrawableHelper.getInstance().getBitmapDrawable(0, fileName));
                }
            });
        }
    }

    /**
     * GenericShellNavigationFragment
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class GenericShellNavigationFragment extends GenericNavigationFragment {

        /**
         * Builds the shell into this fragment
         * @param savedInstanceState
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void populate(Bundle savedInstanceState) throws ABSystemException {
            // Builds the shell into this fragment's decor view, using the module given to init.
            ShellBuilder.executeShellBuilder((BaseActivity)getActivity(), getModule(), getDecorView());
        }

        @Override
        public void onResume() {
            super.onResume();
        }
    }
}
