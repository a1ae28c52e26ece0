/*
 * Shows feed stories grouped into titled sections, as a categorized list adapter. The constructor
 * flattens every group's stories into one list, so item lookups use flat positions across all
 * groups while section lookups index the groups list. getCategoryView draws a heading row styled
 * from the session settings, or an empty placeholder when a group has no heading. getListItemView
 * resolves each story's template and has TemplateBuilder build the row.
 */
package com.evrorex.ui.builder.module;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrorex.R;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.SLTemplateModel;
import com.evrorex.service.config.transfer.Settings;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.service.util.feedslider.FeedSliderModuleGroup;
import com.evrorex.ui.ABActivity;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.builder.template.SlickDrawable;
import com.evrorex.ui.builder.template.TemplateBuilder;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;

import java.util.ArrayList;

public class FeedSliderAdapter extends CategorizedAdapter
{
	private Context context;
	private ArrayList<FeedSliderModuleGroup> groups;
	/**
	 * Holds the stories of all groups in group order, so position 0 is the first story of the
	 * first group.
	 */
	private ArrayList<FeedStoryModel> stories = new ArrayList<FeedStoryModel>();
	private int listSize = 0;
	private Modules module;
	private View parent;
	
	public FeedSliderAdapter(Context context, ArrayList<FeedSliderModuleGroup> groups, Modules module, View parent)
	{
		this.context = context;
		this.groups = groups;
		this.parent = parent;
		this.module = module;
		
		// The count starts at the number of groups and then adds every story, which reserves one
		// row per heading plus one per story; for example, two groups with 3 and 4 stories give 2
		// + 3 + 4 = 9.
		listSize = groups.size();
		
		for (FeedSliderModuleGroup group : groups)
		{
			listSize += group.getStories().size();
			stories.addAll(group.getStories());
		}
	}
		
	@Override
	public int getCount()
	{
		return listSize; 		
	}

	@Override
	public FeedStoryModel getItem(int position)
	{
		return stories.get(position); 
	}

	@Override
	public boolean isCategoriesEnabled()
	{
		return true;
	}

	@Override
	public int itemsInSection(int section)
	{
		// The section number is used directly as an index into groups, so it must lie between 0
		// and groups.size() - 1.
		return groups.get(section).getStories().size();
	}
	
	public FeedStoryModel getFeedStory(int itemPosition)
	{
		// Returns null instead of throwing when the position is at or beyond the end of the
		// flattened story list.
		return stories.size() > itemPosition ? stories.get(itemPosition) : null;
	}
		
	@Override
	public View getCategoryView(View convertView, int section)
	{
		View rowView = null;

		Settings settings = Session.getInstance().getConfig().getSettings();

		// A heading row is built only for a non-null group with a non-blank heading; any other
		// section gets a recycled view or an empty LinearLayout, so the section still has a view.
		if (groups.get(section) != null && groups.get(section).getHeading().trim().length() > 0)
		{
			if (convertView == null)
				rowView = (ViewGroup) View.inflate(context, R.layout.sub_heading, null);
			else
				rowView = (ViewGroup) convertView;

			// In Holo mode the background is a flat color; otherwise it is a SlickDrawable section
			// header. Both use the heading color from the settings.
			if (ActionBarBuilder.getInstance().isHolo())
			{
				((ViewGroup)rowView).setBackgroundDrawable(new ColorDrawable(ConvertHelper.hexToDecimal(settings.getHeadingColor())));
			}
			else
			{
				((ViewGroup)rowView).setBackgroundDrawable(
						new SlickDrawable(
								ConvertHelper.hexToDecimal(settings.getHeadingColor()), 
								SlickDrawable.SectionType.sectionheader));
			}

			TextView tv = (TextView) ((ViewGroup)rowView).findViewById(R.id.subheading);
			if (tv != null)
			{
				tv.setTextColor(ConvertHelper.hexToDecimal(settings.getHeadingTextColor()));
				tv.setText(groups.get(section).getHeading().trim());
				
				Typeface typeface = ABActivity.getTypeFace();
				if (typeface != null)
				{
					tv.setTypeface(typeface);
				}
			}
		}
		else
		{
			rowView = convertView == null ?  new LinearLayout(context) : convertView;
		}
		
		return rowView;
	}

	@Override
	public View getListItemView(View convertView, int itemPosition, int section)
	{
		View vi = convertView;

		FeedStoryModel story = getFeedStory(itemPosition);
		// The template id comes from the story's "storyTemplate" data entry, and fillStory must
		// run on the story before the row is built from that template.
		int templateID = (Integer) story.getData().get("storyTemplate");
		SLTemplateModel tmpl = Session.getInstance().getConfig().getTemplates().get(templateID);
		TemplateBuilder.getInstance().fillStory(story, tmpl);

		try
		{
			// If the row build throws ABSystemException, the recycled convertView is returned
			// unchanged, or an empty layout where there is none.
			vi = TemplateBuilder.getInstance().buildCustomRow((ViewGroup) vi, (BaseActivity) context, tmpl, story, module, parent);
			vi.setSoundEffectsEnabled(false);
		}
		catch (ABSystemException e)
		{
			if (vi == null) vi = new LinearLayout(context);
		}

		return vi;
	}

}
