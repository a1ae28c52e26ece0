package com.evrorex.service.util;

import android.util.Log;

import com.evrorex.service.config.transfer.Modules;

import java.util.ArrayList;
import java.util.Map;

/**
 * This object uses a user supplied map of objects. that object is a Map<Object> object.
 * This class then allows for generic pojo parsing control for configurations.. avoiding explicit objects
 *
 */
public class PropMapper {

	private static final String 
		EMPTY 			= "".intern(),
		BRACKET_CLOSE 	= "]".intern(),
		BRACKET_OPEN 	= "[".intern(),
		REGEX_PERIOD 	= "\\.".intern();
	
	
	public static Object getProperty(Modules strategy, Map<String, Object> data, String key) {
		Object value = null;
		try {
			// A key not in the module's generic dictionary gives null without touching data.
			if (strategy.getGenericDictionary().containsKey(key)) {
				value = query(data, (String) strategy.getGenericDictionary().get(key));
			}
			
		} catch (Throwable e) {
			// Any failure, including a bad cast inside query, is logged and gives null.
			Log.e("getProperty", e.getMessage(), e);
		}
		return value;
	}
	
	public static String getStringProperty(Modules strategy, Map<String, Object> data, String key) {
		// Missing values give an empty string, never null.
		String value = EMPTY;
		Object obj = getProperty(strategy, data, key);
		if (obj != null) value = obj.toString();
		return value;
	}
	
	
	public static Integer getIntProperty(Modules strategy, Map<String, Object> data, String key) {
		Integer value = null;
		Object obj = getProperty(strategy, data, key);
		if (obj != null) {
			// Only Integer and String values convert; other numeric types such as Long or Double
			// give null.
			if (obj instanceof Integer) value = (Integer)obj;
			else if (obj instanceof String) {
				value = ConvertHelper.stringToInt(obj.toString(), 0);
			}
		}
		return value;
	}

	public static Float getFloatProperty(Modules strategy, Map<String, Object> data, String key) {
		Float value = null;
		Object obj = getProperty(strategy, data, key);
		if (obj != null) {
			// Any number converts, so JSON decimals (read as Double) keep their value.
			if (obj instanceof Number) value = ((Number)obj).floatValue();
			else if (obj instanceof String) {
				value = ConvertHelper.stringToFloat(""+ obj, 0.0f);
			}
		}
		return value;
	}
	
	
	
	/**
	 * dot notation query
	 * @param data
	 * @param key
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static Object query(Map<String, Object> data, String key) {
		
		// Keys use dots between levels and "name[n]" for list items, e.g. "items[2].title" takes
		// the map at index 2 of list "items", then its "title".
		String [] paths = key.split(REGEX_PERIOD);
		Map<String, Object> lastTarget = data;
		Object value = null;
		for(int i = 0; i < paths.length; i++) {
			
			String path = paths[i];
			int openIx = path.indexOf(BRACKET_OPEN);
			int closeIx = path.indexOf(BRACKET_CLOSE);
			int assignedIndex = -1;
			// An index is read only when "]" follows "["; a non-numeric index becomes -1, which
			// the list branch treats as having no index.
			if (openIx > - 1 && closeIx > openIx) {
				assignedIndex  = ConvertHelper.stringToInteger(path.substring(openIx + 1, closeIx), -1);
				path = path.substring(0, openIx);
			}
			
			// Any segment that is missing stops the walk and the result is null.
			value = lastTarget.get(path);
			if (value == null) {
				value = null;
				break;
			}
			else if (value instanceof Map) {
				lastTarget = (Map<String, Object>)value;
			}
			else if (value instanceof ArrayList) {
				if (assignedIndex < 0) {
					// we are trying to reference into an array without an assignedIndex
					value =  i == paths.length - 1 ? value : null;
					break;
				}
				// A list element must itself be a map; anything else throws ClassCastException,
				// and a bad index throws from get().
				lastTarget = (Map<String, Object>)((ArrayList<Object>)value).get(assignedIndex);
			}
			else if (value instanceof Number || value instanceof Boolean || value instanceof String) {
				// a leaf value is only a result when it ends the path
				value = i == paths.length - 1 ? value : null;				
				break;
			}
			// When the last segment is a map, or a list with an index, the result is that map.
			if (i == paths.length - 1) {
				value = lastTarget;
			}
		}
		
		return value;
	}
	
	
}
