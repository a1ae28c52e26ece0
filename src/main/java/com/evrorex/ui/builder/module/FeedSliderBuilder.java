/*
 * Builds the feed slider screen: one heading row plus one row container for each group that has at
 * least one enabled module, with each container filled later by a background task. In Holo mode
 * the work is handed to a navigation fragment posted through the activity handler; otherwise the
 * feed_slider layout is set and the screen is built at once. The static tabs and headerRows lists
 * are shared state: repopulateStories refills them, and buildIndexer reads them to build a side
 * index that scrolls to each heading. callBack turns a loaded feed into story views via
 * getFeedItem, and each story view opens its detail screen through FeedSliderListener.
 */
package com.evrorex.ui.builder.module;

import android.annotation.TargetApi;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrorex.R;
import com.evrorex.service.config.FeedSliderAsyncTask;
import com.evrorex.service.config.transfer.FeedInfo;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.SLTemplateModel;
import com.evrorex.service.config.transfer.Settings;
import com.evrorex.service.config.transfer.enums.SLModuleType;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.BookmarkHelper;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.service.util.FeedSliderHelper;
import com.evrorex.service.util.FeedSliderPreferences;
import com.evrorex.service.util.feedslider.FeedSliderModule;
import com.evrorex.service.util.feedslider.FeedSliderModuleGroup;
import com.evrorex.ui.ABActivity;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.builder.template.SlickDrawable;
import com.evrorex.ui.builder.template.TemplateBuilder;
import com.evrorex.ui.fragments.GenericNavigationFragment;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.ImageNames;
import com.evrorex.ui.framework.Session;

import java.util.ArrayList;
import java.util.Map;

public class FeedSliderBuilder implements ImageNames
{
	/**
	 * An eager singleton; the constructor is protected, and callers use getInstance.
	 */
	private static FeedSliderBuilder instance = new FeedSliderBuilder();
	/**
	 * tabs and headerRows run in parallel: entry i of headerRows is the heading view for entry i
	 * of tabs. The index click handler depends on this match.
	 */
	private static ArrayList<FeedSliderModuleGroup> tabs = new ArrayList<FeedSliderModuleGroup>();
	private static ArrayList<View> headerRows = new ArrayList<View>();

	protected FeedSliderBuilder()
	{
	}

	public static FeedSliderBuilder getInstance()
	{
		return instance;
	}

	public void build(final BaseActivity baseActivity, final Modules module, SLModuleType moduleType, final SLNavigationLocation navigationLocation) throws ABSystemException
	{
		if (ActionBarBuilder.getInstance().isHolo())
		{
			// The dualpane layout is set only when no navigation fragment exists yet, so an
			// existing fragment layout is reused.
			if (ActionBarBuilder.getInstance().getNavigationFragment(baseActivity) == null)
			{
				baseActivity.setContentView(R.layout.dualpane);
			}

			// Creating the fragment is deferred to the activity handler. The fragment's populate
			// later calls executeFeedSliderBuilder with its own decor view.
			baseActivity.getHandler().post(new Runnable()
			{

				@Override
				public void run()
				{
					GenericNavigationFragment genericNavigationFragment = new GenericNavigationFeedSliderFragment();
					genericNavigationFragment.init(module, navigationLocation, R.layout.feedslider_navigation);
					ActionBarBuilder.getInstance().addNavigationFragment(baseActivity, genericNavigationFragment);
				}
			});

		}
		else
		{
			// Without Holo the feed_slider layout must be set first, because
			// executeFeedSliderBuilder looks up views in it.
			baseActivity.setContentView(R.layout.feed_slider);
			executeFeedSliderBuilder(baseActivity, module, baseActivity.getDecorView());
		}
	}

	private static void executeFeedSliderBuilder(BaseActivity baseActivity, Modules module, View parent) throws ABSystemException
	{   
		try
		{
			View v = baseActivity.findViewById(R.id.background);
			if (v != null)
			{
				ModuleBuilder.drawBackground(v, baseActivity);
			}

			v = baseActivity.findViewById(R.id.subheading);
			if (v != null)
			{
				// The generic subheading view is hidden, since each group brings its own heading
				// row.
				v.setVisibility(View.GONE);
			}
			
			ChromeBuilder.getInstance().build(baseActivity, module, SLNavigationLocation.unknown, module.getTabTitle());
			FeedSliderPreferences preferences = FeedSliderHelper.getPreferences();
			// The preferences dialog is shown when there are no preferences or their list is null
			// or empty. Stories are still repopulated afterwards.
			if (preferences == null || (preferences != null && (preferences.getList() == null || preferences.getList().size() == 0)))
			{
				FeedSliderHelper.showDialog(baseActivity);
			}

			getInstance().repopulateStories(baseActivity, module, false, parent);
			
		}
		catch (Exception ex)
		{
			// Any failure while building is logged with its message and swallowed, so the screen
			// keeps whatever was added before the failure.
			if (ex != null)
			{
				Log.e("ShellBuilder", String.valueOf(ex.getMessage()));
			}
		}
	}

	public void repopulateStories(BaseActivity baseActivity, Modules currentModule, boolean forceRefresh, View parent)
	{
		ArrayList<FeedSliderModuleGroup> groups = FeedSliderHelper.getFeedSliderConfig(baseActivity, currentModule);

		LinearLayout containerView = (LinearLayout) baseActivity.findViewById(R.id.slider);
		// Both shared lists are cleared before the container check, so they end up empty when the
		// slider view is missing.
		headerRows.clear();
		tabs.clear();

		if (containerView != null)
		{
			containerView.removeAllViews();
			Settings settings = Session.getInstance().getConfig().getSettings();

			for (FeedSliderModuleGroup group : groups)
			{
				boolean includeGroup = false;

				// A group is included as soon as one of its modules reports isValue; groups with
				// no such module get no heading, row or task.
				for (FeedSliderModule module : group.getModules())
				{
					if (module.isValue())
					{
						includeGroup = true;
						break;
					}
				}

				if (includeGroup)
				{
					tabs.add(group);
					View row = getCategoryRow(baseActivity, settings, group);
					containerView.addView(row);
					headerRows.add(row);

					// The heading is added before its row container, so each group's stories
					// appear under its heading. The empty container is handed to a
					// FeedSliderAsyncTask, one task per included group, which receives the
					// forceRefresh flag.
					View listView = View.inflate(baseActivity, R.layout.feed_slider_row, null);
					containerView.addView(listView);
					FeedSliderAsyncTask asyncTask = new FeedSliderAsyncTask(baseActivity, group, listView, forceRefresh, currentModule, parent);
					asyncTask.execute();
				}
			}
		}
	}

	private void buildIndexer(final BaseActivity baseActivity)
	{
		final ScrollView scrollView = (ScrollView) baseActivity.findViewById(R.id.shell_ListView);
		final ListView indexView = (ListView) baseActivity.findViewById(R.id.indexer);
		indexView.setVisibility(View.VISIBLE);
		// The adapter is backed by the shared tabs list, so the index shows one entry per included
		// group.
		ArrayAdapter<FeedSliderModuleGroup> adapter = new ArrayAdapter<FeedSliderModuleGroup>(baseActivity, android.R.layout.simple_list_item_1, tabs)
		{
			@Override
			public View getView(final int position, View convertView, ViewGroup parent)
			{
				View view = super.getView(position, convertView, parent);
				ViewGroup.LayoutParams params = view.getLayoutParams();
				// Each entry's height is an equal share of the index height, for example 600 px
				// and 4 tabs give Math.round(150.0) = 150 px. The Math.max keeps the divisor at
				// least 1.
				params.height = Math.round(1f * indexView.getHeight() / Math.max(1, tabs.size()));
				view.setLayoutParams(params);
				TextView textView = ((TextView) view.findViewById(android.R.id.text1));
				textView.setText(tabs.get(position).getJumpIndex());
				textView.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						View headerRow = headerRows.get(position);
						// Scrolls the outer ScrollView to the top of the heading row at the same
						// position, using the parallel headerRows list.
						scrollView.scrollTo(0, headerRow.getTop());
					}
				});
				return view;
			}
		};

		
		indexView.setAdapter(adapter);
	}

	/**
	 * Inflates a fresh heading row for each group; unlike the adapter version, it relies on the
	 * subheading TextView being present.
	 */
	private static View getCategoryRow(BaseActivity baseActivity, Settings settings, FeedSliderModuleGroup group)
	{
		View rowView = View.inflate(baseActivity, R.layout.sub_heading, null);
		if (ActionBarBuilder.getInstance().isHolo())
		{
			rowView.setBackgroundDrawable(new ColorDrawable(ConvertHelper.hexToDecimal(settings.getHeadingColor())));
		}
		else
		{
			rowView.setBackgroundDrawable(new SlickDrawable(ConvertHelper.hexToDecimal(settings.getHeadingColor()), SlickDrawable.SectionType.sectionheader));
		}
		TextView tv = (TextView) rowView.findViewById(R.id.subheading);
		tv.setTextColor(ConvertHelper.hexToDecimal(settings.getHeadingTextColor()));
		tv.setText(group.getHeading());
		Typeface typeface = ABActivity.getTypeFace();
		if (typeface != null)
		{
			tv.setTypeface(typeface);
		}
		return rowView;
	}

	public void callBack(BaseActivity baseActivity, FeedInfo feedInfo, View view, Modules module, View parent)
	{
		LinearLayout mListView = (LinearLayout) view;
		// With stories, the container is cleared and gets one view per story in feed order. With
		// none, its first child, expected to be a TextView from the inflated row layout, shows a
		// fixed message.
		if (feedInfo.getStories().size() > 0)
		{
			mListView.removeAllViews();
			int itemPosition = 0;
			while (itemPosition < feedInfo.getStories().size())
			{
				View item = getFeedItem(baseActivity, feedInfo, itemPosition, module, parent);
				mListView.addView(item);
				itemPosition++;
			}
		}
		else
		{
			((TextView) mListView.getChildAt(0)).setText("No content available");
		}

		// The index is rebuilt after each group's feed arrives, so it reflects tabs as they stand
		// at that time.
		buildIndexer(baseActivity);

	}

	public View getFeedItem(BaseActivity baseActivity, FeedInfo feedInfo, final int itemPosition, Modules module, View parent)
	{
		View adapterView = null;
		FeedStoryModel story = feedInfo.getStory(itemPosition);
		Integer templateId = -1;
		Map<String, Object> hm = story.getData();
		// The template id is taken only when the story data has one and the session's template map
		// contains that key; otherwise it stays -1.
		if (hm.containsKey(BookmarkHelper.TEMPLATE_ID) && Session.getInstance().getConfig().getTemplates().containsKey(hm.get(BookmarkHelper.TEMPLATE_ID)))
		{
			templateId = (Integer) hm.get(BookmarkHelper.TEMPLATE_ID);
		}

		// Only a positive template id leads to a built row; -1 falls through to an empty
		// LinearLayout.
		if (templateId != null && templateId > 0)
		{

			SLTemplateModel tmpl = Session.getInstance().getConfig().getTemplates().get(templateId);
			TemplateBuilder.getInstance().fillStory(story, tmpl);

			try
			{
				adapterView = TemplateBuilder.getInstance().buildCustomRow((ViewGroup) adapterView, baseActivity, tmpl, story, module, parent);

				// A click listener that opens the detail screen is attached unless the template
				// options disable detail.
				if (!tmpl.getOptions().getDisableDetail())
				{
					adapterView.setOnClickListener(new FeedSliderListener(baseActivity, story));
				}
			}
			catch (ABSystemException e)
			{
			}
		}
		else
		{
			adapterView = new LinearLayout(baseActivity);
		}
		return adapterView;
	}

	public static class GenericNavigationFeedSliderFragment extends GenericNavigationFragment
	{
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void populate(Bundle savedInstanceState) throws ABSystemException
		{
			// Runs the builder against the hosting activity and this fragment's decor view, then
			// ends the fragment's progress display.
			FeedSliderBuilder.executeFeedSliderBuilder((BaseActivity) getActivity(), super.getModule(), getDecorView());
			super.endProgress();
		}

	}

}
