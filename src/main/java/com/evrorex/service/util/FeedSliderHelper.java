/*
 * Builds and shows a dialog where the user switches feed modules on and off for the current
 * module, and saves the choices as a JSON FeedSliderPreferences object in shared preferences.
 * getFeedSliderConfig reads section definitions from the module's generic dictionary and merges
 * them with the saved preferences into groups of FeedSliderModule entries. showDialog draws each
 * group as a heading plus one toggle per resolvable route id, and each toggle is tagged with its
 * route id. When OK is pressed, collectPreferences walks the view tree to gather the checked route
 * ids, savePreferences stores them, and FeedSliderBuilder repopulates the stories. The static
 * visible flag is shared across calls to stop a second dialog from opening.
 */
package com.evrorex.service.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.Settings;
import com.evrorex.service.util.feedslider.FeedSliderModule;
import com.evrorex.service.util.feedslider.FeedSliderModuleGroup;
import com.evrorex.ui.builder.module.FeedSliderBuilder;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.ConfigHelper;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;

public class FeedSliderHelper
{
    /**
     * Shared-preferences key that holds the serialized FeedSliderPreferences.
     */
    private static String FEED_SLIDER_PREFS = "feed_slider_prefs";
    /**
     * Guards against opening a second dialog; it is reset by the OK and Cancel buttons and when the dialog is cancelled.
     */
    private static boolean visible = false;

    public static ArrayList<FeedSliderModuleGroup> getFeedSliderConfig(final Context context, final Modules currentModule)
    {

        // Preferences are loaded once, before the sections are parsed. The load can also rewrite a
        // stored value that fails to parse, as getPreferences does.
        FeedSliderPreferences prefs = getPreferences();

        // Filled in section order. A section's position here matches its index i in the dictionary
        // keys.
        final ArrayList<FeedSliderModuleGroup> sliderModuleGroups = new ArrayList<FeedSliderModuleGroup>();

        // scan generic dictionary for the sections
        if (currentModule.getGenericDictionary().containsKey("numberOfSections"))
        {
            // The count is converted with 0 as the default argument, and a count of zero or less
            // produces an empty result.
            int numberOfSections = ConvertHelper.stringToInt((String) currentModule.getGenericDictionary().get("numberOfSections"), 0);

            if (numberOfSections > 0)
            {
                for (int i = 0; i < numberOfSections; i++)
                {
                    // Keys are built from the section index. For i = 2, the lookups are
                    // section2heading, section2jumpIndex, section2modules and section2maxItems.
                    String moduleHeading = (String) currentModule.getGenericDictionary().get("section" + i + "heading");
                    String moduleGroupJumpIndex = (String) currentModule.getGenericDictionary().get("section" + i + "jumpIndex");
                    String moduleKeys = (String) currentModule.getGenericDictionary().get("section" + i + "modules");
                    // Integer.MAX_VALUE is passed as the default argument for the per-group item
                    // limit.
                    int maxItems = ConvertHelper.stringToInt((String) currentModule.getGenericDictionary().get("section" + i + "maxItems"), Integer.MAX_VALUE);

                    // section<i>modules is a comma-separated list of entries. Each entry is a
                    // route id, optionally followed by |name=value options, for example
                    // "news|disabled=true|defaultValue=true,sports".
                    String[] keys = moduleKeys.split("\\,");

                    FeedSliderModuleGroup sliderModuleGroup = new FeedSliderModuleGroup();

                    sliderModuleGroup.setHeading(moduleHeading);
                    sliderModuleGroup.setJumpIndex(moduleGroupJumpIndex);
                    sliderModuleGroup.setMaxItems(maxItems);

                    for (String key : keys)
                    {
                        // For "news|disabled=true", this split gives routeId "news" and one option
                        // string. The route id is always the first pipe-separated part.
                        String array[] = key.split("\\|");
                        String routeId = "";
                        boolean disabled = false;
                        boolean defaultValue = false;

                        if (array.length > 0)
                        {
                            routeId = array[0];

                            for (int x = 1; x < array.length; x++)
                            {
                                // Only options that split into exactly two parts are read, so
                                // "a=b=c" is ignored. Names match case-insensitively, and
                                // unrecognised names are skipped.
                                String[] option = array[x].split("\\=");

                                if (option.length == 2)
                                {
                                    if ("disabled".equalsIgnoreCase(option[0]))
                                    {
                                        disabled = ConvertHelper.stringToBoolean(option[1], false);
                                    }
                                    else if ("defaultValue".equalsIgnoreCase(option[0]))
                                    {
                                        defaultValue = ConvertHelper.stringToBoolean(option[1], false);
                                    }
                                }
                            }
                        }

                        // saved preferences override the configured default
                        if (prefs.getList().size() > 0)
                        {
                            // Once any route id has been saved, membership in the saved list
                            // decides every toggle's state. For example, a module missing from the
                            // list starts off even if its configured defaultValue is true. With an
                            // empty saved list, the configured defaults apply.
                            defaultValue = prefs.getList().contains(routeId);
                        }

                        FeedSliderModule sliderModule = new FeedSliderModule();
                        sliderModule.setRouteId(routeId);
                        sliderModule.setDisabled(disabled);
                        sliderModule.setValue(defaultValue);

                        sliderModuleGroup.getModules().add(sliderModule);
                    }

                    // A group is kept only if at least one entry was added to it.
                    if (sliderModuleGroup.getModules().size() > 0)
                    {
                        sliderModuleGroups.add(sliderModuleGroup);
                    }
                }
            }
        }

        return sliderModuleGroups;
    }

    /**
     * If parsing fails, prefs still holds the newly constructed default object. That default is
     * written back and also returned to the caller.
     */
    public static FeedSliderPreferences getPreferences()
    {
        // attempt to read preferences
        String data = IOHelper.getSharedPreferences(FEED_SLIDER_PREFS, "");

        FeedSliderPreferences prefs = new FeedSliderPreferences();

        try
        {
            // parse preferences
            prefs = ParserHelper.getObjectMapper().readValue(data, new TypeReference<FeedSliderPreferences>()
            {
            });
        }
        catch (Throwable ex)
        {
            Log.e("FeedSliderHelper", "Cannot deserialize slider preferences.");

            // save preferences anew
            savePreferences(prefs);
        }

        return prefs;
    }

    /**
     * A serialization failure is logged and skips the write, so the earlier stored value stays in
     * place.
     */
    public static void savePreferences(FeedSliderPreferences preferences)
    {
        try
        {
            String data = ParserHelper.getObjectMapper().writeValueAsString(preferences);

            IOHelper.writeSharedPreferences(FEED_SLIDER_PREFS, data);
        }
        catch (Throwable ex)
        {
            Log.e("FeedSliderHelper", "Cannot serialize slider preferences.");
        }
    }

    public static void showDialog(final BaseActivity context)
    {
        // A call made while the flag is set does nothing. The flag is set before any view is
        // built.
        if (!visible)
        {
            // first flag that we are showing the dialog
            visible = true;

            final Settings settings = Session.getInstance().getConfig().getSettings();

            // Colour hex strings from the configured settings are converted to integer colours.
            // They are used for the dialog background and for all text.
            final int bgColor = ConvertHelper.hexToDecimal(settings.getHeadingColor());
            final int txtColor = ConvertHelper.hexToDecimal(settings.getHeadingTextColor());

            final ScrollView scrollView = new ScrollView(context);
            scrollView.setPadding(5, 5, 5, 5);

            // This vertical container is the root that collectPreferences walks when OK is
            // pressed.
            final LinearLayout view = new LinearLayout(context);
            view.setOrientation(LinearLayout.VERTICAL);

            scrollView.addView(view);
            scrollView.setBackgroundColor(bgColor);

            final Modules module = Session.getInstance().getCurrentModule();

            // The dialog is built only when at least one group exists.
            ArrayList<FeedSliderModuleGroup> groups = getFeedSliderConfig(context, module);

            if (groups.size() != 0)
            {
                for (final FeedSliderModuleGroup group : groups)
                {
                    LinearLayout groupView = new LinearLayout(context);
                    groupView.setPadding(5, 5, 5, 5);
                    groupView.setHorizontalGravity(Gravity.CENTER);
                    groupView.setOrientation(LinearLayout.VERTICAL);
                    groupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    TextView groupHeading = new TextView(context);
                    groupHeading.setText(group.getHeading());
                    groupHeading.setPadding(5, 5, 5, 5);
                    groupHeading.setTypeface(null, Typeface.BOLD);
                    groupHeading.setGravity(Gravity.CENTER);
                    groupHeading.setTextColor(txtColor);
                    groupView.addView(groupHeading);

                    LinearLayout feedListView = new LinearLayout(context);
                    feedListView.setOrientation(LinearLayout.VERTICAL);
                    groupView.addView(feedListView);

                    for (FeedSliderModule feedSliderModule : group.getModules())
                    {
                        // An entry whose route id does not resolve to a module gets no row, so it
                        // can never be collected as checked and is left out of the saved list.
                        Modules routeModule = Session.getInstance().getModuleByRouteId(feedSliderModule.getRouteId());

                        if (routeModule != null)
                        {
                            RelativeLayout feedListItemView = new RelativeLayout(context);
                            feedListItemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                            // The two rules put the title at the left edge of the row and the
                            // toggle at the right edge.
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                            TextView feedHeadline = new TextView(context);
                            feedHeadline.setText(routeModule.getTabTitle());
                            feedHeadline.setTextColor(txtColor);
                            feedHeadline.setGravity(Gravity.LEFT);
                            feedHeadline.setLayoutParams(layoutParams);

                            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                            ToggleButton feedToggle = new ToggleButton(context);
                            feedToggle.setChecked(feedSliderModule.isValue());
                            // A disabled toggle shows its state but cannot be flipped.
                            // collectPreferences does not check the enabled state, so a disabled
                            // toggle that is checked is still saved.
                            feedToggle.setEnabled(!feedSliderModule.isDisabled());
                            feedToggle.setLayoutParams(layoutParams2);
                            // This tag is how collectPreferences maps a toggle back to its route
                            // id.
                            feedToggle.setTag(feedSliderModule.getRouteId());
                            feedToggle.setGravity(Gravity.RIGHT);

                            feedListItemView.addView(feedHeadline);
                            feedListItemView.addView(feedToggle);

                            feedListView.addView(feedListItemView);
                        }
                    }

                    view.addView(groupView);
                }

                AlertDialog.Builder localBuilder = new AlertDialog.Builder(context)
                        .setPositiveButton(ConfigHelper.localize("button_ok_message"), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // A fresh object is filled only from checked toggles, so the saved
                                // list replaces earlier choices instead of merging with them. If
                                // nothing is checked, the list is empty and the configured
                                // defaults apply next time.
                                FeedSliderPreferences prefs = new FeedSliderPreferences();

                                collectPreferences(prefs, view);

                                savePreferences(prefs);

                                dialog.dismiss();

                                // The stories are repopulated after the save, using the module
                                // captured when the dialog was opened.
                                FeedSliderBuilder.getInstance().repopulateStories(context, module, false, context.getDecorView());

                                // set visible flag
                                visible = false;
                            }
                        })
                        .setNegativeButton(ConfigHelper.localize("button_cancel_message"), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();

                                // set visible flag
                                visible = false;
                            }
                        });

                localBuilder.setView(scrollView);

                AlertDialog alertDialog = localBuilder.create();
                alertDialog.setTitle(ConfigHelper.localize("configure_feeds_message"));
                // Dismissing with the back button goes through onCancel rather than through either
                // button, so the flag has to be cleared here as well.
                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    public void onCancel(DialogInterface dialog)
                    {
                        // set visible flag
                        visible = false;
                    }
                });
                alertDialog.show();
            }
        }
    }

    /**
     * Walks the view tree depth-first. A ToggleButton adds its tag when it is checked and the tag
     * is a non-blank String, a ViewGroup has each child visited in order, and any other view is
     * ignored. Route ids therefore appear in layout order.
     */
    private static void collectPreferences(FeedSliderPreferences prefs, View view)
    {
        if (view instanceof ToggleButton)
        {
            ToggleButton toggle = (ToggleButton) view;

            Object tag = toggle.getTag();

            if (tag != null && tag instanceof String)
            {
                if (((String) tag).trim().length() > 0)
                {
                    if (toggle.isChecked())
                    {
                        prefs.getList().add("" + tag);
                    }
                }
            }
        }
        else if (view instanceof ViewGroup)
        {
            // ToggleButton is not a ViewGroup, so the check above catches toggles before this
            // branch.
            ViewGroup group = (ViewGroup) view;

            for (int i = 0; i < group.getChildCount(); i++)
            {
                collectPreferences(prefs, group.getChildAt(i));
            }
        }
    }
}
