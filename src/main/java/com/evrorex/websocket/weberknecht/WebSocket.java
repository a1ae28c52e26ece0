package com.evrorex.websocket.weberknecht;

import android.util.Log;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.extensions.IExtension;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;
import org.java_websocket.protocols.IProtocol;
import org.java_websocket.protocols.Protocol;

import java.net.URI;
import java.util.Collections;
import java.util.Map;

/**
 * An RFC 6455 client for ws:// and wss:// URLs, carried by the Java-WebSocket client.
 */
public class WebSocket {

	private final URI url;
	private final WebSocketClient client;
	private WebSocketEventHandler eventHandler;

	/**
	 * @param url the ws or wss URL
	 * @param protocol the subprotocol to ask for, or null for none
	 * @param extraHeaders headers added to the opening handshake, e.g. Origin
	 */
	public WebSocket(URI url, String protocol, Map<String, String> extraHeaders) throws WebSocketException {
		if (!"ws".equals(url.getScheme()) && !"wss".equals(url.getScheme())) {
			throw new WebSocketException("unsupported protocol: " + url.getScheme());
		}
		this.url = url;
		Draft_6455 draft = protocol == null ? new Draft_6455()
				: new Draft_6455(Collections.<IExtension>emptyList(), Collections.<IProtocol>singletonList(new Protocol(protocol)));
		client = new WebSocketClient(url, draft, extraHeaders) {
			@Override
			public void onOpen(ServerHandshake handshake) {
				eventHandler.onOpen();
			}

			@Override
			public void onMessage(String message) {
				eventHandler.onMessage(new WebSocketMessage(message));
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
				eventHandler.onClose();
			}

			@Override
			public void onError(Exception ex) {
				Log.e("WebSocket", ex.getMessage(), ex);
			}

			@Override
			public void onWebsocketPing(org.java_websocket.WebSocket conn, Framedata f) {
				// answers with the pong first
				super.onWebsocketPing(conn, f);
				eventHandler.onPing();
			}

			@Override
			public void onWebsocketPong(org.java_websocket.WebSocket conn, Framedata f) {
				eventHandler.onPong();
			}
		};
	}

	public void setEventHandler(WebSocketEventHandler eventHandler) {
		this.eventHandler = eventHandler;
	}

	/**
	 * Opens the connection and returns once the handshake is done.
	 */
	public void connect() throws WebSocketException {
		try {
			if (!client.connectBlocking()) {
				throw new WebSocketException("error while connecting to " + url);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new WebSocketException("interrupted while connecting to " + url, e);
		}
	}

	public void send(String data) throws WebSocketException {
		try {
			client.send(data);
		} catch (WebsocketNotConnectedException e) {
			throw new WebSocketException("error while sending text data: not connected", e);
		}
	}

	/**
	 * Starts the closing handshake; onClose follows when it is done.
	 */
	public void close() throws WebSocketException {
		client.close();
	}
}
