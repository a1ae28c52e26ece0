/*
 * Renders Mustache text through one shared JMustache compiler that prints null or missing values
 * as empty strings and leaves HTML unescaped. The compiler gets a key lookup listener that
 * resolves names from the Session: feed sizes, feed rows by index or by key value, key paths, and
 * single values from fixed keys, localization, settings, module variables and presets. parse turns
 * any data object into a map, can re-render the template once per configured delimiter pair, and
 * returns an empty string on failure. quickParse renders a given map directly.
 */
package com.evrorex.service.util;

import android.util.Log;

import com.evrorex.service.config.ConfigService;
import com.evrorex.service.config.transfer.FeedInfo;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.SLFeedModel;
import com.evrorex.service.config.transfer.SLTemplateModel;
import com.evrorex.service.util.parser.CrudeJsonParser;
import com.evrorex.ui.framework.DataHelper;
import com.evrorex.ui.framework.Session;
import com.fasterxml.jackson.core.type.TypeReference;
import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.OnKeyLookupListener;
import com.samskivert.mustache.Template;

import java.util.List;
import java.util.Map;

public class TemplateParser {
	/**
	 * The instance is created eagerly, so the compiler and its listener exist before any
	 * getInstance call.
	 */
	private static TemplateParser instance = new TemplateParser();

	private Mustache.Compiler mustache;
	
	public static  TemplateParser getInstance() {
		return instance;
	}
	
	public Template getTemplate(String key) {
		return this.mustache.compile(key);
	}

	
	protected TemplateParser() {
		super();
		
		// Each JMustache builder call returns a new compiler, so the listener is attached to a
		// copy and the field is reassigned at the end of the constructor.
		this.mustache = Mustache.compiler()
								.nullValue("")
								.defaultValue("")
								.escapeHTML(false);
		
		OnKeyLookupListener listener = new OnKeyLookupListener() {

			@Override
			public int size(String key) {
				// key should be a feed
				int size = 0;
				// A feed counts only when both lookup maps contain it. Offloaded feeds are counted
				// in the database and others by their in-memory story list; anything else gives 0.
				if (Session.getInstance().getLookupFeedInfo().containsKey(key) && Session.getInstance().getLookupFeedModel().containsKey(key)) {
					SLFeedModel feed = Session.getInstance().getLookupFeedModel().get(key);
					if (!feed.isOffloaded()) {
						FeedInfo feedInfo = Session.getInstance().getLookupFeedInfo().get(key);
						if (feedInfo.getStories() != null) size = feedInfo.getStories().size();
					}
					else {
						size = CrudeJsonParser.DatabaseHelper.getInstance().lookupSize(key);
					}
				}
				return size; 
			}
			
			@Override
			public Object lookup(String key, int index) {
				// key should be a feed
				Map<String, Object> data = null;
				// An unknown feed gives null; an in-memory story at the index gives its data map.
				if (Session.getInstance().getLookupFeedInfo().containsKey(key)) {
					FeedInfo feedInfo = Session.getInstance().getLookupFeedInfo().get(key);
					SLFeedModel feed = Session.getInstance().getLookupFeedModel().get(key);
					// offloaded feeds are read from the database, as size() counts them there
					if (feed != null && feed.isOffloaded()) data = CrudeJsonParser.DatabaseHelper.getInstance().lookup(key, index);
					else if (feedInfo.getStories() != null && feedInfo.getStories().get(index) != null) data = feedInfo.getStories().get(index).getData();
				}
				return data; 
			}
			
			@Override
			public String getKeyPath(String key) {
				return Session.getInstance().getLookupKeyPath().containsKey(key) ? Session.getInstance().getLookupKeyPath().get(key) : null;
			}
			
			@Override
			public Object lookup(String key) {
				Object value = null;
				try {
					// Fixed keys are checked first. The locale and platform flags match by
					// case-insensitive name, and character and user settings match the
					// ConfigService constants exactly. Other keys go through localization, global
					// settings, current module template variables and cached presets in that
					// order, and the first non-null value wins. Any exception yields null.
					if ("SUPPORTED_LOCALE".equalsIgnoreCase(key)) {
						value = Session.getInstance().getLocale();
					}
					else if ("IS_ANDROID".equalsIgnoreCase(key)) {
						value = true;
					}
					else if (ConfigService.CHAR.equals(key)) {
						value = UserHelper.getCharSettings();
					}
					else if (ConfigService.USER.equals(key)) {
						value = UserHelper.getUserPreferences();
					}
					else {
					
						// first look at localization
						value = Session.getInstance().getLocalization().getValues().get(key);
						
						// second look at settings
						if (value == null) {
							value = Session.getInstance().getConfig().getSettings().getGenericDictionary().get(key); 
							// third look at module settings
							if (value == null)
								value = Session.getInstance().getCurrentModule().getTemplateVariables().get(key);
						}
						
						// fourth look at presets
						if (value == null) {
							if (PresetHelper.getInstance().getCachedPresets().containsKey(key)) {
								value = PresetHelper.getInstance().getCachedPresets().get(key);
							}
						}
					}
				}
				catch (Throwable t) {
					value = null;
				}
				return value;
			}
			
			@Override
			public Object lookup(String key, String value) {
				
				Map<String, Object> data = null;
				
				// For in-memory feeds, each story's value at the feed's key path is compared with
				// the requested value ignoring case, and the first match's data is returned.
				// Offloaded feeds are searched in the database.
				if (Session.getInstance().getLookupFeedInfo().containsKey(key) && Session.getInstance().getLookupFeedModel().containsKey(key)) {
					SLFeedModel feed = Session.getInstance().getLookupFeedModel().get(key);
					
					if (!feed.isOffloaded()) {
						FeedInfo feedInfo = Session.getInstance().getLookupFeedInfo().get(key);
						String keyPath = Session.getInstance().getLookupKeyPath().get(key);
						
						if (feedInfo != null && keyPath != null) {
							for (FeedStoryModel story : feedInfo.getStories()) {
								String lookupKey = DataHelper.getNestedValue(story.getData(), keyPath);
								if (value.equalsIgnoreCase(lookupKey)) {
									data = story.getData();
									break;
								}
							}
						}
					}
					else {
						data = CrudeJsonParser.DatabaseHelper.getInstance().lookup(key, value);
					}
				}
				
				return data; 
			}
		};
		this.mustache = this.mustache.keyLookupListener(listener);
	}
	
	public String parse(String template, Object data) {
		return this.parse(null, null, template, data);
	}

	@SuppressWarnings({ "unchecked" })
	public String parse(SLFeedModel feed, SLTemplateModel temp, String template, Object data) {
		try {

			// A Map is used as given. Any other object is serialized to JSON and read back as a
			// CompactMap, and hm stays null if that fails. Null data becomes an empty map.
			Map<String, Object> hm = null;
			if (data != null) {
				if (data instanceof Map<?, ?>) hm = (Map<String, Object>) data;
				else {
					try {
						String jsonString = ParserHelper.getObjectMapper().writeValueAsString(data);
						hm = (Map<String, Object>)ParserHelper.getObjectMapper().readValue(jsonString, new TypeReference<CompactMap<String, Object>>(){});
					}
					catch (Exception ex) {
						Log.e("TemplateParser", ex.getMessage(), ex);
					}
				}
			}
			else {
				hm = new CompactMap<String, Object>();
			}
			if (template == null) return "";
			
			try {
				// strip html_decode filter markers
				template = template.replace(" | html_decode", "");
				
				Template t = this.getTemplate(template);
				
				// With inception delimiters, each pass renders the previous pass's output. For a
				// delimiter string such as "<%%>", the pass is prefixed with {{=<% %>=}}, so tags
				// in that syntax get rendered. A string containing {{}} re-renders with the
				// default braces.
				if (temp != null && temp.getOptions().getInceptionDelimiters().size() !=0) {
					// loop through each delim, re-rendering the template with it
					List<String> delims = temp.getOptions().getInceptionDelimiters();
					String newTemplate = template;
					for (String delimString : delims) {
						if (delimString.toLowerCase().indexOf("{{}}") == -1) {
							StringBuffer sb = new StringBuffer();
							sb.append("{{=").append(delimString.substring(0, 2)).append(" ").append(delimString.substring(2)).append("=}}").append(newTemplate);
							newTemplate = sb.toString();
						}
						Template tInception = this.getTemplate(newTemplate);
						newTemplate = tInception.execute(hm);
						
					}
					return newTemplate;
				}
				return t.execute(hm);
			} 
			catch (Exception e) {
				// On a render error a map built here is cleared, a map the caller passed in is
				// left as it is, and "" is returned.
				if (hm != data) hm.clear();
			}
		}
		catch (Throwable t) {}
		return "";
	}
	
	public String quickParse(SLFeedModel feed, SLTemplateModel temp, String template, Map<String, Object> data) {
		// Unlike parse, the map goes straight to the template with no conversion and no delimiter
		// passes. A null template or a render error gives an empty string, and the error is
		// logged.
		if (template == null) {
			template = "";
		}
		else {
			try {
				Template t = this.getTemplate(template);
				return t.execute(data);
			} catch (Exception e) {
				Log.e(LogHelper.getLog(), e.getMessage());
				template = "";
			}
		}
		return template;
	}
}
