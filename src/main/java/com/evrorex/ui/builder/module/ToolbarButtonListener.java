/*
 * Turns a toolbar button or menu item click into an action. It plays a named media cue, then fills
 * the button's action template from story data and then from user data. The result goes to the
 * shared action handler, or the button's option list does when the action is empty.
 */
package com.evrorex.ui.builder.module;

import android.view.MenuItem;
import android.view.View;

import com.evrorex.service.config.transfer.ButtonInfo;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.util.TemplateParser;
import com.evrorex.ui.ABApplication;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;

import java.util.Map;

public class ToolbarButtonListener implements View.OnClickListener, MenuItem.OnMenuItemClickListener {
	private BaseActivity baseActivity;
	private Modules modules;
	private ButtonInfo buttonInfo;
	private FeedStoryModel story;
	private Map<String, Object> userData;
	
	public ToolbarButtonListener(BaseActivity baseActivity, Modules modules, ButtonInfo buttonInfo, FeedStoryModel story, Map<String, Object> userData) {
		this.baseActivity = baseActivity;
		this.modules = modules;
		this.buttonInfo = buttonInfo;
		this.story = story;
		this.userData = userData;
	}
	
	@Override
	public void onClick(View v) {
		((ABApplication)baseActivity.getApplication()).playContextMedia("UI_INTERFACE_LOADOUT_OPEN");
		// With no current module in the session, the click does nothing beyond the media cue.
		if (Session.getInstance().getCurrentModule() != null) {
			String action = buttonInfo.getAction() == null ? "" : buttonInfo.getAction().trim();
			if (story != null) {
				if (story.getData() != null) {
					// Story data is parsed into the action first, then user data is parsed into
					// that result.
					action = TemplateParser.getInstance().parse(action, story.getData());
				}
			}
			
			if (userData != null) {
				action = TemplateParser.getInstance().parse(action, userData);
			}
			
			// An empty action with option items opens a titled choice prompt; an empty action
			// without items still goes to handleAction.
			if (action.length() == 0 && buttonInfo.getItems().size() > 0) {
				ActionHandler.getInstance().handleOptions(this.baseActivity, this.modules, buttonInfo.getPromptTitle(), buttonInfo.getItems());
			} else {
				ActionHandler.getInstance().handleAction(this.baseActivity, this.modules, action);
			}
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		// Menu clicks reuse the button path with a null view, which onClick never reads, and
		// report the click as handled.
		onClick(null);
		return(true);
	}
}
