/*
 * Reads values out of nested maps or Jackson trees by a dot-separated field path such as
 * user.address.city. Each string overload splits the path on periods, looks a single name up
 * directly, and hands a path of several parts to the array overload, which walks one level per
 * part. getObject follows the same path but returns the raw value instead of text.
 */
package com.evrorex.ui.framework;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

public class DataHelper {

	private final static String EMPTY;
	private final static String REGEX_PERIOD;
	
	static {
		EMPTY = "".intern();
		REGEX_PERIOD = "\\.".intern();
	}
	
	/**
	 * Returns EMPTY for a null or blank field, a null map or a missing key; otherwise it returns
	 * the value's toString.
	 */
	public static String getNestedValue(Map<String, Object> data, String field) {
		String path = EMPTY;
		if (field != null && field.trim().length() != 0) {
			String[] fieldParts = field.split(REGEX_PERIOD);
			if (fieldParts.length > 1)
				path = getNestedValue(data, fieldParts);
			else
				if (data != null && data.get(field) != null)
					path = data.get(field).toString();
		}
		return path;
	}
	
	public static String getNestedValue(JsonNode node, String field) {
		String path = EMPTY;
		if (field != null && field.trim().length() != 0) {
			String[] fieldParts = field.split(REGEX_PERIOD);
			if (fieldParts.length > 1)
				path = getNestedValue(node, fieldParts);
			else {
				JsonNode temp = node.get(field);
				// Unlike the map version, a missing key gives null here, and textValue also gives
				// null for non-text nodes such as numbers.
				path = temp == null ? null : temp.textValue();
			}
		}
		return path;
	}
	
	public static String getNestedValue(Map<String, Object> data, String[] fieldParts) {
		String indexValue = EMPTY;
		try {
            Object nodeValue = null;
			// A part whose value is a map becomes the next level; any other value is recorded, and
			// later parts are still looked up in the current map. For {a:{b:5}} and path a.b, part
			// a descends and part b yields "5".
			for (int c = 0; c < fieldParts.length; c++) {
				nodeValue = (data == null ? null : data.get(fieldParts[c]));
				if (nodeValue != null) {
					if (nodeValue instanceof Map<?, ?>) {
						@SuppressWarnings("unchecked")
						Map<String, Object> temp = (Map<String, Object>) nodeValue;
						data = temp;
					} else {
						indexValue = nodeValue.toString();
					}
				}
			}
		} catch (Exception ex) {}
		return indexValue;
	}
	
	public static String getNestedValue(JsonNode node, String[] fieldParts) {
		String indexValue = EMPTY;
		try {
            JsonNode nodeValue = null;
            for (int c = 0; c < fieldParts.length; c++) {
                nodeValue = (node == null ? null : node.get(fieldParts[c]));
                if (nodeValue != null) {
                    if (nodeValue.isContainerNode()) {
                        JsonNode temp = nodeValue;
                        node = temp;
                    } else {
                        indexValue = nodeValue.textValue();
                    }
                }
            }
		} catch (Exception ex) {}
		return indexValue;
	}
	
	public static Object getObject(Map<String, Object> data, String field) {
		Object path;
		String[] fieldParts = field.split(REGEX_PERIOD);
		if (fieldParts.length > 1)
			path = getObject(data, fieldParts);
		else
			path = data.get(field);
		return path;
	}
	
	public static Object getObject(Map<String, Object> data, String[] fieldParts) {
		Object indexValue = null;
		try {
            for (int c = 0; c < fieldParts.length; c++) {
                // Unlike getNestedValue, the last lookup wins even when it is a map or null, so a
                // missing final part returns null.
                indexValue = (data == null ? null : data.get(fieldParts[c]));
                if (indexValue != null && indexValue instanceof Map<?, ?>) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> temp = (Map<String, Object>) indexValue;
                    data = temp;
                }
            }
		} catch (Exception ex) {}
		return indexValue;
	}
	
}
