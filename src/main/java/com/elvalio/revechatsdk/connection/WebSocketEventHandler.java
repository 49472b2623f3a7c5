/*
 * Turns web socket events into SDK state changes. On open it marks the connection CONNECTED, tells
 * the UI and sends a login request. Each text message goes to ResponseProcessor with the stored
 * context. Close and error both mark the connection DISCONNECTED, log the visitor out, stop the
 * ping timer and tell the UI the socket closed. ConnectionManager leaves the state alone while
 * connecting, so these handlers are what move it.
 */
package com.elvalio.revechatsdk.connection;

import android.content.Context;

import com.elvalio.revechatsdk.Utility.Logger;
import com.elvalio.revechatsdk.Utility.ReveChat;
import com.elvalio.revechatsdk.message.LoginRequestMessage;
import com.elvalio.revechatsdk.message.factory.MessageFactory;
import com.elvalio.revechatsdk.message.processor.ResponseProcessor;
import com.elvalio.revechatsdk.message.sender.MessageSender;
import com.elvalio.revechatsdk.state.LoginState;
import com.elvalio.revechatsdk.ui.UIManager;

import org.json.JSONException;

/**
 * Acts as an listener and maintains connection status.
 */

public class WebSocketEventHandler implements WebSocketEventsListener {

    Context context;
    private static final String TAG = "WebSocketEventHandler";

    public WebSocketEventHandler(Context context) {
        this.context = context;
    }

	/**
	 * The state becomes CONNECTED before the login is sent, so a later startWebSocketConnection
	 * call will not start another socket.
	 */
	@Override
	public void onOpen() {
        Logger.logInfo(TAG, "ws conn opened");
        ConnectionManager.INSTANCE.setCurrentConnectionState(ConnectionState.CONNECTED);
        UIManager.INSTANCE.socketOpen();
		LoginRequestMessage loginRequestMessage = MessageFactory.INSTANCE.createLoginMessage();
		MessageSender.INSTANCE.send(loginRequestMessage);
	}

	@Override
	public void onMessage(String message) {
		// A JSON parse failure is logged and that frame is dropped; the socket stays open.
		try {
			Logger.logInfo(TAG, "onMessage:" + message);
			ResponseProcessor.INSTANCE.processResponse(context, message);
		} catch (JSONException e) {
			Logger.logStackTrace(TAG, e);
		}
	}

	/**
	 * Close and error run the same cleanup. Either way the SDK ends up logged out, with no ping
	 * timer and a DISCONNECTED state, so startWebSocketConnection can open a fresh socket.
	 */
	@Override
	public void onClose(int code, String reason) {
        Logger.logInfo(TAG, "onClose");
        Logger.logInfo(TAG, code + " " + reason);
        ConnectionManager.INSTANCE.setCurrentConnectionState(ConnectionState.DISCONNECTED);
        ReveChat.getVisitorInfo().setLoginState(LoginState.LOGGED_OUT);
        ConnectionManager.INSTANCE.shutDownPingTimer();
        UIManager.INSTANCE.socketClosed();
	}

	@Override
	public void onError(Throwable ex) {
        Logger.logInfo(TAG, "onError");
        Logger.logInfo(TAG, "onError---------------------------my log");
        ConnectionManager.INSTANCE.setCurrentConnectionState(ConnectionState.DISCONNECTED);
        ReveChat.getVisitorInfo().setLoginState(LoginState.LOGGED_OUT);
        ConnectionManager.INSTANCE.shutDownPingTimer();
        UIManager.INSTANCE.socketClosed();
	}

}
