/*
 * Builds cache file names for rendered story HTML and clears a WebView's cache, history and stored
 * data. getWebCacheKey picks the story's template by module type, reads the current character id
 * and the search keyword, and combines them with the feed, detail template, story id and index
 * values. It hashes that combination into a single file name.
 */
package com.evrorex.ui.helper;

import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evrorex.service.config.FeedAsyncTask;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.SLTemplateModel;
import com.evrorex.service.config.transfer.enums.SLModuleType;
import com.evrorex.service.util.BookmarkHelper;
import com.evrorex.service.util.IOHelper;
import com.evrorex.service.util.UserHelper;
import com.evrorex.ui.framework.Session;

import java.util.Map;

public class WebViewHelper {
	
	public static void clearCache(android.webkit.WebView webView) {
		try {
			// Any failure here is ignored, so the history and settings changes below still run.
			webView.clearCache(true);
		} catch (Throwable t) {
		}
		
		try {
			webView.clearHistory();
			webView.getSettings().setDatabaseEnabled(false);		
			webView.getSettings().setSaveFormData(false);
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		} catch (Throwable t) {
			Log.e("clearCache", t.getMessage(), t);
		}
	}
	
	public static String getWebCacheKey(Modules module, FeedStoryModel storyModel, int index) {
		SLTemplateModel templateModel = null;
		SLModuleType moduleType = SLModuleType.unknown;
		
		// this value can potential be null, or bad data.
		try { moduleType = SLModuleType.valueOf(module.getModuleType()); } catch (Exception e) { }

		if (SLModuleType.bookmarks.equals(moduleType)) {
			templateModel = BookmarkHelper.getStoryTemplate(storyModel);
		} else {
			templateModel = Session.getInstance().getConfig().getTemplates().get(module.getTemplateId());
			// A positive detail template id replaces the module's base template.
			if (module.getDetailTemplateId() > 0) {
				templateModel = Session.getInstance().getConfig().getTemplates().get(module.getDetailTemplateId());
			}
		}

		Map<String, Object> charSettings = UserHelper.getCharSettings();

		String charUserId = "";
		// The character id is appended after the hash, not inside it. For example, id 42 gives a
		// name ending in -42.html, and without an id nothing is appended.
		if (Session.getInstance().isPs2App() && charSettings.get("id") != null) {
			charUserId = "-" + charSettings.get("id");
		}
		
		String storyId = BookmarkHelper.getStoryId(templateModel, storyModel.getData());

		// A missing keyword becomes empty and a present one is trimmed, so surrounding spaces do
		// not change the key.
		String keyword = module.getGenericDictionary().get(FeedAsyncTask.FEED_SEARCH_KEYWORD) == null ? "" : (((String) module.getGenericDictionary().get(FeedAsyncTask.FEED_SEARCH_KEYWORD)).trim());
		
		// Include the feedId/templateId and use a hash instead of the actual string.
		String cacheName = "htmlcache-" + IOHelper.md5(storyModel.getFeedId() + "-" + module.getDetailFeedId() + "-" + module.getDetailTemplateId() + "-" + storyId + "-" + index + "-" + keyword + "--" + moduleType.toString()) + charUserId + ".html";

		return cacheName;
	}
}
