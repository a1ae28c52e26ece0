/*
 * Renders bookmarked stories as rows of a flat list, reusing GenericFeedListAdaptor with
 * categories turned off so that positions map straight to stories. getListItemView picks a
 * template for each story, fills the story with it and builds the row through TemplateBuilder. It
 * falls back to an empty LinearLayout when there is nothing to draw or building the row fails.
 */
package com.evrorex.ui.builder.module;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evrorex.service.config.transfer.FeedInfo;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.SLTemplateModel;
import com.evrorex.service.config.transfer.enums.SLModuleType;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.util.BookmarkHelper;
import com.evrorex.ui.builder.ads.AdStory;
import com.evrorex.ui.builder.template.TemplateBuilder;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;

import java.util.HashMap;
import java.util.Map;

public class BookmarkListAdapter extends GenericFeedListAdaptor {

	public BookmarkListAdapter(BaseActivity baseActivity, Modules modules,
			FeedInfo feedInfo, View parent) {
		super(baseActivity, modules, feedInfo, false, parent, SLNavigationLocation.list);
	}


	/**
	 * Returning false makes CategorizedAdapter.getView pass each position straight to
	 * getListItemView with category 0.
	 */
	@Override
	public boolean isCategoriesEnabled() {
		return false;
	}

	@Override
	public View getListItemView(View convertView, int itemPosition,
			int catPosition) {
		View layout= null;
		if (itemPosition >= 0) {
			//get the feed story
			FeedStoryModel story = this.getFeedStory(itemPosition);
			if (story == null) {
				layout = new LinearLayout(this.getBaseActivity());
			} else {
				if(story instanceof AdStory) {					
					layout = this.getAdView();
				} else {
					//grab the data
					Map<String, Object> hm= story.getData();	
					if (hm == null) hm= new HashMap<String, Object>();
					//grab the content type
					String contentType= "" + hm.get(BookmarkHelper.CONTENT_TYPE);
					SLTemplateModel templateModel= BookmarkHelper.getStoryTemplate(story);
					//fall back to the template id stored in the story data
					try {
						// The template id in the story data is tried when the story has no
						// template or is a feed search result; for example, a TEMPLATE_ID of "12"
						// looks up key 12 in the configured templates. A blank id is skipped, and
						// a non-numeric one throws, is ignored, and leaves the earlier template in
						// place.
						if(templateModel==null || contentType.equals(SLModuleType.feedsearch.toString())) {
							if (hm.containsKey(BookmarkHelper.TEMPLATE_ID) && hm.get(BookmarkHelper.TEMPLATE_ID)!=null && ("" + hm.get(BookmarkHelper.TEMPLATE_ID)).trim().length()>0) {
								Integer templateId= Integer.parseInt("" + hm.get(BookmarkHelper.TEMPLATE_ID));
								templateModel=	Session.getInstance().getConfig().getTemplates().get(templateId);
							}
						}
					}catch (Throwable e) {
						;
					}
					// The module's own template is the last resort; it also covers an id that has
					// no configured template.
					if(templateModel==null) {
						templateModel= BookmarkHelper.getModuleTemplate(this.getModules());
					}
					TemplateBuilder.getInstance().fillStory(story, templateModel);
					
					try {
						//create the row data
						layout = TemplateBuilder.getInstance().buildCustomRow((ViewGroup) convertView, this.getBaseActivity(), templateModel, story, this.getModules(), this.getParent());
						//disable the sound effects
						if (templateModel==null || !templateModel.getOptions().getDisableDetail()) {
							layout.setSoundEffectsEnabled(false);
							//set the click listener
							layout.setOnClickListener(new GenericFeedListListener(this.getBaseActivity(), this.getModules(), this , itemPosition));
						}
					} catch(Throwable ex) {
						// Keeps any partly built row; only a missing row is replaced by an empty
						// view.
						if (layout == null) layout = new LinearLayout(this.getBaseActivity());
					}

				}
			}			
		} else {
			layout = new LinearLayout(this.getBaseActivity());
		}
		
		return layout;
	}

}
