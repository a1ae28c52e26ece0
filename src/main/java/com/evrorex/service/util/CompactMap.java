package com.evrorex.service.util;

import java.util.LinkedHashMap;

/**
 * The map used throughout the app for parsed JSON objects and parameter lists. It keeps insertion
 * order, allows a null key and is Serializable, so it can travel inside Intents.
 */
public class CompactMap<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 4581295302873412960L;

	public CompactMap() {
		super();
	}

	/**
	 * Same as put, for callers that build parameter lists.
	 */
	public void add(K key, V value) {
		put(key, value);
	}

}
