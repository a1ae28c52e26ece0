/*
 * String keys for intent extras; RequestProcessor puts the whole RequestInfo under REQUEST_INFO
 * when it starts the default or map activity.
 */
package com.evrorex.ui.framework;

/**
 * Keys used for extras in activity intents.
 *
 */
public interface IntentExtraCodes {

	public final static String CONTEXT = "context";
	public final static String MODULES_INFO = "modulesInfo";
	public final static String REQUEST_INFO = "requestInfo";
	public final static String URL_INFO = "urlInfo";
	/**
	 * The EXTRA_ keys are plain lower-case tags with no app prefix.
	 */
	public final static String EXTRA_NOTETEXT = "notetext";
	public final static String EXTRA_NOTEKEY = "notekey";
	public final static String EXTRA_POSTAUTHACTION = "postauthaction";
	public final static String EXTRA_AUTHMODE = "authmode";
	public final static String EXTRA_STORY_ID = "storyid";
	public final static String STORY_TITLE_INFO = "storyTitleInfo";
}
