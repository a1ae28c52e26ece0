/*
 * Serializable record of one saved story reference: a generated unique id, feed and story
 * identifiers, a content type, a date, a deleted flag, a BookmarkType and an attached
 * FeedStoryModel. getBookmarkInfo and fromBookmarkInfo convert to and from BookmarkInfo,
 * translating the content type through two mirrored private maps and the date between milliseconds
 * and seconds.
 */
package com.evrorex.service.config.transfer;

import com.evrorex.service.util.BookmarkType;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

public class Bookmark implements Serializable {

	private static final long serialVersionUID = -4719495308753193973L;

	/**
	 * Each new Bookmark gets a fresh random UUID string; fromBookmarkInfo does not copy an id into
	 * it, so a converted bookmark also gets a new one.
	 */
	private String 								uniqueId 			= UUID.randomUUID().toString();
	private String 								storyIdentifier 	= "";
	private String 								feedId 				= "";
	private String 								contentType 		= "";
	private Date 								date;
	private boolean 							deleted 			= false;
	private BookmarkType 						type 				= BookmarkType.bookmark;
	/**
	 * Starts as an empty FeedStoryModel rather than null.
	 */
	private FeedStoryModel 						story 				= new FeedStoryModel();
	private int 								templateId 			= 0;
	
	public Bookmark() {
	}

	public int getTemplateId() {
		return templateId;
	}

	public void setTemplateId(int templateId) {
		this.templateId = templateId;
	}

	public FeedStoryModel getStory() {
		return story;
	}

	public void setStory(FeedStoryModel story) {
		this.story = story;
	}

	public String getStoryIdentifier() {
		return storyIdentifier;
	}

	public void setStoryIdentifier(String storyIdentifier) {
		this.storyIdentifier = storyIdentifier;
	}

	public String getFeedId() {
		return feedId;
	}

	public void setFeedId(String feedId) {
		this.feedId = feedId;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
	
	public BookmarkType getType() {
		return type;
	}

	public void setType(BookmarkType bookmarkType) {
		this.type = bookmarkType;
	}

	/**
	 * active is 0 when deleted, else 1; updated_at is the date in whole seconds, e.g.
	 * 1700000000123 ms gives 1700000000; id is the story identifier. date must be set first, since
	 * getTime is called on it.
	 */
	public BookmarkInfo getBookmarkInfo() {
		
		BookmarkInfo result = new BookmarkInfo();
		result.setActive(isDeleted() ? 0 : 1);
		result.setUpdated_at(getDate().getTime()/1000L);
		result.setType(mapContentTypeToBookmarkType(getContentType()));
		result.setId(getStoryIdentifier());
		
		return result;
	}

	/**
	 * Case-insensitive match of the three known content types, e.g. "AgendaItem" gives "31"; any
	 * other value, null included, yields "".
	 */
	private String mapContentTypeToBookmarkType(String contentType) {
		
		if ("agendaitem".equalsIgnoreCase(contentType)) {
			
			return "31";
		
		} else if ("abstract".equalsIgnoreCase(contentType)) {
			
			return "25";
			
		} else if ("person".equalsIgnoreCase(contentType)) {
			
			return "1";
		}

		return "";
	}
	
	/**
	 * Inverse of getBookmarkInfo: active 0 marks deleted and seconds are multiplied back to
	 * milliseconds, so milliseconds dropped on the way out come back as 000. feedId, type, story
	 * and templateId keep their defaults.
	 */
	public static Bookmark fromBookmarkInfo(BookmarkInfo bi) {
		
		Bookmark result = new Bookmark();
		
		result.setDeleted(bi.getActive() == 0);
		result.setDate(new Date(bi.getUpdated_at() * 1000L));
		result.setContentType(mapBookmarkTypeToContentType(bi.getType()));
		result.setStoryIdentifier(bi.getId());
		
		return result;
	}

	/**
	 * Mirror of mapContentTypeToBookmarkType, so the three pairs round-trip; an unknown code
	 * becomes "".
	 */
	private static String mapBookmarkTypeToContentType(String type) {
		
		if ("31".equalsIgnoreCase(type)) {
			
			return "agendaitem";

		} else if ("25".equalsIgnoreCase(type)) {
			
			return "abstract";
			
		} else if ("1".equalsIgnoreCase(type)) {
			
			return "person";
		}

		return "";
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

}
