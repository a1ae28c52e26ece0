/*
 * Opens a story's detail screen when its view is clicked: it reads the story and module ids from
 * the story data, stores the story as the session's current story, and asks RequestProcessor to
 * navigate to that module's detail location.
 */
package com.evrorex.ui.builder.module;

import android.view.View;

import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.util.BookmarkHelper;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.RequestInfo;
import com.evrorex.ui.framework.RequestProcessor;
import com.evrorex.ui.framework.Session;

import java.util.Map;

public class FeedSliderListener implements View.OnClickListener
{
	private FeedStoryModel story;
	private BaseActivity baseActivity;
	
	public FeedSliderListener(BaseActivity baseActivity, FeedStoryModel story)
	{
		this.baseActivity = baseActivity;
		this.story = story;
	}

	private void routeToDetail()
	{
		Map<String, Object> hm = story.getData();
		
		// Both ids are read by turning the stored value into a string and parsing it, so Integer
		// and numeric String values both work. A missing or non-numeric value throws
		// NumberFormatException.
		int pos = Integer.parseInt(""+hm.get(BookmarkHelper.STORY_ID));
		int moduleId = Integer.parseInt(""+hm.get(BookmarkHelper.MODULE_ID));
		Modules module = Session.getInstance().getModuleById(moduleId);
		// The current story must be set before the request, since the detail location is given
		// only the module and the navigation location.
		Session.getInstance().setCurrentStory(pos, story);
		
		RequestProcessor.getInstance().request(baseActivity, new RequestInfo(module, SLNavigationLocation.detail));
	}

	@Override
	public void onClick(View v)
	{
		routeToDetail();
	}

}
