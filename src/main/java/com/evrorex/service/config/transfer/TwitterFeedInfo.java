package com.evrorex.service.config.transfer;

import java.util.ArrayList;
import java.util.Map;

/**
 * A twitter search answer; the stories are its "results".
 */
public class TwitterFeedInfo {

	private ArrayList<Map<String, Object>> 		results 	= new ArrayList<Map<String, Object>>();

	public ArrayList<Map<String, Object>> getResults() {
		return results;
	}

	public void setResults(ArrayList<Map<String, Object>> results) {
		this.results = results;
	}

}
