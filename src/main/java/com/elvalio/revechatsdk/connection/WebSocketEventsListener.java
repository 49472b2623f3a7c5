/*
 * Callbacks a web socket client raises on open, on incoming text, on close and on error.
 */
package com.elvalio.revechatsdk.connection;

public interface WebSocketEventsListener {
	void onOpen();
	void onMessage(String message);
	void onClose(int code, String reason);
	void onError(Throwable ex);
}
