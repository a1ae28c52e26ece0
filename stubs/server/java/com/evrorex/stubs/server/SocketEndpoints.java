/*
 * Stand-in for the servers behind the app's websocket push client and its voice chat: a CAS server (REST
 * protocol: a ticket-granting ticket for a user name and password, then a service ticket for a service), the
 * push websocket on 127.0.0.1:18081 that takes a service ticket, tells the user's characters and answers
 * character selection, event subscriptions and voice chat requests, the character feed and the voice channel
 * list. Accounts, characters and channels come from content/voice/voice.json; every message the socket gets is
 * recorded in the server's requests as "WS <message>". Not part of the app.
 */
package com.evrorex.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SocketEndpoints {

	public static final int WS_PORT = 18081;
	/** The service the push socket accepts tickets for (the app's extraSettings.webSocketServiceTicketUrl). */
	public static final String SERVICE = "http://127.0.0.1:" + WS_PORT + "/push";
	/** The voice server's account management address handed out with each voice account. */
	public static final String VOICE_SERVER = StandInServer.BASE + "/voice/api";
	static final String VOICE_DOMAIN = "voice.127.0.0.1";

	private static final ObjectMapper JSON = new ObjectMapper();
	private final StandInServer server;
	private final SecureRandom random = new SecureRandom();
	private final AtomicInteger seq = new AtomicInteger();
	/** Ticket-granting ticket to user name. */
	private final Map<String, String> grantingTickets = new ConcurrentHashMap<>();
	/** Service ticket to { user name, service }; a ticket is good for one use. */
	private final Map<String, String[]> serviceTickets = new ConcurrentHashMap<>();
	/** Used service tickets (the app keeps the ticket as its token) to user name. */
	private final Map<String, String> tokens = new ConcurrentHashMap<>();
	/** Voice account name to its password. */
	private final Map<String, String> voiceAccounts = new ConcurrentHashMap<>();

	private SocketEndpoints(StandInServer server) {
		this.server = server;
	}

	static void register(StandInServer s) {
		SocketEndpoints e = new SocketEndpoints(s);
		s.handle("/cas/v1/tickets", e::tickets);
		s.handle("/voice/characters", e::characters);
		s.handle("/voice/channels", e::channels);
		e.new PushSocket().start();
	}

	private JsonNode data() throws IOException {
		return JSON.readTree(new File(server.getContent(), "voice/voice.json"));
	}

	private JsonNode account(String user) throws IOException {
		for (JsonNode account : data().path("accounts")) {
			if (account.path("username").asText().equals(user)) {
				return account;
			}
		}
		return null;
	}

	private String ticket(String prefix) {
		byte[] bytes = new byte[12];
		random.nextBytes(bytes);
		StringBuilder hex = new StringBuilder(prefix + "-" + seq.incrementAndGet() + "-");
		for (byte b : bytes) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	/**
	 * POST /cas/v1/tickets (username, password): 201 with the ticket-granting ticket's URL in Location, or 401.
	 * POST /cas/v1/tickets/TGT-.. (service): the service ticket as a line of text, or 404 for an unknown TGT.
	 */
	private StandInServer.Response tickets(StandInServer.Request request) throws IOException {
		if (!"POST".equals(request.method)) {
			return StandInServer.Response.text(405, "POST only");
		}
		if (request.path.equals("/cas/v1/tickets")) {
			String user = request.params.getOrDefault("username", "");
			JsonNode account = account(user);
			if (account == null || !account.path("password").asText().equals(request.params.get("password"))) {
				return StandInServer.Response.text(401, "error.authentication.credentials.bad");
			}
			String tgt = ticket("TGT");
			grantingTickets.put(tgt, user);
			StandInServer.Response created = StandInServer.Response.text(201, "TGT created");
			created.headers.put("Location", StandInServer.BASE + "/cas/v1/tickets/" + tgt);
			return created;
		}
		String user = grantingTickets.get(request.path.substring("/cas/v1/tickets/".length()));
		String service = request.params.get("service");
		if (user == null || service == null || service.isEmpty()) {
			return StandInServer.Response.text(user == null ? 404 : 400, user == null ? "unknown ticket" : "service required");
		}
		String st = ticket("ST");
		serviceTickets.put(st, new String[] { user, service });
		return StandInServer.Response.text(200, st + "\n");
	}

	/** GET /voice/characters?ids=a,b: {"items":[..]}, the characters with those ids. */
	private StandInServer.Response characters(StandInServer.Request request) throws IOException {
		List<String> ids = Arrays.asList(request.params.getOrDefault("ids", "").split(","));
		ArrayNode items = JSON.createArrayNode();
		for (JsonNode account : data().path("accounts")) {
			for (JsonNode character : account.path("characters")) {
				if (ids.contains(character.path("id").asText())) {
					items.add(character);
				}
			}
		}
		return StandInServer.Response.json(JSON.createObjectNode().set("items", items).toString());
	}

	/**
	 * GET /voice/channels?token=..: the hosted channels with a voice account for the caller, the user the token
	 * was issued to, or a new guest: {"vchats":[{"account":{server,username,password},"channels":[..]}]}.
	 */
	private StandInServer.Response channels(StandInServer.Request request) throws IOException {
		String user = tokens.get(request.params.getOrDefault("token", ""));
		ObjectNode vchat = JSON.createObjectNode();
		vchat.set("account", voiceAccount(user != null ? user : "guest" + seq.incrementAndGet()));
		vchat.set("channels", data().path("channels"));
		ObjectNode answer = JSON.createObjectNode();
		answer.putArray("vchats").add(vchat);
		return StandInServer.Response.json(answer.toString());
	}

	private ObjectNode voiceAccount(String name) {
		String password = voiceAccounts.computeIfAbsent(name, n -> ticket("VX"));
		ObjectNode account = JSON.createObjectNode();
		account.put("server", VOICE_SERVER);
		account.put("username", name);
		account.put("password", password);
		return account;
	}

	/** One open push socket: its user, the origin it came from, the chosen character and the worlds followed. */
	private static class Client {
		final String user;
		final String origin;
		JsonNode character;
		final Set<String> worlds = new LinkedHashSet<>();

		Client(String user, String origin) {
			this.user = user;
			this.origin = origin;
		}
	}

	private class PushSocket extends WebSocketServer {

		PushSocket() {
			super(new InetSocketAddress("127.0.0.1", WS_PORT));
			setReuseAddr(true);
			setDaemon(true);
		}

		/** Takes the connection only with an unused service ticket for this service and an Origin. */
		@Override
		public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft, ClientHandshake request)
				throws InvalidDataException {
			ServerHandshakeBuilder builder = super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
			String query = request.getResourceDescriptor().replaceFirst("^[^?]*\\??", "");
			String ticket = "";
			for (String pair : query.split("&")) {
				if (pair.startsWith("ticket=")) {
					ticket = URLDecoder.decode(pair.substring(7), StandardCharsets.UTF_8);
				}
			}
			String[] issued = serviceTickets.remove(ticket);
			String origin = request.getFieldValue("Origin");
			server.requests.add("WS open ticket=" + ticket + " Origin: " + origin);
			if (issued == null || !SERVICE.equals(issued[1]) || origin.isEmpty()) {
				throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "ticket not valid for " + SERVICE);
			}
			tokens.put(ticket, issued[0]);
			conn.setAttachment(new Client(issued[0], origin));
			return builder;
		}

		/** Tells the user's characters, or getCharactersFailed when the account has none. */
		@Override
		public void onOpen(WebSocket conn, ClientHandshake handshake) {
			Client client = conn.getAttachment();
			ObjectNode message = JSON.createObjectNode().put("service", "push").put("type", "characters");
			try {
				JsonNode characters = account(client.user).path("characters");
				if (characters.size() == 0) {
					message.put("error", "getCharactersFailed");
				} else {
					StringBuilder ids = new StringBuilder();
					for (JsonNode character : characters) {
						ids.append(ids.length() > 0 ? "," : "").append(character.path("id").asText());
					}
					message.put("characterIds", ids.toString()).set("characters", characters);
				}
			} catch (IOException e) {
				message.put("error", "getCharactersFailed").put("errorMessage", String.valueOf(e));
			}
			conn.send(message.toString());
		}

		@Override
		public void onMessage(WebSocket conn, String text) {
			if (text.trim().isEmpty()) {
				return;
			}
			server.requests.add("WS " + text.trim());
			Client client = conn.getAttachment();
			ObjectNode reply = JSON.createObjectNode();
			try {
				JsonNode message = JSON.readTree(text);
				String service = message.path("service").asText(), action = message.path("action").asText();
				reply.put("service", service).put("type", action);
				if ("push".equals(service) && "selectCharacter".equals(action)) {
					JsonNode character = null;
					for (JsonNode c : account(client.user).path("characters")) {
						character = c.path("id").asText().equals(message.path("characterId").asText()) ? c : character;
					}
					if (character == null) {
						reply.put("error", "unknownCharacter");
					} else {
						client.character = character;
						reply.put("online", "true").put("characterId", character.path("id").asText());
					}
				} else if ("event".equals(service) && "subscribe".equals(action)) {
					for (JsonNode world : message.path("worlds")) {
						client.worlds.add(world.asText());
					}
					ArrayNode worlds = reply.putArray("worlds");
					client.worlds.forEach(worlds::add);
				} else if ("vchat".equals(service) && "getAccount".equals(action)) {
					reply.putObject("payload").set("account", voiceAccount(client.user));
				} else if ("vchat".equals(service) && "getChannels".equals(action)) {
					if (client.character == null) {
						reply.put("error", "noCharacterSelected");
					} else {
						// the chosen character's world and faction have a channel of their own
						String name = client.character.path("world").asText() + "-" + client.character.path("faction").asText();
						ObjectNode payload = reply.putObject("payload");
						payload.set("account", voiceAccount(client.user));
						payload.putObject("channel").put("name", name).put("address", "sip:" + name + "@" + VOICE_DOMAIN);
					}
				} else {
					reply.put("error", "unknownAction");
				}
			} catch (IOException e) {
				reply.put("error", "badMessage").put("errorMessage", String.valueOf(e));
			}
			conn.send(reply.toString());
		}

		@Override
		public void onClose(WebSocket conn, int code, String reason, boolean remote) {
		}

		@Override
		public void onError(WebSocket conn, Exception ex) {
			System.out.println("[push socket] " + ex);
		}

		@Override
		public void onStart() {
		}
	}
}
