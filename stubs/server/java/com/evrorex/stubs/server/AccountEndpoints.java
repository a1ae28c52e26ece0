/*
 * Stand-in for the app's account servers: sign-in, registration and password reset (the auth forms of
 * settings.authActionSettings), bookmark sync (module syncUrl), survey answers (R.string.survey_server_url)
 * and push device registration (R.string.push_server_url). Each checks what it holds (accounts, tokens),
 * stores what it is sent and answers from that. Not part of the app.
 */
package com.evrorex.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccountEndpoints {

	/** An account: its password, e-mail, roles ("a,b") and the bookmarks synced for it, by id. */
	public static class Account {
		public final String password;
		public final String email;
		public final String roles;
		public final Map<String, ObjectNode> bookmarks = new LinkedHashMap<>();

		Account(String password, String email, String roles) {
			this.password = password;
			this.email = email;
			this.roles = roles;
		}
	}

	private static final ObjectMapper JSON = new ObjectMapper();

	/** Accounts by user name; "demo" (password "demo-pass", role member) is there from the start. */
	public static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
	/** Sign-in tokens handed out, with the user name each stands for. */
	public static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
	/** E-mail addresses a reset link was sent to, in order. */
	public static final List<String> RESETS = Collections.synchronizedList(new ArrayList<>());
	/** Survey answers received, each the posted fields, in order. */
	public static final List<Map<String, String>> SURVEYS = Collections.synchronizedList(new ArrayList<>());
	/** Push registrations by registration id; unregistering keeps the entry with enabled false. */
	public static final Map<String, JsonNode> DEVICES = new ConcurrentHashMap<>();

	static {
		Account demo = new Account("demo-pass", "demo@example.com", "member");
		demo.bookmarks.put("agenda-2", bookmark("agenda-2", "31", 1, 1700000000L));
		ACCOUNTS.put("demo", demo);
	}

	static void register(StandInServer s) {
		s.handle("/auth/login", AccountEndpoints::login);
		s.handle("/auth/register", AccountEndpoints::registration);
		s.handle("/auth/forgot", AccountEndpoints::forgot);
		s.handle("/bookmarks/sync", AccountEndpoints::syncBookmarks);
		s.handle("/survey", AccountEndpoints::survey);
		s.handle("/push/register", request -> device(request, true));
		s.handle("/push/unregister", request -> device(request, false));
	}

	/** POST (or GET) username, password: a token and the roles, or the reason it failed. */
	static StandInServer.Response login(StandInServer.Request request) {
		String user = request.params.getOrDefault("username", "").trim();
		Account account = ACCOUNTS.get(user);
		if (account == null) {
			return failure("There is no account named " + user + ".", "username");
		}
		if (!account.password.equals(request.params.get("password"))) {
			return failure("The password for " + user + " is wrong.", "password");
		}
		String token = UUID.randomUUID().toString();
		TOKENS.put(token, user);
		ObjectNode answer = answer(true, "Welcome back, " + user + ".");
		answer.put("token", token);
		answer.put("roles", account.roles);
		return StandInServer.Response.json(answer.toString());
	}

	/**
	 * POST email, username, password (and the optional fields): creates the account. As a CAS web form does, it
	 * answers with JSON only to a client that sends Show-Logged-In: true, and otherwise redirects to a page;
	 * either way the new session is kept in a CASTGC cookie.
	 */
	static StandInServer.Response registration(StandInServer.Request request) {
		if (!"POST".equals(request.method)) {
			return StandInServer.Response.text(405, "POST only");
		}
		String user = request.params.getOrDefault("username", "").trim();
		String email = request.params.getOrDefault("email", "").trim();
		String password = request.params.getOrDefault("password", "");
		StandInServer.Response response;
		if (user.isEmpty() || !email.contains("@") || password.length() < 6) {
			response = failure("Enter a user name, an e-mail address and a password of 6 characters or more.",
					user.isEmpty() ? "username" : !email.contains("@") ? "email" : "password");
		} else if (ACCOUNTS.putIfAbsent(user, new Account(password, email, "member")) != null) {
			response = failure("The user name " + user + " is taken.", "username");
		} else {
			response = StandInServer.Response.json(answer(true, "Your account " + user + " is ready; sign in to use it.").toString());
			response.headers.put("Set-Cookie", "CASTGC=TGT-" + UUID.randomUUID() + "; Path=/");
		}
		if (!"true".equalsIgnoreCase(request.header("Show-Logged-In"))) {
			StandInServer.Response page = new StandInServer.Response(302, "text/plain", new byte[0]);
			page.headers.putAll(response.headers);
			page.headers.put("Location", StandInServer.BASE + "/pages/welcome.html");
			return page;
		}
		return response;
	}

	/** GET (or POST) email: sends a reset link to an address an account uses. */
	static StandInServer.Response forgot(StandInServer.Request request) {
		String email = request.params.getOrDefault("email", "").trim();
		if (email.isEmpty()) {
			return failure("Enter the e-mail address of your account.", "email");
		}
		for (Account account : ACCOUNTS.values()) {
			if (account.email.equalsIgnoreCase(email)) {
				RESETS.add(email);
				return StandInServer.Response.json(answer(true, "A reset link was sent to " + email + ".").toString());
			}
		}
		return failure("No account uses " + email + ".", "email");
	}

	/**
	 * POST token, bookmarks=[{id,type,active,updated_at}]: merges the device's bookmarks into the account's, the
	 * newer updated_at of each id winning (a tie keeps the device's), and returns all of the account's.
	 */
	static StandInServer.Response syncBookmarks(StandInServer.Request request) throws IOException {
		String user = TOKENS.get(request.params.getOrDefault("token", ""));
		if (user == null) {
			return StandInServer.Response.json(answer(false, "Sign in to sync your bookmarks.").toString());
		}
		Account account = ACCOUNTS.get(user);
		JsonNode sent = JSON.readTree(request.params.getOrDefault("bookmarks", "[]"));
		synchronized (account) {
			for (JsonNode b : sent) {
				ObjectNode held = account.bookmarks.get(b.path("id").asText());
				if (held == null || b.path("updated_at").asLong() >= held.path("updated_at").asLong()) {
					account.bookmarks.put(b.path("id").asText(), bookmark(b.path("id").asText(), b.path("type").asText(),
							b.path("active").asInt(), b.path("updated_at").asLong()));
				}
			}
			ObjectNode answer = answer(true, null);
			ArrayNode list = answer.putArray("bookmarks");
			account.bookmarks.values().forEach(list::add);
			return StandInServer.Response.json(answer.toString());
		}
	}

	/** POST instanceId, appId, friendlyName, surveyId, deviceId, userName, answers[..]: stores the answers. */
	static StandInServer.Response survey(StandInServer.Request request) {
		if (!"POST".equals(request.method) || request.params.getOrDefault("surveyId", "").isEmpty()) {
			return StandInServer.Response.text(400, "a survey is posted with its surveyId");
		}
		SURVEYS.add(new LinkedHashMap<>(request.params));
		ObjectNode answer = answer(true, null);
		answer.put("id", SURVEYS.size());
		return StandInServer.Response.json(answer.toString());
	}

	/** POST a DeviceRegistration as JSON: stores it by its registration id with enabled set as asked. */
	static StandInServer.Response device(StandInServer.Request request, boolean enable) throws IOException {
		JsonNode device = request.body.isEmpty() ? null : JSON.readTree(request.body);
		if (!"POST".equals(request.method) || !(device instanceof ObjectNode)
				|| device.path("registrationID").asText().isEmpty() || device.path("appCode").asText().isEmpty()) {
			return StandInServer.Response.text(400, "a device registration needs its registrationID and appCode");
		}
		if (!enable && !DEVICES.containsKey(device.path("registrationID").asText())) {
			return StandInServer.Response.text(404, "device not registered");
		}
		((ObjectNode) device).put("enabled", enable);
		DEVICES.put(device.path("registrationID").asText(), device);
		return StandInServer.Response.json(device.toString());
	}

	private static ObjectNode bookmark(String id, String type, int active, long updatedAt) {
		ObjectNode b = JSON.createObjectNode();
		b.put("id", id);
		b.put("type", type);
		b.put("active", active);
		b.put("updated_at", updatedAt);
		return b;
	}

	private static ObjectNode answer(boolean success, String message) {
		ObjectNode answer = JSON.createObjectNode();
		answer.put("success", success);
		if (message != null) {
			answer.put("message", message);
		}
		return answer;
	}

	/** {"success":false,"message":..,"errors":{"user":{field:true},"messages":[]}} */
	private static StandInServer.Response failure(String message, String field) {
		ObjectNode answer = answer(false, message);
		ObjectNode errors = answer.putObject("errors");
		errors.putObject("user").put(field, true);
		errors.putArray("messages");
		return StandInServer.Response.json(answer.toString());
	}
}
