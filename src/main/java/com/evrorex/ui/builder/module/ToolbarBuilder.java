/*
 * Fills a horizontal toolbar layout with image buttons from a configured button set, through one
 * shared instance. The build step reads the current module and settings from the session and picks
 * a background color. It may add a search button, then walks the button set and adds a button for
 * each entry that has an image name and a requested location, skipping previous/next entries at
 * the ends of the story list. Each added button gets a ToolbarButtonListener carrying the story
 * and user data, and hide clears and hides the layout.
 */
package com.evrorex.ui.builder.module;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrorex.R;
import com.evrorex.service.config.transfer.ButtonInfo;
import com.evrorex.service.config.transfer.ButtonSet;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.Settings;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.BookmarkHelper;
import com.evrorex.service.util.BookmarkType;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.service.util.ImageStatic;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;

import java.util.HashSet;
import java.util.Map;

public class ToolbarBuilder {
	/**
	 * Created eagerly; the protected constructor leaves getInstance as the way in for code outside
	 * this package and its subclasses.
	 */
	private static ToolbarBuilder instance = new ToolbarBuilder();
	
	protected ToolbarBuilder() { }
	public static ToolbarBuilder getInstance() {
		return(instance);
	}
	
	/**
	 * Rebuilds the toolbar from scratch. A null layout or null locations set leaves it untouched,
	 * and with no current module it is made invisible but keeps its old children. userData must
	 * not be null, since isEmpty is called on it.
	 */
	public void build(BaseActivity baseActivity, LinearLayout toolbarLayout, HashSet<String> locations, String buttonSetId, FeedStoryModel story, Map<String, Object> userData) throws ABSystemException {
		if (toolbarLayout != null) {
			if (locations == null) return;
			
			Modules module = Session.getInstance().getCurrentModule();
			// Kept hidden during the rebuild; the final visibility is set at the end from the
			// child count.
			toolbarLayout.setVisibility(LinearLayout.INVISIBLE);
			
			if (module != null) {
				Settings settings = Session.getInstance().getConfig().getSettings();
				Map<String, ButtonSet> buttonSettings = settings.getButtonSettings();
				toolbarLayout.removeAllViews();
				
				// The background falls back from the random color to the logo bar color to a fixed
				// hex literal, each treated as missing when null or blank.
				String color = settings.getRandomColor2();
				if (color == null || color.trim().length() == 0) color = settings.getLogoBarColor();
				if (color == null || color.trim().length() == 0) color = "292525";
				int backgroundColor = ConvertHelper.hexToDecimal(color);
				// Ps2 apps use a transparent background whatever color is configured.
				if (Session.getInstance().isPs2App()) backgroundColor = Color.TRANSPARENT;

				if (!userData.isEmpty()) {
					// With user data present the color keeps its RGB but gets alpha 50 of 255,
					// about 20 percent opacity; a transparent Ps2 background has zero RGB, so it
					// becomes a faint black.
					backgroundColor = Color.argb(50, Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor));
				}
				
				// The built-in search button is added only outside holo mode, when the search
				// location is requested and the activity is not modal; it is tagged with the
				// location name and comes before any configured buttons.
				if (!ActionBarBuilder.getInstance().isHolo()) {
					if (locations.contains(ButtonInfo.ButtonLocation.search.toString())) {
						if (!baseActivity.isModal()) {
							View buttonLayout = View.inflate(baseActivity, R.layout.toolbar_button, null);
							buttonLayout.setTag(ButtonInfo.ButtonLocation.search.toString());
							ImageButton btn = (ImageButton)buttonLayout.findViewById(R.id.toolbar_button_imagebutton);
							btn.setImageResource(R.drawable.searchicon);
							btn.setSoundEffectsEnabled(false);
							if (Session.getInstance().isPs2App()) btn.setBackgroundColor(Color.TRANSPARENT);
							btn.setOnClickListener(new HeaderButtonListener(baseActivity, module, "search"));
							toolbarLayout.addView(buttonLayout);
						}
					}
				}
				
				if (buttonSetId != null && buttonSetId.trim().length() > 0) {
					if (buttonSettings != null) {
						ButtonSet buttonSet = null;
						
						// The id is trimmed before lookup; an unknown id adds no configured
						// buttons and leaves the background color unapplied.
						if (buttonSettings.containsKey(buttonSetId.trim())) {
							buttonSet = buttonSettings.get(buttonSetId.trim());
							
							if (toolbarLayout != null) {
								toolbarLayout.setBackgroundColor(backgroundColor);
								// Weight 1 on every configured button splits the spare toolbar
								// width equally among them.
								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
								layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
								
								for (ButtonInfo buttonInfo : buttonSet.getButtonConfiguration()) {
									if (buttonInfo != null) {
										ImageButton btn = null;
										View buttonLayout = null;
										
										if (buttonInfo.getNormalImageName() != null) {
											if (buttonInfo.getLocation() != null && locations.contains(buttonInfo.getLocation().trim())) {
												String buttonAction = buttonInfo.getAction();
												boolean showButton = true;
												// Previous actions are hidden at story position 0
												// and next actions at the last index; with 5
												// stories, position 4 hides nextNote and nextItem.
												if ("module://previousNote".equalsIgnoreCase(buttonAction)) {
													if (Session.getInstance().getStoryPosition() == 0) {
														showButton = false;
													}
												} else if ("module://nextNote".equalsIgnoreCase(buttonAction)) {
													if (Session.getInstance().getStoryPosition() == (Session.getInstance().getFeedInfo().getStories().size() - 1)) {
														showButton = false;
													}
												} else if ("module://previousItem".equalsIgnoreCase(buttonAction)) {
													if (Session.getInstance().getStoryPosition() == 0) {
														showButton = false;
													}
												} else if ("module://nextItem".equalsIgnoreCase(buttonAction)) {
													if (Session.getInstance().getStoryPosition() == (Session.getInstance().getFeedInfo().getStories().size() - 1)) {
														showButton = false;
													}
												}
												
												if (showButton) {
													buttonLayout = View.inflate(baseActivity, R.layout.toolbar_button, null);
													buttonLayout.setLayoutParams(layoutParams);
													buttonLayout.setTag(buttonInfo.getAction());
													btn = (ImageButton)buttonLayout.findViewById(R.id.toolbar_button_imagebutton);
													
													// A nonzero icon from the action bar builder,
													// outside Ps2 apps, is used as a resource image;
													// otherwise the configured image is loaded and
													// tinted.
													int icon = ActionBarBuilder.getInstance().action2Icon(baseActivity, buttonInfo);
													if (icon != 0 && !Session.getInstance().isPs2App()) {
														if (story != null) {
															// For a bookmarked story the bookmark toggle shows
															// the platform's filled star instead.
															if ("evrorex://toggleBookmark".equals(buttonInfo.getAction())) {
																if (BookmarkHelper.isBookmarked(baseActivity, story, module, BookmarkType.bookmark)) {
																	icon = android.R.drawable.star_big_on;
																}
															}
														}
														
														btn.setImageResource(icon);
														btn.setBackgroundColor(Color.TRANSPARENT);
													} else {
														BitmapDrawable d = new BitmapDrawable(null, ImageStatic.getInstance().getOptimizedImage(buttonInfo.getNormalImageName(), baseActivity));
														
														if (ActionBarBuilder.getInstance().isHolo() || Session.getInstance().isPs2App()) {
															btn.setBackgroundColor(Color.TRANSPARENT);
														}
														
														int color2;
														
														// The toggled color applies only to the bookmark
														// toggle with a story and a non-empty toggled color;
														// every other case uses the normal color, or a fixed
														// semi-transparent white in Ps2 apps.
														if (story != null && buttonInfo.getToggledImageColor() != null && buttonInfo.getToggledImageColor().length() > 0 && "evrorex://toggleBookmark".equals(buttonInfo.getAction())) {
															if (BookmarkHelper.isBookmarked(baseActivity, story, module, BookmarkType.bookmark)) {
																color2 = ConvertHelper.hexToDecimal(buttonInfo.getToggledImageColor());
																if (Session.getInstance().isPs2App()) {
																	btn.setBackgroundColor(Color.TRANSPARENT);
																	// OR-ing 0x77000000 sets the 0x77 alpha bits over
																	// the decoded color; SRC_IN paints that color in the
																	// image's shape, while SRC_ATOP elsewhere tints the
																	// image's opaque pixels.
																	d.setColorFilter(0x77000000 | color2, PorterDuff.Mode.SRC_IN);
																} else {
																	d.setColorFilter(color2, PorterDuff.Mode.SRC_ATOP);
																}
															} else {
																if (Session.getInstance().isPs2App()) {
																	btn.setBackgroundColor(Color.TRANSPARENT);
																	d.setColorFilter(0x77FFFFFF, PorterDuff.Mode.SRC_IN);
																} else {
																	color2 = ConvertHelper.hexToDecimal(buttonInfo.getNormalImageColor());
																	d.setColorFilter(color2, PorterDuff.Mode.SRC_ATOP);
																}
															}
														} else {
															if (Session.getInstance().isPs2App()) {
																btn.setBackgroundColor(Color.TRANSPARENT);
																d.setColorFilter(0x77FFFFFF, PorterDuff.Mode.SRC_IN);
															} else {
																color2 = ConvertHelper.hexToDecimal(buttonInfo.getNormalImageColor());
																d.setColorFilter(color2, PorterDuff.Mode.SRC_ATOP);
															}
														}
														
														
														btn.setImageDrawable(d);
														btn.setScaleType(ImageView.ScaleType.FIT_CENTER);
														// The tinted image button is fixed at 40 by 40 dp,
														// converted to pixels for this activity.
														btn.getLayoutParams().height = ConvertHelper.pixelsFromDip(40, baseActivity);
														btn.getLayoutParams().width = ConvertHelper.pixelsFromDip(40, baseActivity);
														
														if (Session.getInstance().isPs2App()) {
															buttonLayout.setBackgroundColor(backgroundColor);
														} else {
															buttonLayout.setBackgroundColor(backgroundColor);
														}
													}
												}
												
												// btn stays null when the entry is hidden, so hidden
												// entries add no view and no listener.
												if (btn != null) {
													btn.setSoundEffectsEnabled(true);
													btn.setOnClickListener(new ToolbarButtonListener(baseActivity, module, buttonInfo, story, userData));
													toolbarLayout.addView(buttonLayout);
												}
												
											}
										}
									}
								}
							}
						}
					}
				}
				
				// Shown only when at least one button, search or configured, was added.
				toolbarLayout.setVisibility(toolbarLayout.getChildCount() > 0 ? LinearLayout.VISIBLE : LinearLayout.INVISIBLE);
			}
		}
	}
	
	/**
	 * Removes all buttons and hides the toolbar; a null layout is ignored.
	 */
	public void hide(LinearLayout toolbarLayout) {
		if (toolbarLayout != null) {
			toolbarLayout.removeAllViews();
			toolbarLayout.setVisibility(LinearLayout.INVISIBLE);
		}
	}
}
