package com.evrorex.service.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrorex.service.config.transfer.Bookmark;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.stubs.host.Host;
import com.evrorex.stubs.server.AccountEndpoints;
import com.evrorex.ui.ABActivity;
import com.evrorex.ui.auth.AuthActivity;
import com.evrorex.ui.framework.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Bookmark sync (module://remoteBookmarkSync): sign-in first, the POST to the module's syncUrl, and the
 * merge of the server's answer into the local bookmarks.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkSyncTest {

    @Test
    public void syncAfterSignInSendsLocalBookmarksAndShowsTheServersOnes() throws Exception {
        Host host = Host.start();
        // saved on this device before: the first session of the agenda
        Modules agenda = Session.getInstance().getModuleByRouteId("accountAgenda");
        BookmarkHelper.addBookmark(host.activity(), story("agenda-1"), agenda, BookmarkType.bookmark);

        host.tap("Saved sessions").tap("Sync");
        assertTrue(host.screen(), host.activity() instanceof AuthActivity);
        host.type("User name*", "demo").type("Password*", "demo-pass").tap("Log In");

        assertTrue(AccountEndpoints.ACCOUNTS.get("demo").bookmarks.containsKey("agenda-1"));
        List<String> ids = new ArrayList<String>();
        for (Bookmark b : BookmarkHelper.getBookmarks(host.activity())) {
            assertEquals("accountAgenda", b.getFeedId());
            ids.add(b.getStoryIdentifier());
        }
        assertTrue(ids.toString(), ids.contains("agenda-1") && ids.contains("agenda-2"));
        String screen = host.screen();
        assertTrue(screen, screen.contains("Opening keynote") && screen.contains("Workshop: offline sync"));
    }

    @Test
    public void serverListReplacesLocalBookmarksKeepingOtherTypesAndDroppingInactive() throws Exception {
        Host host = Host.start();
        ABActivity main = (ABActivity) host.activity();
        Bookmark note = new Bookmark();
        note.setType(BookmarkType.note);
        note.setFeedId("_notes");
        note.setStoryIdentifier("note-1");
        note.setDate(new Date());
        Bookmark old = new Bookmark();
        old.setStoryIdentifier("agenda-3");
        old.setDate(new Date());
        List<Bookmark> local = new ArrayList<Bookmark>();
        local.add(note);
        local.add(old);
        BookmarkHelper.saveBookmarks(main, local);

        main.callBack("sync_bookmarks", null, "{\"success\":false,\"bookmarks\":[]}", null);
        assertEquals(2, BookmarkHelper.getBookmarks(main).size());

        main.callBack("sync_bookmarks", null, "{\"success\":true,\"bookmarks\":["
                + "{\"id\":\"agenda-1\",\"type\":\"31\",\"active\":1,\"updated_at\":1700000100},"
                + "{\"id\":\"agenda-2\",\"type\":\"31\",\"active\":0,\"updated_at\":1700000200}]}", null);
        List<Bookmark> merged = BookmarkHelper.getBookmarks(main);
        assertEquals(2, merged.size());
        assertEquals("agenda-1", merged.get(0).getStoryIdentifier());
        assertEquals(BookmarkType.bookmark, merged.get(0).getType());
        assertEquals("accountAgenda", merged.get(0).getFeedId());
        assertEquals(1700000100000L, merged.get(0).getDate().getTime());
        assertEquals("note-1", merged.get(1).getStoryIdentifier());
        assertEquals(BookmarkType.note, merged.get(1).getType());
    }

    private static FeedStoryModel story(String id) {
        FeedStoryModel story = new FeedStoryModel();
        story.setData(new CompactMap<String, Object>());
        story.getData().put("id", id);
        return story;
    }
}
