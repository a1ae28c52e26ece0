/*
 * Stand-in for the catalog's search server that the sample feed search module (feedsearch, feedSearchUrl with
 * {{query}}) asks: it searches the catalog in files/feeds/catalog.json for the query it is sent. Not part of the app.
 */
package com.evrorex.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class FeedEndpoints {

	private static final ObjectMapper JSON = new ObjectMapper();
	private static final String[] SEARCHED = { "name", "kind", "description" };

	static void register(StandInServer s) {
		s.handle("/feeds/search", request -> search(s, request));
	}

	/** GET /feeds/search?q=...: {"items":[...]}, the catalog items whose name, kind or description hold the query. */
	private static StandInServer.Response search(StandInServer s, StandInServer.Request request) throws IOException {
		String query = request.params.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
		if (query.isEmpty()) {
			return StandInServer.Response.text(400, "no query");
		}
		ObjectNode result = JSON.createObjectNode();
		ArrayNode found = result.putArray("items");
		for (JsonNode item : JSON.readTree(new File(s.getContent(), "files/feeds/catalog.json")).path("items")) {
			for (String field : SEARCHED) {
				if (item.path(field).asText().toLowerCase(Locale.ROOT).contains(query)) {
					found.add(item);
					break;
				}
			}
		}
		return StandInServer.Response.json(JSON.writeValueAsString(result));
	}
}
