package com.evrorex.websocket.weberknecht;

/**
 * A text message received on a WebSocket.
 */
public class WebSocketMessage {

	private String text;

	public WebSocketMessage(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
