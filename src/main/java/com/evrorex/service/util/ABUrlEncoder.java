package com.evrorex.service.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * UTF-8 form encoding of URL parts. A null value stays null.
 */
public class ABUrlEncoder {

	private static final String UTF_8 = "UTF-8";

	public static String encode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, UTF_8);
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Decodes %xx escapes and '+' as a space. Text that is not validly encoded is returned as it
	 * is.
	 */
	public static String decode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLDecoder.decode(value, UTF_8);
		} catch (UnsupportedEncodingException e) {
			return value;
		} catch (IllegalArgumentException e) {
			return value;
		}
	}

}
