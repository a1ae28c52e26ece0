package com.evrorex.ui.builder.module;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.evrorex.R;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.SLTemplateModel;
import com.evrorex.service.util.UserHelper;
import com.evrorex.ui.ABActivity;
import com.evrorex.ui.builder.template.TemplateBuilder;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;

import java.util.Map;

public class CharBuilder {
	private static CharBuilder instance = new CharBuilder();

	public static CharBuilder getInstance() {
		return instance;
	}

	protected CharBuilder() {

	}

	/**
	 * Fills the character strip only for a ps2 app whose root module is the my-profile route.
	 */
	public void populateCharData(final BaseActivity baseActivity, Modules module, View parent)	{

		//grab the root module
		Modules root= module;
		// Climbs to the topmost module, since the route and template id are read from the root and
		// not from the module passed in.
		while(root!=null && root.getParent()!=null) {
			root= root.getParent();
		}

		//only run the code if this is a ps2 app and you're viewing the my profile module
		if(Session.getInstance().isPs2App() && root!=null && ABActivity.MY_PROFILE.equalsIgnoreCase(root.getRouteId()))
		{
			//grab the characters settings and throw them into a feed model for the tempplate builder
			Map<String, Object> charData= UserHelper.getCharSettings();
			FeedStoryModel story= new FeedStoryModel();
			story.setData(charData);
			//create model
			SLTemplateModel charTemplateModel= null;

			//load the template and manually create the row for the current character strip
			int templateId = Integer.parseInt((String)root.getGenericDictionary().get("storyTemplate"));
			charTemplateModel= Session.getInstance().getConfig().getTemplates().get(templateId);

			try {
				//create the view
				final View layout = TemplateBuilder.getInstance().buildCustomRow(null, baseActivity, charTemplateModel, story, module, parent);
				layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						BaseActivity.selectCurrentCharacter(baseActivity);
					}
				});

				//add the character view into the template view base on the ID of the layout.
				LinearLayout characterLayout= (LinearLayout) baseActivity.findViewById(R.id.character_layout);
				if(characterLayout!=null) {
					// Clears the container first so repeated calls show one strip, not a stack of
					// them.
					characterLayout.removeAllViews();
					characterLayout.addView(layout);
				}
			} catch (Exception e) {
				Log.e("getListItemView", e.getMessage(), e);
			}
		}
		
	}
	
	
}
