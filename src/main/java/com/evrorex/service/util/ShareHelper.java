/*
 * Shares the current session story with other apps. doShare either sends text at once or, when the
 * story has a file, first asks through a two-item dialog whose choice arrives in onClick. The text
 * path renders the story through a template with TemplateParser into a plain-text send intent. The
 * attachment path hands a download to ShareFileAsyncTask, which uses the static helpers here to
 * pick a cache file and decide whether it is still fresh. Share start and completion are logged
 * through AnalyticsHelper.
 */
package com.evrorex.service.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.SLFeedModel;
import com.evrorex.service.config.transfer.SLTemplateModel;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.ConfigHelper;
import com.evrorex.ui.helper.NotificationHelper;
import com.evrorex.ui.notes.NotepadActivity;

import java.io.File;

public class ShareHelper implements DialogInterface.OnClickListener {

	private BaseActivity baseActivity = null;
	private Modules strategy = null;
	private boolean hasFile = false;
	
	public ShareHelper(BaseActivity activity, Modules strategy, boolean hasFile) {
		this.baseActivity = activity;
		this.strategy = strategy;
		this.hasFile = hasFile;
	}
	
	public void doShare() {
		if (this.hasFile) {
			this.buildPrompt(new CharSequence[] {
					ConfigHelper.localize("share_with_a_friend_message"),
					ConfigHelper.localize("save_to_device_message")
			});
		}
		else {
			this.launchIntent();
		}
	}
	
	private void buildPrompt(CharSequence[] items) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.baseActivity);
    	builder.setTitle(ConfigHelper.localize("share_or_save_message"));
    	
    	builder.setItems(items, this);
    	
    	AlertDialog alert = builder.create();
    	alert.show();
	}
	

	@Override
	public void onClick(DialogInterface dialog, int item) {
		// Item indexes follow the order of the array built in doShare: 0 shares as text and 1 goes
		// to saveToDevice.
		if (item == 0) {
			this.launchIntent();
        }
		else if (item == 1) {
            this.saveToDevice();
        }
	}
	
	private void launchIntent() {
		FeedStoryModel story = Session.getInstance().getCurrentStory();
		SLFeedModel feed = Session.getInstance().getConfig().getFeeds().get(story.getFeedId());
		// The subject defaults to the story's search field and the body to empty; either is
		// replaced below when its source yields a value.
		String subject = "", body = "";
		AnalyticsHelper.logShareStartEvent(this.baseActivity, this.strategy.getTabTitle(), story.getTitle());
		
		subject = story.getSearchField1();
		
		// On the notepad screen the note is saved first and its text becomes the body, with no
		// template involved.
		if (this.baseActivity instanceof NotepadActivity) {
			((NotepadActivity)this.baseActivity).saveNote();
			body = ((NotepadActivity)this.baseActivity).getNote();
		}
		else {
			SLTemplateModel template = BookmarkHelper.getStoryTemplate(story);
			// fall back to the module's template
			if (template == null) template = Session.getInstance().getConfig().getTemplates().get(this.strategy.getTemplateId());
			
			if (template != null) {
				String templateHtml = template.getOptions().getDetailHtml();
				
				// The rendered detail HTML is the default body. A non-blank shareAndroidSubject or
				// shareAndroidBody option overrides it, and that value is trimmed and then
				// rendered against the same story data.
				body = HtmlHelper.cleanup(TemplateParser.getInstance().parse(feed, template, templateHtml, story.getData()));
				
				if (template.getOptions().getShareAndroidSubject() != null && template.getOptions().getShareAndroidSubject().trim().length() > 0) {
					subject = template.getOptions().getShareAndroidSubject().trim();
					subject = TemplateParser.getInstance().parse(feed, template, subject, story.getData());
				}
				
				if (template.getOptions().getShareAndroidBody() != null && template.getOptions().getShareAndroidBody().trim().length() > 0) {
					body = template.getOptions().getShareAndroidBody().trim();
					body = TemplateParser.getInstance().parse(feed, template, body, story.getData());
				}
			}
		}

		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		
		i.putExtra(Intent.EXTRA_SUBJECT, subject);
		i.putExtra(Intent.EXTRA_TEXT, body);
		
		i.setType("text/plain");
		
		this.baseActivity.startActivity(Intent.createChooser(i, ConfigHelper.localize("share_using_message")));
		AnalyticsHelper.logShareCompleteEvent(this.baseActivity, this.strategy.getTabTitle(), story.getTitle());
	}
	
	private void saveToDevice() {
		NotificationHelper.shortToast(ConfigHelper.localize("saving_to_your_device_message"));
	}
	
	public void doShareAttachment(BaseActivity activity, Modules strategy, FeedStoryModel story, String extension) {
		// Nothing happens when the story has no detail url. The activity and strategy passed in
		// are used, not the fields set in the constructor.
		if (story.getDetailWebUrl() != null && story.getDetailWebUrl().trim().length() > 0) {
			AnalyticsHelper.logShareStartEvent(activity, strategy.getTabTitle(), story.getTitle());
			ShareFileAsyncTask task = new ShareFileAsyncTask(activity, story.getDetailWebUrl().trim(), extension, story.getSearchField1());
			task.execute();
		}
	}

	public static String getDownloadedPath(Context context, String url, String extension) {
		File directory = new File(IOHelper.getExternalDirectory());

		// The same url and extension always map to the same file name, which lets
		// ShareFileAsyncTask reuse an earlier download.
		File tempFile = new File(directory, "temp_" + IOHelper.md5(url) + extension);
		
		return tempFile.getAbsolutePath();
	}
	
	public static boolean fileExistsAndCurrent(String path) {
		boolean result = false;
		File file = new File(path);
		// Current means non-empty and modified within 3,600,000 ms (one hour) of now in either
		// direction, since the difference is taken as an absolute value.
		result = file.exists() && file.length() > 0 && Math.abs(System.currentTimeMillis() -  file.lastModified()) <= 3600000;
		return result;
	}
}
