package com.evrorex.service.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Holds the one Jackson mapper shared by the app. Unknown JSON properties are skipped, so config,
 * feed and stored preference JSON with extra or read-only fields can still be read.
 */
public class ParserHelper {

	private static final ObjectMapper objectMapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static ObjectMapper getObjectMapper() {
		return objectMapper;
	}

}
