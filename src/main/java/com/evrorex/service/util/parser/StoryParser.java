package com.evrorex.service.util.parser;

import com.evrorex.service.config.transfer.FeedInfo;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.SLFeedModel;
import com.evrorex.service.config.transfer.SLTemplateModel;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.ABCache;
import com.evrorex.service.util.ABCacheEntry;
import com.evrorex.service.util.CacheType;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.service.util.PropMapper;
import com.evrorex.service.util.UserHelper;
import com.evrorex.ui.builder.template.TemplateBuilder;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.DataHelper;
import com.evrorex.ui.framework.Session;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

/**
 * The StoryParser class is used to parse application stories into a format usable by the mobile application for display.
 */
public class StoryParser {
	
	/**
	 * A final String representing NULL.
	 */
	private static final String NULL_STRING = "null".intern();
	
	/**
	 * Called to grab all of the stories associated with the specified object (feed).
	 *
	 * @param m The object with which to associate the stories.
	 * @param i The FeedInfo object which represents the stories.
	 * @param template The SLTemplateModel object with which to associate the stories.
	 * @param aBase The current activity.
	 * @return FeedInfo object representing the stories associated with the object 
	 * specified.
	 * @throws ABSystemException thrown upon system error
	 */
	public static FeedInfo getStories(Modules m, FeedInfo i, SLTemplateModel template,
			BaseActivity aBase) throws ABSystemException{
		// Only attempt to parse if we actually have data to parse
		if (i.isValid() && !"notes".equalsIgnoreCase(m.getModuleType())) {
			// Offloaded feeds are filtered through the database helper rather than in memory, and
			// they are never read from or written to the story cache.
			SLFeedModel fm = Session.getInstance()
					.getConfig().getFeeds().get(m.getCacheId());
	        // Grab the cache for this modules so that we only reparse if something has changed.
	        if (fm != null && !fm.isOffloaded()) {
				final ABCacheEntry cache = ABCache.getInstance().getCacheEntry(
						CacheType.STORY, getStoryCacheKey(m));
				// If the cache is valid we must already have the parsed
				if (cache != null && cache.isValid()) {
					return (FeedInfo)cache.getObj();
				}
			}
			
			// Filter the stories based on the modules filter
			FeedInfo output = i;
			if (!ConvertHelper.isEmpty(m.getFeedFilter())) {
				String filter = m.getCompiledFeedFilter();
				if (fm != null && fm.isOffloaded()) {
					output = CrudeJsonParser.DatabaseHelper.getInstance().filterStories(fm, filter,
							m.getTaggedFieldId());
				} else {
					output = filterStories(i, filter, m.getTaggedFieldId());
				}
			} else if (fm != null && fm.isOffloaded()) {
				// Even without a filter, an offloaded feed must be loaded through the database
				// helper with an empty filter, because the stories in i are not used for such
				// feeds.
				output = CrudeJsonParser.DatabaseHelper.getInstance().filterStories(fm, "",
						m.getTaggedFieldId());
			}
			
			if (!ConvertHelper.isEmpty(m.getFeedSorter())) {
				String key = m.getFeedSorter();
				// Sorter keys may carry a "data." prefix. It is removed because sorting already
				// reads from each story's data map.
				key = key.replace("data.", "");
				output = sortStories(output, key, m.isFeedSortAsc());
			}
			// Need to add the template data to the stories
			addAdditionalFieldsFromTemplate(output, template, aBase);

			// Only cache it if we're not offloading
			if (fm != null && !fm.isOffloaded()) {
				// Save the parsed data into the cache so that it will load faster next time
				if (i.isValid()) {
					// Output may be i itself when no filter applies, so the cache may hold the
					// same list as the caller, already sorted and filled in place.
					ABCache.getInstance().setCacheEntry(aBase, CacheType.STORY,
							getStoryCacheKey(m), output, m.getCacheTime());
				}
			}
			return output;
		}
		// Notes modules and invalid feed info are returned as they are, with no filtering, sorting
		// or template fill.
		return i;
	}
	
	/**
	 * Fills in the story with the attached template values.
	 * 
	 * @param fi FeedInfo object to add fields too
	 * @param t SLTemplateModel with the template to add
	 * @param aBase current activity
	 */
	public static void addAdditionalFieldsFromTemplate(FeedInfo fi, SLTemplateModel t,
			BaseActivity aBase) {
		for (FeedStoryModel fsm : fi.getStories()) {
			TemplateBuilder.getInstance().fillStory(fsm, t);
		}
	}
	
	/**
	 * Fills in the story with the attached template values.
	 * 
	 * @param story FeedStoryModel story to add
	 * @param t SLTemplateModel with the template to add
	 */
	public static void addAdditionalFieldsFromTemplate(FeedStoryModel story,
			SLTemplateModel t) {
		TemplateBuilder.getInstance().fillStory(story, t);
	}
	
	/**
	 * This is a shortcut for building up the story cache keys
	 * @param m the module
	 * @return the story cache key
	 */
	public static String getStoryCacheKey(Modules m) {
		// The key joins the module's cache id with its raw filter text, so two modules on one feed
		// with different filters get separate cached results. Example: "42" plus "type=='news'"
		// gives "42type=='news'".
		String key = m.getCacheId() + m.getFeedFilter();
		// For ps2 apps the current character's id is appended, which keeps one character's parsed
		// stories from being served to another.
		if (Session.getInstance().isPs2App()) {
			CompactMap<String, Object> charData =  UserHelper.getCharSettings();
			if (charData != null && charData.containsKey("id")) {
				key += "_" + charData.get("id");
			}
		}
		return key;
	}
	
	/**
	 * This will apply the feed filter to the story list and return the filtered list
	 * @param fi The feed info from the api
	 * @param filter The az filter conditions to apply
	 * @param taggedFieldId which searchfield (index 0 through 4) to look at for the tagged op
	 * @return the filtered feedinfo list
     * @throws ABSystemException if there is a system error
	 */
	private static FeedInfo filterStories(FeedInfo fi, String filter,
			int taggedFieldId) throws ABSystemException {
		TokenParser tp = new TokenParser(filter);
		FeedInfo output = fi;
		boolean isFull = false;
		// Each pass reads one condition of the form key op value, or key . subkey op value, and
		// then one joiner. The loop ends only when the tokenizer's position reaches the end of the
		// text.
		while (!isFull) {
			String key = tp.token.text;
			tp.NextToken();
			Token op;
			try {
				// The op token is cloned because NextToken reuses the parser's token, and op must
				// keep its id after the parser moves on to the value.
				op = tp.token.clone();
			} catch (CloneNotSupportedException e) {
				throw new ABSystemException();
			}
			tp.NextToken();
			String val = tp.token.text.replace("'", "").replace("\"", "");
			// This support the single nested level
			if (op.id == TokenId.Dot) {
				tp.NextToken();
				key += "." + val;
				try {
					op = tp.token.clone();
				} catch (CloneNotSupportedException e) {
					throw new ABSystemException();
				}
				tp.NextToken();
				val = tp.token.text.replace("'", "").replace("\"", "");
			}
			// The last condition has no joiner after it, so it is applied as soon as the end of
			// the text is reached.
			if (tp.textPos >= tp.textLen) {
				isFull = true;
				output = filterStories(output, key, op, val, taggedFieldId);
			} else {
				tp.NextToken();
				// A condition joined by | or || is skipped entirely, so "a==1 || b==2" filters on
				// b alone. Only & and && conditions, plus the final one, narrow the list.
				if (tp.token.id == TokenId.DoubleBar   ||
						tp.token.id == TokenId.Bar) {
					// OR conditions are not applied
					tp.NextToken();
				} else if (tp.token.id == TokenId.DoubleAmphersand   ||
						tp.token.id == TokenId.Amphersand) {
					output = filterStories(output, key, op, val, taggedFieldId);
					tp.NextToken();
				}
			}
		}
		return output;
	}
	
	/**
	 * Parses a single filter condition into a simple filter object.
	 * @param filter The non canonical az filter
	 * @return A simple filter object to evaluate
	 */
	public static StoryFilter getSimpleFilter(String filter) {
		StoryFilter f = null;
		if (filter != null && filter.trim().length() != 0) {
			TokenParser tp = new TokenParser(filter);
			String key = tp.token.text;
			tp.NextToken();
			Token op;
			try {
				op = tp.token.clone();
			} catch (CloneNotSupportedException e) {
				return f;
			}
			tp.NextToken();
			String val = tp.token.text.replace("'", "").replace("\"", "");
			// This support the single nested level
			if (op.id == TokenId.Dot) {
				tp.NextToken();
				key += "." + val;
				try {
					op = tp.token.clone();
				} catch (CloneNotSupportedException e) {
					return f;
				}
				tp.NextToken();
				val = tp.token.text.replace("'", "").replace("\"", "");
			}
			
			f = new StoryFilter();
			f.setKey(key);
			f.setOp(op);
			f.setVal(val);
			f.setText(filter);
		}
		return f;
	}
	
	/**
	 * Checks one story against a filter string using the same grammar as filterStories. The result
	 * starts true, every & or && condition and the final condition are ANDed in, and conditions
	 * joined by OR are ignored. The check stops at the first failure.
	 */
	public static boolean filterSingleStory(FeedStoryModel story, String filter)
			throws ABSystemException {
		int taggedFieldId = 0;
		TokenParser tp = new TokenParser(filter);
		boolean output = true;
		boolean isFull = false;
		while (!isFull) {
			String key = tp.token.text;
			tp.NextToken();
			Token op;
			try {
				op = tp.token.clone();
			} catch (CloneNotSupportedException e) {
				throw new ABSystemException();
			}
			tp.NextToken();
			String val = tp.token.text.replace("'", "").replace("\"", "");
			// This support the single nested level
			if (op.id == TokenId.Dot) {
				tp.NextToken();
				key += "." + val;
				try {
					op = tp.token.clone();
				} catch (CloneNotSupportedException e) {
					throw new ABSystemException();
				}
				tp.NextToken();
				val = tp.token.text.replace("'", "").replace("\"", "");
			}
			if (tp.textPos >= tp.textLen) {
				isFull = true;
				output &= isStoryMatch(story, key, op, val, taggedFieldId);
			} else {
				tp.NextToken();
				if (tp.token.id == TokenId.DoubleBar    ||
						tp.token.id == TokenId.Bar) {
					// OR conditions are not applied
					tp.NextToken();
				} else if (tp.token.id == TokenId.DoubleAmphersand    ||
						tp.token.id == TokenId.Amphersand) {
					output &= isStoryMatch(story, key, op, val, taggedFieldId);
					tp.NextToken();
				}
			}
			if (!output) {
				break; // Ends early because of a single &&
			}
		}
		return output;
	}
	
	/**
	 * This is the filter that will be used in the AND situation for az filters
	 * @param fi The story info to filter
	 * @param key The field name in the story to apply the filter too
	 * @param op The comparison operation
	 * @param val The comparison value
	 * @param taggedFieldId which searchfield (index 0 through 4) to look at for the tagged op
	 * @return the filtered stories
	 */
	private static FeedInfo filterStories(FeedInfo fi, String key, Token op,
			String val, int taggedFieldId) {
		// Filter values arrive with quotes stripped, so the literal text null (quoted or not) is
		// read as "compare against a missing value".
		if (NULL_STRING.intern().equals(val)) {
			val = null;
		}
		FeedInfo output = new FeedInfo();
		
		for (FeedStoryModel story : fi.getStories()) {
			// This is going to keep it simple. If any single condition fails
			// The entire story will not be displayed
			if(isStoryMatch(story, key, op, val, taggedFieldId)) {
				output.getStories().add(story);
			}
		}
		return output;
	}
	
	/**
	 * This function will check to see if the supplied story matches the filter
	 * @param story The story to validate
	 * @param key The field name in the story to apply the filter too
	 * @param op The comparison operation
	 * @param val The comparison value
	 * @param taggedFieldId which searchfield (index 0 through 4) to look at for the tagged op
	 * @return if the story matches the specified filter
	 */
	public static boolean isStoryMatch(FeedStoryModel story, String key, Token op,
			String val, int taggedFieldId) {
		if (NULL_STRING.equals(val)) {
			val = null;
		}
		Map<String, Object> hm = story.getData();
		if (op.id == TokenId.DoubleEqual || op.id == TokenId.Equal) {
			Object test = PropMapper.query(hm, key);
			if (test != null && test instanceof String &&  
					((String)test).equalsIgnoreCase(val)) {
				return true;
			}
			// This handles the situation where the value is really NULL
			if (val == null && hm.get(key) == null) {
				return true;
			}
		} else if (op.id == TokenId.ExclamationEqual) {
			Object test = PropMapper.query(hm, key);
			if(test != null && test instanceof String &&  
				!((String)test).equalsIgnoreCase(val)) {
				return true;
			}
			
			
			// This handles the situation where the value is really NULL
			if (val == null && test != null) {
				return true;
			}
			if (val != null && test == null) {
				return true;
			}
		} else if (op.id == TokenId.StartsWith) {
			Object test = PropMapper.query(hm, key);
			if(test != null && test.toString().startsWith(val)) {
				return true;
			}
		} else if (op.id == TokenId.Contains) {
			// Contains lowercases only val. contains and isTagged lowercase the story side, which
			// makes the match case-insensitive.
			val = val.toLowerCase();
			Object test = PropMapper.query(hm, key);
			// Normal data
			if(contains(test, val)) {
				return true;
			} else if(isTagged(story, val, taggedFieldId)) {
				// The tagged search fields also count for a contains match
				return true;
			}
		} else if (op.id == TokenId.Tagged) {
			if(isTagged(story, val, taggedFieldId)) {
				return true;
			}
		} else if (op.id == TokenId.RegexMatch) {
			// The regex must match the whole string, because String.matches is used, and the field
			// is read as a top-level key.
			if (hm.get(key) != null && hm.get(key).toString().matches(val)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Checks if a story matches the filter used on sl based apps.
	 * @param node The data of the story to validate
	 * @param key The field name in the story to apply the filter too
	 * @param op The comparison operation
	 * @param val The comparison value
	 * @param taggedFieldId which searchfield (index 0 through 4) to look at for the tagged op
	 * @return boolean representing the filter match 
	 */
	public static boolean isStoryMatch(JsonNode node, String key, Token op,
			String val, int taggedFieldId) {
		// Every successful branch returns true. Any operator without a branch here, such as
		// Tagged, never matches for JSON stories.
		boolean isMatch = true;
		
		if (NULL_STRING.equals(val)) {
			val = null;
		}
		if (op.id == TokenId.DoubleEqual || op.id == TokenId.Equal) {
			String test = DataHelper.getNestedValue(node, key);
			if ((test != null && test.equalsIgnoreCase(val)) ||
					// This handles the situation where the value is really NULL
					val == null && test == null) {
				return isMatch;
			}
		} else if (op.id == TokenId.ExclamationEqual) {
			String test = DataHelper.getNestedValue(node, key);
			if((test != null && !test.equalsIgnoreCase(val)) ||
					// This handles the situation where the value is really NULL
					val == null && test != null) {
				return isMatch;
			}
		} else if (op.id == TokenId.StartsWith) {
			String test = DataHelper.getNestedValue(node, key);
			if(test != null && test.toString().startsWith(val)) {
				return isMatch;
			}
		} else if (op.id == TokenId.Contains) {
			val = val.toLowerCase();
			String test = DataHelper.getNestedValue(node, key);
			// Normal data
			if(contains(test, val)) {
				return isMatch;
			}
		} else if (op.id == TokenId.RegexMatch) {
			String test = DataHelper.getNestedValue(node, key);
			if(test != null && test.matches(val)) {
				return isMatch;
			}
		}
		return false;
	}
	
	/**
	 * This function will check to see if the supplied story matches the filter
	 * for tagged stories
	 * @param story The story to validate
	 * @param val The comparison value
	 * @param taggedFieldId which searchfield (index 0 through 4) to look at for the tagged op
	 * @return if the story matches the specified tagged filter
	 */
	private static boolean isTagged(FeedStoryModel story, String val, int taggedFieldId) {
		String searchField = "";
		ArrayList<String> searchFields = new ArrayList<>();
		searchFields.add(story.getSearchField1());
		searchFields.add(story.getSearchField2());
		searchFields.add(story.getSearchField3());
		searchFields.add(story.getSearchField4());
		searchFields.add(story.getSearchField5());
		// A taggedFieldId outside 0..4 leaves searchField empty, which falls through to searching
		// all five fields.
		if (taggedFieldId >= 0 && taggedFieldId < searchFields.size()) {
			searchField = searchFields.get(taggedFieldId);
		}
		// If the single tagged field is empty we will search all fields
		// Otherwise we will search the single field specified
		if (searchField != null && searchField.trim().length() > 0) {
			if (searchField != null &&
				searchField.toLowerCase().contains(val)) {
				return true;
			}
		} else if( val != null && val.trim().length() > 0){
			for (String field : searchFields) {
				if (field != null &&
						field.toLowerCase().contains(val)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * This function will check to see if the supplied object contains the
	 * defined value
	 * @param o The object to search in
	 * @param val The comparison value
	 * @return if the value was found in this object
	 */
	private static boolean contains(Object o, String val) {
		// A blank or null value never matches, so "contains ''" filters out every story.
		if (o == null || val == null || val.trim().length() == 0) {
			return false;
		}
		
		// Simplistic string check
		if(o instanceof String && ("" + o).toLowerCase().indexOf(val) != -1) {
			return true;
		}
		
		// Complex cases like hash maps
		if (o instanceof Map) {
			final Map<String, Object> hm = (Map<String, Object>) o;
			for (String k : hm.keySet()) {
				Object next = hm.get(k);
				if (contains(next, val)) {
					return true;
				}
			}
		}else if(o instanceof ArrayList) {
			// Search the array entries, ignoring their index
			final ArrayList<Object> lo = (ArrayList<Object>) o;
			for(Object next : lo) {
				// If this value is a simple string test it up
				if(next instanceof String){
					// Plain string entries in a list must equal val, ignoring case, whereas
					// strings found elsewhere only need to contain it.
					if(((String)next).equalsIgnoreCase(val)) {
						return true;
					}
				// Complex entry like another hashmap
				}else if(contains(next, val)){
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * This function will sort the supplied stories array based on the specified key and sort direction
	 * @param fi The feed info with the stories to sort
	 * @param key The field to sort by
	 * @param asc true if ascending, false otherwise
	 * @return The sorted feed info
	 */
	public static FeedInfo sortStories(FeedInfo fi,
			final String key, final Boolean asc) {
		FeedInfo output = fi;
		// An empty list is returned as is. Otherwise the list inside fi is sorted in place and the
		// same object is returned.
		if (output.getStories().size() == 0) {
			return output;
		}
		// The key is split on dots so that a nested field like "a.b" is read from the nested data
		// maps.
		final String[] fieldParts = key.split("\\.");
		// Values are compared as strings, so "10" sorts before "9". Pairs where either side is
		// missing compare as equal, so where those stories end up depends on the input order.
		Collections.sort(output.getStories(), new Comparator<FeedStoryModel>() {
			@Override
			public int compare(FeedStoryModel object1,
					FeedStoryModel object2) {
				Map<String, Object> hm1 = object1.getData();
				Map<String, Object> hm2 = object2.getData();
				String s1 = DataHelper.getNestedValue(hm1, fieldParts);
				String s2 = DataHelper.getNestedValue(hm2, fieldParts);
				if (s1 != null && s2 != null) {
					if (asc.booleanValue()) {
						return s1.compareTo(s2);
					} else {
						return s2.compareTo(s1);
					}
				} else {
					return 0;
				}
			}
		});
		return output;
	}
	
	/**
	 * This method will sort the passed in ArrayList of stories instead of
	 * using a {@link com.evrorex.service.config.transfer.FeedInfo}
	 *
	 * @param stories The ArrayList of stories to sort
	 * @param key The field to sort by
	 * @param asc true if ascending, false otherwise
	 * @return ArrayList of sorted stories
	 */
	public static ArrayList<FeedStoryModel> sortStories(
			ArrayList<FeedStoryModel> stories, final String key,
			final Boolean asc) {
		// An empty list is returned as is. Otherwise the given list is sorted in place and that
		// same list is returned, not a copy.
		if (stories.size() == 0) {
			return stories;
		}
		final String[] fieldParts = key.split("\\.");
		Collections.sort(stories, new Comparator<FeedStoryModel>() {
			@Override
			public int compare(FeedStoryModel object1,
					FeedStoryModel object2) {
				Map<String, Object> hm1 = object1.getData();
				Map<String, Object> hm2 = object2.getData();
				String s1 = DataHelper.getNestedValue(hm1, fieldParts);
				String s2 = DataHelper.getNestedValue(hm2, fieldParts);
				if (s1 != null && s2 != null) {
					if (asc.booleanValue()) {
						return s1.compareTo(s2);
					} else {
						return s2.compareTo(s1);
					}
				} else {
					return 0;
				}
			}
		});
		return stories;
	}
	
}
