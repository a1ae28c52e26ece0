package com.evrorex.ui.builder.template;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.evrorex.R;
import com.evrorex.service.config.transfer.SLTemplateComponentModel;
import com.evrorex.service.config.transfer.Settings;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.ui.ABActivity;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.ImageNames;

/**
 * Builds and styles labels.
 *
 */
public class LabelBuilder implements ImageNames{

	/** The instance. */
	private static LabelBuilder instance = new LabelBuilder();

	
	/**
	 * Instantiates a new label builder.
	 */
	protected LabelBuilder() {
	}

	/**
	 * Gets the single instance of LabelBuilder.
	 * 
	 * @return single instance of LabelBuilder
	 */
	public static LabelBuilder getInstance() {
		// One shared instance is created when the class loads.
		return instance;
	}

	/**
	 * Create a new label.
	 * 
	 * @param activity
	 *            the activity
	 * @param layoutItem
	 *            the layout item
	 * @param resource
	 *            the resource
	 * @param fontSize
	 *            the font size
	 * @param fontName
	 *            the font name
	 * @param backgroundColor
	 *            the background color
	 * @param fontColor
	 *            the font color
	 * @return the text view
	 */
	public TextView getTextView(BaseActivity activity, View layoutItem, int resource, String fontSize, String fontName, String backgroundColor, String fontColor, String selectedFontColor) {
		return getTextView(activity, layoutItem, resource, fontSize, fontName, backgroundColor, fontColor, selectedFontColor, 1);
	}
	
	/**
	 * Create a new label.
	 * 
	 * @param activity
	 *            the activity
	 * @param layoutItem
	 *            the layout item
	 * @param resource
	 *            the resource
	 * @param fontSize
	 *            the font size
	 * @param fontName
	 *            the font name
	 * @param backgroundColor
	 *            the background color
	 * @param fontColor
	 *            the font color
	 * @return the text view
	 */
	public TextView getTextView(BaseActivity activity, View layoutItem, int resource, String fontSize, String fontName, String backgroundColor, String fontColor, String selectedFontColor, float addFontScale) {

		// Final text size is the configured size times the resource scaling times addFontScale,
		// e.g. 14 x 1.2 x 1 = 16.8.
		float fontsize = 0;
		float defaultFontsize = 0;
		float fontScaling = 0;

		float actualFontSize = 0;

		TextView tv;

		Resources resources = activity.getResources();

		// A positive resource id is looked up in layoutItem if given, else in the activity; zero
		// or negative always builds a fresh TextView.
		if (resource > 0 && layoutItem != null) {
			tv = (TextView) layoutItem.findViewById(resource);
		} else if (resource > 0) {
			tv = (TextView) activity.findViewById(resource);
		} else {
			tv = new TextView(activity);
		}

		// An id that is not found in the searched view also falls back to a new, unattached
		// TextView.
		if (tv == null) {
			tv = new TextView(activity);
		}

		defaultFontsize = ConvertHelper.stringToFloat(resources.getString(R.string.ui_default_font_size));
		fontScaling = ConvertHelper.stringToFloat(resources.getString(R.string.ui_default_font_size_scaling));

		// fontSize must not be null; an empty string means the default size, and an unparsable one
		// also falls back to the default.
		if (fontSize.length() > 0) {
			fontsize = ConvertHelper.stringToFloat(fontSize, defaultFontsize);
		} else {
			fontsize = defaultFontsize;
		}

		actualFontSize = fontsize * fontScaling;
		tv.setTextSize(actualFontSize * addFontScale);

		// fontName must not be null; only a name ending in "bold" (any case) changes the style,
		// and only bold versus normal is taken from it.
		if (fontName.length() > 0) {
			tv.setTypeface(Typeface.DEFAULT, (fontName.toLowerCase().endsWith("bold")) ? Typeface.BOLD : Typeface.NORMAL);
		}
		if (backgroundColor != null && backgroundColor.length() > 0) {
			tv.setBackgroundColor(ConvertHelper.hexToDecimal(backgroundColor));
		}
		//support selected state for locations
		if (selectedFontColor != null && selectedFontColor.length() > 0 && fontColor != null && fontColor.length() > 0) {
			int[][] states = new int[][] { new int[] { -android.R.attr.state_pressed }, new int[] { android.R.attr.state_pressed }, };

			int[] colors = new int[] { ConvertHelper.hexToDecimal(fontColor), ConvertHelper.hexToDecimal(selectedFontColor)};

			ColorStateList textStateList = new ColorStateList(states, colors);
			tv.setTextColor(textStateList);
		} else if (fontColor != null && fontColor.length() > 0) {
			tv.setTextColor(ConvertHelper.hexToDecimal(fontColor));
		}

		// A global typeface set last replaces the face chosen from fontName above.
		Typeface tp = ABActivity.getTypeFace();
		if (tp != null) {
			tv.setTypeface(tp);
		}

		return tv;
	}

	/**
	 * Gets the label found in the provided view
	 * 
	 * @param layoutItem
	 *            the view to search
	 * @param resource
	 *            the resource id
	 * @return the label
	 */
	public TextView getTextViewFromXML(View layoutItem, int resource) {
		return (TextView) layoutItem.findViewById(resource);
	}

	/**
	 * Create a new label styled from a template component
	 * 
	 * @param baseActivity
	 *            the activity
	 * @param component
	 *            the component
	 * @param addFontScale
	 *            the additional font scale
	 * @return the text view
	 */
	public TextView getTextView(BaseActivity baseActivity, SLTemplateComponentModel component, float addFontScale) {
		// Passing no layout and id 0 always yields a new TextView styled from the component.
		return getTextView(baseActivity, null, 0, component.getFontSize(), component.getFontName(), component.getBackgroundColor(), component.getFontColor(), component.getSelectedFontColor(), addFontScale);
	}

	/**
	 * Apply style for header labels
	 * @param activity
	 * @param resource
	 * @param settings
	 * @return the text view
	 */
	public TextView getTextViewHeading(BaseActivity activity, int resource, Settings settings) {
		// Headings use the default size and no font name or selected colour, only the heading
		// background and text colours.
		return getTextView(activity, null, resource, "", "", settings.getHeadingColor(), settings.getHeadingTextColor(), "");
	}		
}
