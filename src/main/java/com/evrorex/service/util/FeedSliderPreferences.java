package com.evrorex.service.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The feed slider sections the user has switched on, as module route ids. Stored as JSON
 * {"list":[...]} in the feed_slider_prefs preference.
 */
public class FeedSliderPreferences {

	private List<String> list = new ArrayList<String>();

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

}
