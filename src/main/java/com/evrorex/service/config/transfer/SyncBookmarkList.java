package com.evrorex.service.config.transfer;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookmark sync server's answer: {"success", "bookmarks":[...]}.
 */
public class SyncBookmarkList {

	private boolean 					success;
	private List<BookmarkInfo> 			bookmarks 	= new ArrayList<BookmarkInfo>();

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<BookmarkInfo> getBookmarks() {
		return bookmarks;
	}

	public void setBookmarks(List<BookmarkInfo> bookmarks) {
		this.bookmarks = bookmarks;
	}

}
