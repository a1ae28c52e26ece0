/*
 * Carries the template-wide settings as a serializable bean: identity and content type, list
 * background, on/off flags for the list and detail views, sharing texts, title and search fields,
 * the detail view type with its picture, web and HTML sources, and a list of delimiter strings.
 * Every field is private and reached only through plain getters and setters that store and return
 * values unchanged, with no validation. Apart from the delimiter list, which starts empty, every
 * field stays null until set, so readers must handle null for each string, flag and the detail
 * type.
 */
package com.evrorex.service.config.transfer;

import com.evrorex.service.config.transfer.enums.SLDetailViewType;

import java.io.Serializable;
import java.util.ArrayList;

public class SLTemplateOptionsModel implements Serializable
{
	/**
	 * Java serialization checks this value against the one in stored data, so changing it makes
	 * earlier serialized options unreadable.
	 */
	private static final long serialVersionUID = 1L;
	
	
	private String identifier;
	private String contentType;
	private String backgroundImage;
	private String backgroundColor;
	/**
	 * These flags are boxed Boolean, so each has three states: null when never set, true or false;
	 * unboxing a null one into a boolean throws NullPointerException.
	 */
	private Boolean disableList;
	private Boolean disableDetail;
	
	/**
	 * Sharing texts are grouped per channel, and each is an independent string; nothing here fills
	 * one from another or requires any of them.
	 */
	private String shareLink;
	private String shareTweet;
	private String shareEmailSubject;
	private String shareEmailBody;
	private String shareFacebookTitle;
	private String shareFacebookCaption;
	private String shareAndroidSubject;
	private String shareAndroidBody;	
	private String shareThumbnail;

	
	private String titleField;
	/**
	 * The search settings come as five numbered pairs of a field and a title, each with its own
	 * getter and setter; nothing ties a field to its title or stops one being set without the
	 * other.
	 */
	private String searchField1;
	private String searchTitle1;
	private String searchField2;
	private String searchTitle2;
	private String searchField3;
	private String searchTitle3;
	private String searchField4;
	private String searchTitle4;
	private String searchField5;
	private String searchTitle5;
	/**
	 * The accessors for this field are getDetailType and setDetailType, so bean-based tools expose
	 * it as the property detailType, not detailViewType.
	 */
	private SLDetailViewType detailViewType;
	private String listAction;

	private String gridThumbUrl;
	
	private String detailPicUrl;
	private String detailPicTitle;
	private String detailPicDescription;
	
	private String detailWebUrl;
	
	private String detailHtml;
	
	/**
	 * Starts as an empty list so getInceptionDelimiters returns a usable list on a new instance;
	 * it is declared as the concrete ArrayList type, which the getter and setter also use.
	 */
	private ArrayList<String> inceptionDelimiters = new ArrayList<String>();

	
	public String getIdentifier()
	{
		return identifier;
	}
	public void setIdentifier(String identifier)
	{
		this.identifier = identifier;
	}
	public String getContentType()
	{
		return contentType;
	}
	public void setContentType(String contentType)
	{
		this.contentType = contentType;
	}
	public String getShareLink()
	{
		return shareLink;
	}
	public void setShareLink(String shareLink)
	{
		this.shareLink = shareLink;
	}
	public String getShareTweet()
	{
		return shareTweet;
	}
	public void setShareTweet(String shareTweet)
	{
		this.shareTweet = shareTweet;
	}
	public String getShareEmailSubject()
	{
		return shareEmailSubject;
	}
	public void setShareEmailSubject(String shareEmailSubject)
	{
		this.shareEmailSubject = shareEmailSubject;
	}
	public String getShareEmailBody()
	{
		return shareEmailBody;
	}
	public void setShareEmailBody(String shareEmailBody)
	{
		this.shareEmailBody = shareEmailBody;
	}
	public String getShareFacebookTitle()
	{
		return shareFacebookTitle;
	}
	public void setShareFacebookTitle(String shareFacebookTitle)
	{
		this.shareFacebookTitle = shareFacebookTitle;
	}
	public String getShareFacebookCaption()
	{
		return shareFacebookCaption;
	}
	public void setShareFacebookCaption(String shareFacebookCaption)
	{
		this.shareFacebookCaption = shareFacebookCaption;
	}
	public String getShareThumbnail()
	{
		return shareThumbnail;
	}
	public void setShareThumbnail(String shareThumbnail)
	{
		this.shareThumbnail = shareThumbnail;
	}
	public String getTitleField()
	{
		return titleField;
	}
	public void setTitleField(String titleField)
	{
		this.titleField = titleField;
	}
	public String getSearchField1()
	{
		return searchField1;
	}
	public void setSearchField1(String searchField1)
	{
		this.searchField1 = searchField1;
	}
	public String getSearchField2()
	{
		return searchField2;
	}
	public void setSearchField2(String searchField2)
	{
		this.searchField2 = searchField2;
	}
	public String getSearchField3()
	{
		return searchField3;
	}
	public void setSearchField3(String searchField3)
	{
		this.searchField3 = searchField3;
	}
	public String getSearchField4()
	{
		return searchField4;
	}
	public void setSearchField4(String searchField4)
	{
		this.searchField4 = searchField4;
	}
	public String getSearchField5()
	{
		return searchField5;
	}
	public void setSearchField5(String searchField5)
	{
		this.searchField5 = searchField5;
	}
	public String getSearchTitle1()
	{
		return searchTitle1;
	}
	public void setSearchTitle1(String searchTitle1)
	{
		this.searchTitle1 = searchTitle1;
	}
	public String getSearchTitle2()
	{
		return searchTitle2;
	}
	public void setSearchTitle2(String searchTitle2)
	{
		this.searchTitle2 = searchTitle2;
	}
	public String getSearchTitle3()
	{
		return searchTitle3;
	}
	public void setSearchTitle3(String searchTitle3)
	{
		this.searchTitle3 = searchTitle3;
	}
	public String getSearchTitle4()
	{
		return searchTitle4;
	}
	public void setSearchTitle4(String searchTitle4)
	{
		this.searchTitle4 = searchTitle4;
	}
	public String getSearchTitle5()
	{
		return searchTitle5;
	}
	public void setSearchTitle5(String searchTitle5)
	{
		this.searchTitle5 = searchTitle5;
	}
	/**
	 * Reads detailViewType; the getter name, not the field name, decides the property name seen by
	 * bean-based tools.
	 */
	public SLDetailViewType getDetailType()
	{
		return detailViewType;
	}
	public void setDetailType(SLDetailViewType detailViewType)
	{
		this.detailViewType = detailViewType;
	}
	public String getListAction()
	{
		return listAction;
	}
	public void setListAction(String listAction)
	{
		this.listAction = listAction;
	}
	public String getGridThumbUrl()
	{
		return gridThumbUrl;
	}
	public void setGridThumbUrl(String gridThumbUrl)
	{
		this.gridThumbUrl = gridThumbUrl;
	}
	public String getDetailPicUrl()
	{
		return detailPicUrl;
	}
	public void setDetailPicUrl(String detailPicUrl)
	{
		this.detailPicUrl = detailPicUrl;
	}
	public String getDetailPicTitle()
	{
		return detailPicTitle;
	}
	public void setDetailPicTitle(String detailPicTitle)
	{
		this.detailPicTitle = detailPicTitle;
	}
	public String getDetailPicDescription()
	{
		return detailPicDescription;
	}
	public void setDetailPicDescription(String detailPicDescription)
	{
		this.detailPicDescription = detailPicDescription;
	}
	public String getDetailWebUrl()
	{
		return detailWebUrl;
	}
	public void setDetailWebUrl(String detailWebUrl)
	{
		this.detailWebUrl = detailWebUrl;
	}
	public String getDetailHtml()
	{
		return detailHtml;
	}
	public void setDetailHtml(String detailHtml)
	{
		this.detailHtml = detailHtml;
	}
	public String getBackgroundImage()
	{
		return backgroundImage;
	}
	public void setBackgroundImage(String backgroundImage)
	{
		this.backgroundImage = backgroundImage;
	}
	public String getBackgroundColor()
	{
		return backgroundColor;
	}
	public void setBackgroundColor(String backgroundColor)
	{
		this.backgroundColor = backgroundColor;
	}
	public Boolean getDisableList()
	{
		return disableList;
	}
	public void setDisableList(Boolean disableList)
	{
		this.disableList = disableList;
	}
	public Boolean getDisableDetail()
	{
		return disableDetail;
	}
	public void setDisableDetail(Boolean disableDetail)
	{
		this.disableDetail = disableDetail;
	}
	public String getShareAndroidSubject()
	{
		return shareAndroidSubject;
	}
	public void setShareAndroidSubject(String shareAndroidSubject)
	{
		this.shareAndroidSubject = shareAndroidSubject;
	}
	public String getShareAndroidBody()
	{
		return shareAndroidBody;
	}
	public void setShareAndroidBody(String shareAndroidBody)
	{
		this.shareAndroidBody = shareAndroidBody;
	}
	/**
	 * Returns the live list, so adding a delimiter through the result changes this object
	 * directly.
	 */
	public ArrayList<String> getInceptionDelimiters()
	{
		return inceptionDelimiters;
	}
	/**
	 * Replaces the whole list with the reference passed, without copying it, and a null argument
	 * removes the empty default so the getter returns null afterwards.
	 */
	public void setInceptionDelimiters(ArrayList<String> inceptionDelimiters)
	{
		this.inceptionDelimiters = inceptionDelimiters;
	}
}
