package com.evrorex.service.config.transfer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The saved forms, each as its answer map, handed to the form viewer template as "results".
 */
public class FormResults {

	private List<Map<String, Object>> 		results 	= new ArrayList<Map<String, Object>>();

	public List<Map<String, Object>> getResults() {
		return results;
	}

	public void setResults(List<Map<String, Object>> results) {
		this.results = results;
	}

}
