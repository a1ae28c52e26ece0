/*
 * Builds Android views for feed stories from a configured template and fills a story's derived
 * fields from the same template. buildCustomRow makes a RelativeLayout row; for each template
 * component it parses the component's data field against a copy of the story data. It then places
 * a background, a label or a remote image at the component's frame, scaled from a 320-unit design
 * width to the parent's width. buildCustomCell makes a single ImageView from the first
 * remote-image component. fillStory parses the template options into the story's title, search
 * fields, action and URLs. Scaling reads parent.getWidth(), so a parent that has not been laid out
 * yet (width 0) yields zero-sized frames.
 */
package com.evrorex.ui.builder.template;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.SLFeedModel;
import com.evrorex.service.config.transfer.SLTemplateComponentModel;
import com.evrorex.service.config.transfer.SLTemplateModel;
import com.evrorex.service.config.transfer.SLTemplateOptionsModel;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.ABImageCache;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.service.util.ImageStatic;
import com.evrorex.service.util.LoadImagesAsyncTask;
import com.evrorex.service.util.TemplateParser;
import com.evrorex.ui.ABActivity;
import com.evrorex.ui.ABApplication;
import com.evrorex.ui.builder.module.GenericFeedListAdaptor;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;

import java.util.Map;

public class TemplateBuilder {

	/**
	 * Created eagerly when the class loads and handed out by getInstance; the protected
	 * constructor still allows subclasses.
	 */
	private static TemplateBuilder m_instance = new TemplateBuilder();

	protected TemplateBuilder() {
	}

	public static TemplateBuilder getInstance() {
		return m_instance;
	}

	/**
	 * The search UI is built only when the action bar is not Holo; a null template passes null
	 * options to SearchBuilder.
	 */
	public void buildHeader(GenericFeedListAdaptor adaptor, BaseActivity bact, Modules module, SLTemplateModel template,
			LinearLayout searchLayout) throws ABSystemException {

		if (!ActionBarBuilder.getInstance().isHolo()) {
			SearchBuilder.getInstance().build(adaptor, bact, module, template == null ? null : template.getOptions(),
					searchLayout);
		}

	}

	/**
	 * All four frame values share the width scale, so heights grow with width and the frame keeps
	 * its proportions; a missing X or Y becomes 0. Example: frame 160x40 at (10,5) with scale 2
	 * gives a 320x80 view with margins 20 and 10.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private RelativeLayout.LayoutParams getParamsFromTemplate(BaseActivity bact, SLTemplateComponentModel tcm,
			boolean scaleW, Modules module, View parent) {
		double wScale = getScale(bact, module, parent);

		int w = (int) Math.round(tcm.getFrameW() * wScale);
		int h = (int) Math.round(tcm.getFrameH() * wScale);
		int x = (int) Math.round(tcm.getFrameX() != null ? tcm.getFrameX() * wScale : 0d);
		int y = (int) Math.round(tcm.getFrameY() != null ? tcm.getFrameY() * wScale : 0d);

		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(w, h);
		p.leftMargin = x;
		p.topMargin = y;

		return p;
	}

	/**
	 * Frame units assume a 320-wide design. Example: parent 640 wide, wide-portrait paddings 10
	 * and 10 give p = 20*640/320 = 40 and scale (640-40)/320 = 1.875; without wide portrait the
	 * scale is 640/320 = 2.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private float getScale(BaseActivity bact, Modules module, View parent) {
		int dW = parent.getWidth();
		int iW = 320;
		int leftPadding = 0;
		int rightPadding = 0;

		if (ActionBarBuilder.getInstance().isWidePortrait(bact)) {
			Point paddings = ABApplication.getPaddings(module);

			leftPadding = paddings.x;
			rightPadding = paddings.y;
		}
		// The paddings are in design units, so they are converted to pixels with the same 320-unit
		// ratio before being taken off the width.
		int p = (int) ((leftPadding + rightPadding) * 1f * dW / (double) iW);

		return (float) ((dW - p) * 1f / (double) iW);
	}

	/**
	 * A new row is created on every call. With a null template the row comes back empty, with no
	 * children.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ViewGroup buildCustomRow(final ViewGroup convertView, final BaseActivity bact, SLTemplateModel template,
			final FeedStoryModel story, final Modules module, final View parent) throws ABSystemException {
		final ViewGroup rowview = new RelativeLayout(bact);
		rowview.removeAllViews();

		rowview.setDrawingCacheEnabled(false);
		rowview.setPadding(0, 0, 0, 0);
		rowview.setBackgroundDrawable(null);
		rowview.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		rowview.setFocusable(false);
		rowview.setFocusableInTouchMode(false);
		SLFeedModel feed = Session.getInstance().getConfig().getFeeds().get(story.getFeedId());
		Display display = bact.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// scale text to the template width, compensating for the display's
		// scaled density
		float textScale = (0.95F * getScale(bact, module, parent) / metrics.scaledDensity);
		if (template != null) {
			for (final SLTemplateComponentModel tc : template.getListComponents()) {

				// Each component gets its own copy of the story data, so the story's own map is
				// not passed to the parser.
				Map<String, Object> map = new CompactMap<String, Object>();
				map.putAll(story.getData());
				// The parsed value is HTML-decoded to plain text and then used either as label
				// text or as an image URL.
				final String data = Html.fromHtml(
						TemplateParser.getInstance().parse(feed, template, tc.getDataField(), map)).toString();

				switch (tc.getComponentType()) {
				case SectionFrame:
					// handle backgrounds in styling
					final RelativeLayout.LayoutParams lp = getParamsFromTemplate(bact, tc, true, module, parent);

					// The row takes the section frame's scaled height; a later SectionFrame would
					// overwrite it.
					rowview.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
					rowview.getLayoutParams().height = lp.height;
					if (tc.getBackgroundImage() != null) {
						View backLayout = new View(bact);
						Bitmap b1 = ImageStatic.getInstance().getImage(tc.getBackgroundImage(), bact);
						Bitmap b2 = ImageStatic.getInstance().getImage(tc.getSelectedBackgroundImage(), bact);
						StateListDrawable d = new StateListDrawable();
						BitmapDrawable bgInactive = new BitmapDrawable(null, b1);
						BitmapDrawable bg = new BitmapDrawable(null, b2);
						// disabling the detail turns off the selector
						if (!template.getOptions().getDisableDetail()) {
							d.addState(new int[] { android.R.attr.state_pressed }, bg);
							d.addState(new int[] { android.R.attr.state_active }, bg);
							d.addState(new int[] { android.R.attr.state_single }, bg);
						}
						// StateListDrawable uses the first state set that matches, so the selected
						// bitmap entries must come before this not-pressed fallback. When detail
						// is disabled, only the inactive bitmap is ever shown.
						d.addState(new int[] { -android.R.attr.state_pressed }, bgInactive);
						d.addState(new int[] { android.R.attr.stateNotNeeded }, bgInactive);
						backLayout.setBackgroundDrawable(d);
						int leftPadding = 0;
						int rightPadding = 0;

						if (ActionBarBuilder.getInstance().isWidePortrait(bact)) {
							Point paddings = ABApplication.getPaddings(module);

							leftPadding = paddings.x;
							rightPadding = paddings.y;
						}
						// Same design-unit conversion as getScale. Example: parent 640 wide,
						// padding 10 gives round(640*10/320) = 20 px.
						int leftPaddingPx = Math.round(parent.getWidth() * leftPadding * 1f / 320f);
						int rightPaddingPx = Math.round(parent.getWidth() * rightPadding * 1f / 320f);

						backLayout.setLayoutParams(new RelativeLayout.LayoutParams(parent.getWidth() - leftPaddingPx - rightPaddingPx,
								lp.height));

						// setLeft exists only from API 11, which is why the method is marked for
						// Honeycomb.
						if (ActionBarBuilder.getInstance().isHolo()) {
							backLayout.setLeft(leftPaddingPx);
						}
						// The row padding insets the background and every later child by the same
						// pixel paddings.
						rowview.setPadding(leftPaddingPx, 0, rightPaddingPx, 0);
						rowview.addView(backLayout);
					}
					break;
				case Label:
					final TextView tv = LabelBuilder.getInstance().getTextView(bact, tc, textScale);
					final RelativeLayout.LayoutParams params = getParamsFromTemplate(bact, tc, true, module, parent);
					tv.setText(data);
					rowview.addView(tv, params);
					// apply the custom typeface, if provided

					Typeface custom = ABActivity.getTypeFace();
					if (custom != null) {
						tv.setTypeface(custom);
					}

					// limit the lines to what fits in the frame height
					int lines = (int) Math.max(1, Math.floor(params.height / tv.getTextSize()));
					tv.setMaxLines(lines);
					break;
				case RemoteImage:
					// set the image on its own thread to avoid blocking

					try {
						final ImageView imageView = new ImageView(bact);
						final RelativeLayout.LayoutParams layoutParams = getParamsFromTemplate(bact, tc, true, module,
								parent);

						rowview.addView(imageView, layoutParams);
						final String url = data;// actually contains the url, just
												// need cahced location
						Bitmap bm = ABImageCache.getInstance().get(url);
						if (bm != null) {
							imageView.setImageBitmap(bm);
						} else {
							bact.getHandler().postDelayed(new Runnable() {

								@Override
								public void run() {
									// please, do not load images that arent
									// visible

									if (imageView.isShown()) {
										LoadImagesAsyncTask image = new LoadImagesAsyncTask(bact, imageView, 0, false);
										image.execute(url);
									}

								}
							}, 100);

						}
					} catch (Exception ex) {
						// something went wrong in image load, nothing
						// important is behind it, do not blow up
					}
					break;
				}
			}
		}
		return rowview;
	}

	/**
	 * Components that are not RemoteImage fall to continue. The first RemoteImage starts loading
	 * and the break after the switch ends the loop. If that load throws, the loop moves on to the
	 * next RemoteImage.
	 */
	public View buildCustomCell(final ViewGroup convertView, final BaseActivity bact, SLTemplateModel template,
			final FeedStoryModel story) throws ABSystemException {

		final ImageView myView = new ImageView(bact);
		myView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		myView.setPadding(1, 1, 1, 1);

		SLFeedModel feed = Session.getInstance().getConfig().getFeeds().get(story.getFeedId());
		for (final SLTemplateComponentModel tc : template.getListComponents()) {

			Map<String, Object> map = new CompactMap<String, Object>();
			map.putAll(story.getData());

			String data = Html.fromHtml(
					TemplateParser.getInstance().parse(feed, template, tc.getDataField(), map)).toString();

			switch (tc.getComponentType()) {
			// the custom cell represents a square, use first image
			case RemoteImage:
				// set the image on its own thread to avoid blocking

				try {
					new LoadImagesAsyncTask(bact, myView, 0, false).execute(data);
				} catch (Exception ex) {
					// something went wrong in image load, nothing important is
					// behind it, do not blow up
					continue;
				}
				break;
			default:
				continue;
			}
			break;
		}
		return myView;
	}

	/**
	 * applies story rules to appropriate fields of story
	 */
	public void fillStory(FeedStoryModel story, SLTemplateModel template) {
		if (story != null && template != null) {

			Map<String, Object> map = story.getData();
			SLTemplateOptionsModel options = template.getOptions();
			TemplateParser tp = TemplateParser.getInstance();
			SLFeedModel feed = Session.getInstance().getConfig().getFeeds().get(story.getFeedId());
			// sanitize the data for easy parsing
			for (String var : story.getTemplateVariables().keySet()) {
				map.remove(var);
			}

			story.setTitle(tp.quickParse(feed, template, options.getTitleField(), map));

			if (!ConvertHelper.isEmpty(options.getSearchField1())) {
				story.setSearchField1(tp.quickParse(feed, template, options.getSearchField1(), map));
			}
			if (!ConvertHelper.isEmpty(options.getSearchField2())) {
				story.setSearchField2(tp.quickParse(feed, template, options.getSearchField2(), map));
			}
			if (!ConvertHelper.isEmpty(options.getSearchField3())) {
				story.setSearchField3(tp.quickParse(feed, template, options.getSearchField3(), map));
			}
			if (!ConvertHelper.isEmpty(options.getSearchField4())) {
				story.setSearchField4(tp.quickParse(feed, template, options.getSearchField4(), map));
			}
			if (!ConvertHelper.isEmpty(options.getSearchField5())) {
				story.setSearchField5(tp.quickParse(feed, template, options.getSearchField5(), map));
			}
			if (!ConvertHelper.isEmpty(options.getListAction())) {
				story.setListAction(tp.quickParse(feed, template, options.getListAction(), map));
			}
			if (!ConvertHelper.isEmpty(options.getGridThumbUrl())) {
				story.setGridThumbUrl(tp.quickParse(feed, template, options.getGridThumbUrl(), map));
			}
			if (!ConvertHelper.isEmpty(options.getDetailPicUrl())) {
				story.setDetailPicUrl(tp.quickParse(feed, template, options.getDetailPicUrl(), map));
			}
			if (!ConvertHelper.isEmpty(options.getDetailPicTitle())) {
				story.setDetailPicTitle(tp.quickParse(feed, template, options.getDetailPicTitle(), map));
			}
			if (!ConvertHelper.isEmpty(options.getDetailPicDescription())) {
				story.setDetailPicDescription(tp.quickParse(feed, template, options.getDetailPicDescription(), map));
			}

			if (!ConvertHelper.isEmpty(options.getDetailWebUrl())) {
				String url = tp.quickParse(feed, template, options.getDetailWebUrl(), map);
				// The parsed web URL is decoded from HTML, so entities such as &amp; become plain
				// characters before the URL is stored.
				url = Html.fromHtml(url).toString();
				story.setDetailWebUrl(url);
			}
		}
	}
}
