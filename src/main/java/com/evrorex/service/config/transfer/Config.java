package com.evrorex.service.config.transfer;

import com.evrorex.service.util.CompactMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Root of the app config JSON. A new Config is a usable empty config: every collection is empty,
 * not null, and its settings carry an empty generic dictionary.
 */
public class Config {

	private List<Modules> 									modules 	= new ArrayList<Modules>();
	private Settings 										settings 	= new Settings();
	/**
	 * Keyed by feedId, which is also the cacheId modules use.
	 */
	private CompactMap<String, SLFeedModel> 				feeds 		= new CompactMap<String, SLFeedModel>();
	private CompactMap<Integer, SLTemplateModel> 			templates 	= new CompactMap<Integer, SLTemplateModel>();
	private List<AdZone> 									adZones 	= new ArrayList<AdZone>();
	/**
	 * Keyed by the lower-cased survey id, as callers look them up.
	 */
	private CompactMap<String, SLSurveyModel> 				surveys 	= new CompactMap<String, SLSurveyModel>();
	/**
	 * Keyed by the lower-cased form id, as callers look them up.
	 */
	private CompactMap<String, SLFormModel> 				forms 		= new CompactMap<String, SLFormModel>();

	public Config() {
		settings.setGenericDictionary(new CompactMap<String, Object>());
	}

	public List<Modules> getModules() {
		return modules;
	}

	public void setModules(List<Modules> modules) {
		this.modules = modules;
	}

	public Settings getSettings() {
		return settings;
	}

	public void setSettings(Settings settings) {
		this.settings = settings;
	}

	public CompactMap<String, SLFeedModel> getFeeds() {
		return feeds;
	}

	public void setFeeds(CompactMap<String, SLFeedModel> feeds) {
		this.feeds = feeds;
	}

	public CompactMap<Integer, SLTemplateModel> getTemplates() {
		return templates;
	}

	public void setTemplates(CompactMap<Integer, SLTemplateModel> templates) {
		this.templates = templates;
	}

	public List<AdZone> getAdZones() {
		return adZones;
	}

	public void setAdZones(List<AdZone> adZones) {
		this.adZones = adZones;
	}

	public CompactMap<String, SLSurveyModel> getSurveys() {
		return surveys;
	}

	public void setSurveys(CompactMap<String, SLSurveyModel> surveys) {
		this.surveys = lowerCaseKeys(surveys);
	}

	public CompactMap<String, SLFormModel> getForms() {
		return forms;
	}

	public void setForms(CompactMap<String, SLFormModel> forms) {
		this.forms = lowerCaseKeys(forms);
	}

	private static <V> CompactMap<String, V> lowerCaseKeys(Map<String, V> map) {
		CompactMap<String, V> result = new CompactMap<String, V>();
		if (map != null) {
			for (Map.Entry<String, V> entry : map.entrySet()) {
				result.put(entry.getKey() == null ? null : entry.getKey().toLowerCase(), entry.getValue());
			}
		}
		return result;
	}

}
