/*
 * Serializable holder for one feed's stories, wrapping each raw map of item data in a
 * FeedStoryModel tagged with the feed id. isValid reads the session's feed configuration, so it
 * needs Session to hold a config.
 */
package com.evrorex.service.config.transfer;

import com.evrorex.ui.framework.Session;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class FeedInfo implements Serializable {

	private static final long serialVersionUID 		= 1L;
	
	private ArrayList<FeedStoryModel>				stories 		= new ArrayList<FeedStoryModel>();
	private String 									index 			= "";
	private String 									feedId 			= "";
	private String 									errorMessage 	= "";
	
	public FeedInfo() {
	}
	
	public FeedInfo(String feedId, ArrayList<Map<String, Object>> data) {
		
		this.feedId = feedId;
		AddData(feedId, data);
	}
	
	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	/**
	 * Appends without clearing: two calls with the same list double the stories; null or empty
	 * data adds nothing.
	 */
	public void AddData(String feedId, ArrayList<Map<String, Object>> data) 
	{
	    if (data == null || data.size() == 0) 
        {
            return;
        }	
	    
	    for (Map<String, Object> item : data) {
			
			FeedStoryModel story = new FeedStoryModel();
			story.setFeedId(feedId);
			story.setData(item);
			stories.add(story);
		} 
	}

	public ArrayList<FeedStoryModel> getStories() {
		return stories;
	}
	
	/**
	 * id is a list position; out of range throws IndexOutOfBoundsException.
	 */
	public FeedStoryModel getStory(int id)
	{
		return stories.get(id);
	}

	public boolean isValid() {
		
		SLFeedModel feed = 
				Session.getInstance().getConfig().getFeeds().get(this.feedId);

		// Valid when the configured feed is offloaded, even with no stories, or when at least one
		// story exists; an unknown feed id falls back to the story count.
		return ((feed != null && feed.isOffloaded()) || (stories != null && stories.size() > 0));
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
}
