/*
 * Serializable model of one story in a feed: a position index, display and sharing texts, link and
 * image URLs, five search fields, a list action, the owning feed id, a category, a type string,
 * the raw item map and a map of template variables. Almost every member is a plain accessor; the
 * five search field getters alone substitute a value, returning "" for null so matching code needs
 * no null checks.
 */
package com.evrorex.service.config.transfer;

import com.evrorex.service.util.CompactMap;

import java.io.Serializable;
import java.util.Map;

public class FeedStoryModel implements Serializable {

	private static final long serialVersionUID 	= 1L;
	
	/**
	 * Defaults to 0 and changes only through setIndex; FeedInfo.AddData does not set it.
	 */
	private int								index;
	private String 							title;
	private String 							emailSubject;
	private String 							emailBody;
	private String 							facebookTitle;
	private String 							facebookCaption;
	private String 							tweet;
	private String 							link;
	private String 							thumbnail;
	private String 							shortLink;
	/**
	 * Unlike the other strings, these five read back as "" when unset, though the field itself
	 * stays null.
	 */
	private String 							searchField1;
	private String 							searchField2;
	private String 							searchField3;
	private String 							searchField4;
	private String 							searchField5;
	private String 							listAction;
	private String 							gridThumbUrl;
	private String 							detailPicUrl;
	private String 							detailPicTitle;
	private String 							detailPicDescription;
	private String 							detailWebUrl;
	/**
	 * FeedInfo.AddData fills this with its feed id; note stories built in BookmarkFeedAsyncTask
	 * leave it null and carry the feed id inside data instead.
	 */
	private String 							feedId;
	private String 							category;
	/**
	 * Starts as "" while the other strings start null.
	 */
	private String 							type 						= "";
	/**
	 * Null until set; FeedInfo.AddData stores the caller's map itself, so later edits to that map
	 * show here.
	 */
	private Map<String, Object>				data;
	/**
	 * Created empty; the getter exposes it as a plain Map while the setter accepts only a
	 * CompactMap.
	 */
	private Map<String, String>				templateVariables			= new CompactMap<String, String>();
	
	public Map<String, String> getTemplateVariables() {
		return templateVariables;
	}

	public void setTemplateVariables(CompactMap<String, String> templateVariables) {
		this.templateVariables = templateVariables;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getEmailSubject() {
		return emailSubject;
	}

	public void setEmailSubject(String emailSubject) {
		this.emailSubject = emailSubject;
	}

	public String getEmailBody() {
		return emailBody;
	}

	public void setEmailBody(String emailBody) {
		this.emailBody = emailBody;
	}

	public String getFacebookTitle() {
		return facebookTitle;
	}

	public void setFacebookTitle(String facebookTitle) {
		this.facebookTitle = facebookTitle;
	}

	public String getFacebookCaption() {
		return facebookCaption;
	}

	public void setFacebookCaption(String facebookCaption) {
		this.facebookCaption = facebookCaption;
	}

	public String getTweet() {
		return tweet;
	}

	public void setTweet(String tweet) {
		this.tweet = tweet;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getShortLink() {
		return shortLink;
	}

	public void setShortLink(String shortLink) {
		this.shortLink = shortLink;
	}

	/**
	 * Returns "" for a null field, so an unset search field compares with equals or contains
	 * without throwing.
	 */
	public String getSearchField1() {
		return searchField1 == null ? "" : searchField1;
	}

	public void setSearchField1(String searchField1) {
		this.searchField1 = searchField1;
	}

	public String getSearchField2() {
		return searchField2 == null ? "" : searchField2;
	}

	public void setSearchField2(String searchField2) {
		this.searchField2 = searchField2;
	}

	public String getSearchField3() {
		return searchField3 == null ? "" : searchField3;
	}

	public void setSearchField3(String searchField3) {
		this.searchField3 = searchField3;
	}

	public String getSearchField4() {
		return searchField4 == null ? "" : searchField4;
	}

	public void setSearchField4(String searchField4) {
		this.searchField4 = searchField4;
	}

	public String getSearchField5() {
		return searchField5 == null ? "" : searchField5;
	}

	public void setSearchField5(String searchField5) {
		this.searchField5 = searchField5;
	}

	public String getListAction() {
		return listAction;
	}

	public void setListAction(String listAction) {
		this.listAction = listAction;
	}

	public String getGridThumbUrl() {
		return gridThumbUrl;
	}

	public void setGridThumbUrl(String gridThumbUrl) {
		this.gridThumbUrl = gridThumbUrl;
	}

	public String getDetailPicUrl() {
		return detailPicUrl;
	}

	public void setDetailPicUrl(String detailPicUrl) {
		this.detailPicUrl = detailPicUrl;
	}

	public String getDetailPicTitle() {
		return detailPicTitle;
	}

	public void setDetailPicTitle(String detailPicTitle) {
		this.detailPicTitle = detailPicTitle;
	}

	public String getDetailPicDescription() {
		return detailPicDescription;
	}

	public void setDetailPicDescription(String detailPicDescription) {
		this.detailPicDescription = detailPicDescription;
	}

	public String getDetailWebUrl() {
		return detailWebUrl;
	}

	public void setDetailWebUrl(String detailWebUrl) {
		this.detailWebUrl = detailWebUrl;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Null on a story whose data was never set, so code that puts into it, as the note builder
	 * does, sets a map first.
	 */
	public Map<String, Object> getData() {
		return data;
	}

	public void setData(Map<String, Object> data) {
		this.data = data;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getFeedId() {
		return feedId;
	}

	public void setFeedId(String feedId) {
		this.feedId = feedId;
	}
	
}
