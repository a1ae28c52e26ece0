/*
 * Keeps a list of bookmark records as JSON in shared preferences and answers questions about it
 * for feed stories. Adding, removing and both isBookmarked overloads identify a story the same
 * way: a feed id, a story id resolved through a template, and a type, with ids compared ignoring
 * case. Each change reloads the whole list, edits it and writes it all back. Removal works by
 * flagging records deleted and letting saveBookmarks drop them. filterStories maps stored records
 * back onto loaded stories, and syncBookmarks posts the bookmark-type records to a URL from the
 * current module's settings.
 */
package com.evrorex.service.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.evrorex.service.config.transfer.Bookmark;
import com.evrorex.service.config.transfer.BookmarkInfo;
import com.evrorex.service.config.transfer.FeedInfo;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.SLFeedModel;
import com.evrorex.service.config.transfer.SLTemplateModel;
import com.evrorex.service.config.transfer.enums.SLModuleType;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.NotificationHelper;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

public class BookmarkHelper {

    /**
     * Key into the current module's generic dictionary; when it has no value, syncBookmarks shows
     * its toast and does nothing else.
     */
    private static final String SYNC_URL = "syncUrl".intern();

    /**
     * Keys read from and written into a story's data map; filterStories writes CONTENT_TYPE,
     * FEED_ID and TEMPLATE_ID so that getStoryTemplate and getStoryId can resolve the story
     * afterwards.
     */
    public static final String CONTENT_TYPE = "contentType".intern();
    /**
     * Default data field for the story id when the template names no identifier.
     */
    public static final String STORY_ID     = "id".intern();
    public static final String TEMPLATE_ID  = "_template_id".intern();
    public static final String FEED_ID      = "feedId".intern();
    public static final String MODULE_ID    = "moduleId".intern();

    /**
     * Shared-preferences key for the stored JSON array, used for both reading and writing.
     */
    public static final String BOOKMARKS = "bookmarks".intern();

    /**
     * Gets the story ID for a given set of story data.  If the template contains an identifier option,
     * that key will be looked up in the data map and its value returned.  Otherwise the default ala
     * "id" is returned.
     *
     * @param template
     * @param hm
     * @return
     */
    public static String getStoryId(SLTemplateModel template, Map<String, Object> hm) {
        String storyId = "";
        String storyIdField = STORY_ID;
        String pre = "";

        if(template != null && template.getOptions() != null) {
            if(template.getOptions().getIdentifier() != null) {
                storyIdField = template.getOptions().getIdentifier();
                // An identifier such as "story-{{ guid }}" is split at the first "{{". The text
                // before it, "story-", becomes a prefix, and the rest, stripped of braces and
                // spaces, becomes the field name "guid". Without "{{", the whole identifier is the
                // field name.
                int nIndex = storyIdField.indexOf("{{");
                if(nIndex != -1) {
                    pre = storyIdField.substring(0, nIndex);
                    storyIdField = storyIdField.substring(nIndex).replace("{{", "").replace("}}", "").trim();
                }
            }
        }
        // The "id" value is kept only when the cast below throws, that is when the chosen field
        // holds a non-String value.
        storyId = ("" + hm.get(STORY_ID));
        try {
            // A missing field gives null here, and the concatenation below then yields the prefix
            // followed by "null". With guid "42", the example above gives "story-42".
            storyId = ((String) hm.get(storyIdField));
        } catch (Exception ex) {

        }
        storyId = pre + storyId;

        return storyId;
    }

    /**
     * Register a new bookmark.  If the bookmark already exists, does nothing.
     *
     * @param baseActivity
     * @param story
     * @param modules
     */
    public static void addBookmark(Context baseActivity, FeedStoryModel story, Modules modules, BookmarkType type) {
        // A missing or unreadable store gives an empty list, so the story is simply added.
        List<Bookmark> bookmarks = getBookmarks(baseActivity);
        String feedId = modules.getCacheId();
        String storyId = "";
        boolean isMatch = false;

        Map<String, Object> hm = story.getData();
        // An explicit feedId in the story data overrides the module's cache id, so the record is
        // keyed by the story's own feed.
        if(hm.containsKey(FEED_ID) && hm.get(FEED_ID) != null) {
            feedId = "" + hm.get(FEED_ID);
        }

        // Null when the id names no configured feed; the content type then falls back below.
        SLFeedModel feed = Session.getInstance().getConfig().getFeeds().get(feedId);
        SLTemplateModel template = getStoryTemplate(story);
        // The story's own content type picks the template first; the module's template is used
        // only when that finds none and the module's template id is positive.
        if(template == null && modules.getTemplateId() > 0) {
            template = Session.getInstance().getConfig().getTemplates().get(modules.getTemplateId());
        }
        storyId = getStoryId(template, hm);

        // The loop does not break, so isMatch just records whether any record has the same feed
        // id, story id and type; any match means nothing is written.
        for(Bookmark check :bookmarks) {
            if(feedId.equalsIgnoreCase(check.getFeedId()) &&
                    storyId.equalsIgnoreCase(check.getStoryIdentifier())) {
                if(check.getType().equals(type)) {
                    isMatch = true;
                }
            }
        }

        if(!isMatch) {
            String contentType = "";
            if(feed != null) {
                // With a configured feed, both the stored feed id and the content type come from
                // its model.
                feedId = feed.getFeedId();
                contentType = feed.getContentTypeString();
            } else {
                // Without a configured feed, only search modules get a content type, "feedsearch";
                // other records keep an empty string.
                if(modules.getModuleType().equals(SLModuleType.feedsearch.toString())) {
                    contentType = SLModuleType.feedsearch.toString();
                }
            }

            Bookmark bookmark = new Bookmark();
            bookmark.setStoryIdentifier(storyId);
            bookmark.setFeedId(feedId);
            bookmark.setDate(Calendar.getInstance().getTime());
            bookmark.setDeleted(false);
            bookmark.setContentType(contentType);
            bookmark.setTemplateId(modules.getTemplateId());
            bookmark.setType(type);

            // Only search modules store the whole story with the record; other records keep just
            // identifiers, and filterStories finds their stories in loaded feed data.
            if(modules.getModuleType().equals(SLModuleType.feedsearch.toString())) {
                bookmark.setStory(story);
            }

            bookmarks.add(bookmark);

            // Writes the full list, including the new record, back in one call.
            saveBookmarks(baseActivity, bookmarks);
        }
    }

    public static void removeBookmark(Context baseActivity, FeedStoryModel story, Modules modules, BookmarkType type) {
        // Unlike addBookmark and isBookmarked, a null story or null story data returns quietly
        // here.
        if(story == null || story.getData() == null) return;
        List<Bookmark> bookmarks = getBookmarks(baseActivity);
        String feedId = modules.getCacheId();
        String storyId = "";

        Map<String, Object> hm = story.getData();
        if(hm.containsKey(FEED_ID) && hm.get(FEED_ID) != null) {
            feedId = "" + hm.get(FEED_ID);
        }

        SLTemplateModel template = getStoryTemplate(story);
        if(template == null && modules.getTemplateId() > 0) {
            template = Session.getInstance().getConfig().getTemplates().get(modules.getTemplateId());
        }
        storyId = getStoryId(template, hm);

        // Every matching record is flagged, not just the first, so any duplicates of the same key
        // are all removed.
        for(Bookmark check :bookmarks) {
            if(feedId.equalsIgnoreCase(check.getFeedId()) &&
                    storyId.equalsIgnoreCase(check.getStoryIdentifier())) {
                if(check.getType().equals(type)) {
                    check.setDeleted(true);
                }
            }
        }

        // Saving drops the flagged records, so they leave storage; the list is rewritten even when
        // nothing matched.
        saveBookmarks(baseActivity, bookmarks);
    }

    /**
     * Helper method to return just the bookmarks of the given type from a list.
     * @param bookmarks
     * @return
     */
    public static List<Bookmark> filterBookmarks(List<Bookmark> bookmarks, BookmarkType bookmarkType) {
        List<Bookmark> filteredBookmarks = new ArrayList<Bookmark>();

        // Null entries are skipped. Identity comparison works because the type is an enum, and a
        // null bookmarkType selects records whose type is null.
        for(Bookmark b : bookmarks) {
            if(b != null) {
                if(b.getType() == bookmarkType) {
                    filteredBookmarks.add(b);
                }
            }
        }

        return filteredBookmarks;
    }

    /**
     * Load bookmarks from data storage.
     *
     * @return
     */
    public static List<Bookmark> getBookmarks(Context baseActivity) {

        // If reading or parsing fails, an empty list is returned. Only an empty stored value is
        // replaced with an empty array.
        String sBookmarkJSON = IOHelper.getSharedPreferences(BOOKMARKS, "");
        List<Bookmark> bookmarks = new ArrayList<Bookmark>();
        try {
            bookmarks = ParserHelper.getObjectMapper().readValue(sBookmarkJSON,
                    new TypeReference<ArrayList<Bookmark>>(){});
        } catch (Throwable t) {
            Log.e("BookmarkHelper", "Cannot deserialize bookmarks.");
            if(sBookmarkJSON == null || sBookmarkJSON.trim().length() == 0) {
                saveBookmarks(baseActivity, new ArrayList<Bookmark>());
            }
        }

        return bookmarks;
    }

    /**
     * Save bookmarks into data storage.
     *
     * @param bookmarks
     */
    public static void saveBookmarks(Context baseActivity, List<Bookmark> bookmarks) {

        // Any failure, including a null entry in the list, is only logged, and nothing is written
        // when serialization fails.
        try {

            // don't save the deleted ones
            List<Bookmark> bookmarksToSave = new ArrayList<Bookmark>();
            // Records flagged by removeBookmark are filtered out here, and this is the only place
            // they are actually removed.
            for(Bookmark b : bookmarks) {
                if(b.isDeleted() == false)
                    bookmarksToSave.add(b);
            }

            String sBookmarkJSON = ParserHelper.getObjectMapper().writeValueAsString(bookmarksToSave);
            IOHelper.writeSharedPreferences(BookmarkHelper.BOOKMARKS, sBookmarkJSON);

        } catch (Throwable t) {
            Log.e("BookmarkHelper", "Cannot serialize bookmarks.");
        }
    }

    /**
     * Reads storage on every call; to check many stories, load once with getBookmarks and use the
     * list overload.
     */
    public static boolean isBookmarked(Activity baseActivity, FeedStoryModel story, Modules modules, BookmarkType type) {
        List<Bookmark> bookmarks = getBookmarks(baseActivity);
        String feedId = modules.getCacheId();
        String storyId = "";
        boolean isMatch = false;

        Map<String, Object> hm = story.getData();
        if(hm.containsKey(FEED_ID) && hm.get(FEED_ID) != null) {
            feedId = "" + hm.get(FEED_ID);
        }

        SLTemplateModel template = getStoryTemplate(story);
        if(template == null && modules.getTemplateId() > 0) {
            template = Session.getInstance().getConfig().getTemplates().get(modules.getTemplateId());
        }
        storyId = getStoryId(template, hm);

        // Stops at the first record with the same feed id, story id and type.
        for(Bookmark check :bookmarks) {
            if(feedId.equalsIgnoreCase(check.getFeedId()) &&
                    storyId.equalsIgnoreCase(check.getStoryIdentifier())) {
                if(check.getType().equals(type)) {
                    isMatch = true;
                    break;
                }
            }
        }

        return isMatch;
    }

    /**
     * For checking many stories against one list already loaded. Story id resolution matches
     * addBookmark.
     */
    public static boolean isBookmarked(List<Bookmark> bookmarks, FeedStoryModel story, Modules modules, BookmarkType type) {
        // Uses the same key resolution as the Activity overload, but against a list the caller
        // supplies; the deleted flag is not consulted.
        String feedId = modules.getCacheId();
        String storyId = "";
        boolean isMatch = false;

        Map<String, Object> hm = story.getData();
        if(hm.containsKey(FEED_ID) && hm.get(FEED_ID) != null) {
            feedId = "" + hm.get(FEED_ID);
        }

        SLTemplateModel template = getStoryTemplate(story);
        if(template == null && modules.getTemplateId() > 0) {
            template = Session.getInstance().getConfig().getTemplates().get(modules.getTemplateId());
        }
        storyId = getStoryId(template, hm);

        for(Bookmark check :bookmarks) {
            if(feedId.equalsIgnoreCase(check.getFeedId()) &&
                    storyId.equalsIgnoreCase(check.getStoryIdentifier())) {
                if(check.getType().equals(type)) {
                    isMatch = true;
                    break;
                }
            }
        }

        return isMatch;
    }

    /**
     * Filter stories by bookmark.
     *
     * @param bookmarks
     * @param feedModel
     * @param feedInfo
     * @return
     */
    public static List<FeedStoryModel> filterStories(BaseActivity baseActivity, List<Bookmark> bookmarks, SLFeedModel feedModel, FeedInfo feedInfo, BookmarkType type) {
        // The result holds at most one story per matching bookmark, in bookmark order.
        List<FeedStoryModel> stories = new ArrayList<FeedStoryModel>();

        for(Bookmark bookmark : bookmarks) {
            // Only records whose feed id equals the feed model's id, ignoring case, and whose type
            // matches are considered.
            if(feedModel.getFeedId().equalsIgnoreCase(bookmark.getFeedId()) &&
                    bookmark.getType().equals(type)) {

                for(FeedStoryModel storyModel : feedInfo.getStories()) {

                    // Each story's data is changed in place. contentType and feedId are set from
                    // the feed model, so getStoryTemplate resolves the template by the feed's
                    // content type.
                    Map<String, Object> data = storyModel.getData();
                    data.put(CONTENT_TYPE, feedModel.getContentTypeString());
                    data.put(FEED_ID, feedModel.getFeedId());

                    SLTemplateModel template = getStoryTemplate(storyModel);
                    // Falls back to the template id saved with the record.
                    if(template == null && bookmark.getTemplateId() > 0) {
                        template = Session.getInstance().getConfig().getTemplates().get(bookmark.getTemplateId());
                    }
                    String storyId = getStoryId(template, data);

                    // The first story whose resolved id equals the record's story id ends the
                    // inner scan.
                    if(storyId.equalsIgnoreCase(bookmark.getStoryIdentifier())) {
                        // Stamps the record's template id onto the matched story as a string, for
                        // example "12".
                        data.put(TEMPLATE_ID, "" + bookmark.getTemplateId());
                        stories.add(storyModel);
                        break;
                    }
                }
            }
        }

        return stories;
    }

    public static SLTemplateModel getStoryTemplate(FeedStoryModel story) {
        SLTemplateModel template = null;

        if(story == null) return null;

        Map<String, Object> hm = story.getData();
        if(hm == null) hm = new HashMap<String, Object>();

        // The concatenation turns a missing value into the text "null", so contentType is never
        // null here.
        String contentType = "" + hm.get(CONTENT_TYPE);

        // For search results, the template comes from the numeric TEMPLATE_ID in the data, so "12"
        // gives template 12. A blank, missing or non-numeric id leaves the result null because the
        // exception is swallowed.
        if(contentType != null && contentType.equals(SLModuleType.feedsearch.toString())) {
            try {
                if(hm.containsKey(TEMPLATE_ID) && hm.get(TEMPLATE_ID) != null) {
                    if(("" + hm.get(TEMPLATE_ID)).trim().length() > 0) {
                        Integer intContentType = Integer.parseInt("" + hm.get(TEMPLATE_ID));
                        template = Session.getInstance().getConfig().getTemplates().get(intContentType);
                    }
                }
            } catch(Throwable t) {

            }
        } else {
            // Otherwise every configured template is scanned without breaking. When several share
            // the content type, ignoring case, the one visited last is returned.
            for(SLTemplateModel sTemplate : Session.getInstance().getConfig().getTemplates().values()) {
                if(sTemplate.getOptions().getContentType() != null && contentType != null &&
                        sTemplate.getOptions().getContentType().equalsIgnoreCase(contentType)) {
                    template = sTemplate;
                }
            }
        }

        return template;
    }

    public static SLTemplateModel getModuleTemplate( Modules module ){
        // A direct lookup by the module's template id; an id with no configured template gives
        // null.
        SLTemplateModel moduleTemplateModel = Session.getInstance().getConfig().getTemplates().get( module.getTemplateId() );

        return moduleTemplateModel;
    }

    /**
     * Sync bookmarks.
     *
     * @param baseActivity
     */
    public static void syncBookmarks(BaseActivity baseActivity) {

        try {
            // The toast appears even when no sync URL is configured.
            NotificationHelper.shortToast("Syncing bookmarks...");

            Modules module = Session.getInstance().getCurrentModule();

            if(module.getGenericDictionary().get(SYNC_URL) != null) {
                List<Bookmark> bookmarks = getBookmarks(baseActivity);
                ArrayList<BookmarkInfo> bookmarkInfos = new ArrayList<BookmarkInfo>();

                // Only BookmarkType.bookmark records are sent; notes and the other types stay
                // local.
                for(Bookmark bookmark : bookmarks) {
                    if(bookmark.getType().equals(BookmarkType.bookmark))
                        bookmarkInfos.add(bookmark.getBookmarkInfo());
                }

                String sSyncUrl = (String) module.getGenericDictionary().get(SYNC_URL);
                String sExtraSync = (String) module.getGenericDictionary().get("extraSyncKvp");

                // Wrapping the setting as a form-urlencoded entity lets URLEncodedUtils.parse
                // split it into name/value pairs; a null setting becomes an empty entity and adds
                // no pairs.
                StringEntity entity = new StringEntity(sExtraSync == null ? "" : sExtraSync);
                entity.setContentType("application/x-www-form-urlencoded");

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                List<NameValuePair> postParams = URLEncodedUtils.parse(entity);

                for( NameValuePair nvp : postParams )
                {
                    String key = nvp.getName();
                    String value = nvp.getValue();

                    // The values "{{token}}" or "{{authToken}}", in any case, are replaced by the
                    // stored auth_token preference; other values pass through unchanged.
                    if("{{token}}".equalsIgnoreCase(nvp.getValue()) || "{{authToken}}".equalsIgnoreCase(nvp.getValue()) ) {
                        value = IOHelper.getSharedPreferences("auth_token", "");
                    }

                    params.add(new BasicNameValuePair(key, value));
                }

                // The bookmark infos are appended after the extra pairs, as a JSON array under the
                // "bookmarks" parameter.
                params.add(new BasicNameValuePair("bookmarks", ParserHelper.getObjectMapper().writeValueAsString(bookmarkInfos)));
                // The post runs asynchronously under the tag "sync_bookmarks", so this method
                // returns before any reply.
                new HttpPostAsyncTask(baseActivity, sSyncUrl, params, "sync_bookmarks").execute();
            }

        } catch(JsonProcessingException ex) {
            // JSON and I/O failures, including encoding errors from the entity, are only logged;
            // other runtime exceptions propagate to the caller.
            Log.e("syncBookmarks", ex.getMessage(), ex);
        } catch (IOException ex) {
            Log.e("syncBookmarks", ex.getMessage(), ex);
        }
    }
}
