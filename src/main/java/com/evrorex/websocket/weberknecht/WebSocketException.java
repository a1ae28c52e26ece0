package com.evrorex.websocket.weberknecht;

/**
 * A WebSocket could not be created, connected or written to.
 */
public class WebSocketException extends Exception {

	private static final long serialVersionUID = 1L;

	public WebSocketException(String message) {
		super(message);
	}

	public WebSocketException(String message, Throwable cause) {
		super(message, cause);
	}
}
