package com.evrorex.websocket.weberknecht;

/**
 * Receives the events of a WebSocket; called on the socket's reader thread.
 */
public interface WebSocketEventHandler {
	public void onOpen();

	public void onMessage(WebSocketMessage message);

	public void onClose();

	public void onPing();

	public void onPong();
}
