/*
 * Stand-in for the servers the sample articles' actions reach: the executeUrl target (evrorex://executeUrl and the
 * page's evrorex.executeUrl), which stores the parameters of each call, and the article PDFs that module://emailpdf
 * shares, made on request from the article in files/actions/articles.json. Not part of the app.
 */
package com.evrorex.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ActionEndpoints {

	private static final ObjectMapper JSON = new ObjectMapper();

	/** The parameters of each executeUrl call received, in order. */
	public static final List<Map<String, String>> EXECUTED = Collections.synchronizedList(new ArrayList<>());

	static void register(StandInServer s) {
		s.handle("/actions/execute", ActionEndpoints::execute);
		s.handle("/actions/pdf", request -> pdf(s, request));
	}

	/** GET /actions/execute?...: stores the call and answers with the count of calls so far. */
	private static StandInServer.Response execute(StandInServer.Request request) throws IOException {
		if (request.params.isEmpty()) {
			return StandInServer.Response.text(400, "no parameters");
		}
		EXECUTED.add(new LinkedHashMap<>(request.params));
		return StandInServer.Response.json("{\"success\":true,\"calls\":" + EXECUTED.size() + ",\"received\":"
				+ JSON.writeValueAsString(request.params) + "}");
	}

	/** GET /actions/pdf/<id>.pdf: a one-page PDF with the title and body of article <id>. */
	private static StandInServer.Response pdf(StandInServer s, StandInServer.Request request) throws IOException {
		String id = request.path.substring("/actions/pdf/".length()).replaceAll("\\.pdf$", "");
		JsonNode items = JSON.readTree(new File(s.getContent(), "files/actions/articles.json")).get("items");
		for (JsonNode item : items) {
			if (id.equals(item.path("id").asText())) {
				return new StandInServer.Response(200, "application/pdf",
						pdf(item.path("title").asText(), item.path("body").asText()));
			}
		}
		return StandInServer.Response.text(404, "no article " + id);
	}

	/** A minimal PDF 1.4 document: one A4 page showing the two lines in Helvetica. */
	static byte[] pdf(String title, String body) {
		String text = "BT /F1 18 Tf 56 780 Td (" + escape(title) + ") Tj /F1 11 Tf 0 -28 Td (" + escape(body) + ") Tj ET";
		String[] objects = {
			"<< /Type /Catalog /Pages 2 0 R >>",
			"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
			"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
			"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
			"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"
		};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
		write(out, "%PDF-1.4\n");
		for (int i = 0; i < objects.length; i++) {
			xref.append(String.format("%010d 00000 n \n", out.size()));
			write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
		}
		int start = out.size();
		write(out, xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
		return out.toByteArray();
	}

	private static String escape(String s) {
		return s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
	}

	private static void write(ByteArrayOutputStream out, String s) {
		byte[] bytes = s.getBytes(StandardCharsets.ISO_8859_1);
		out.write(bytes, 0, bytes.length);
	}
}
