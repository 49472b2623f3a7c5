/*
 * Opens a web socket to the server URL from Constant through AsyncHttpClient's shared default
 * instance. It passes every socket event to the listener given at construction. connect is
 * asynchronous: the inner socket stays null until the connect callback succeeds, so send and close
 * need onOpen to have fired first. Text frames go to onMessage. A close that carries an exception
 * goes to onError; any other close goes to onClose with code 0 and reason "complete".
 */
package com.elvalio.revechatsdk.connection;

import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;
import com.elvalio.revechatsdk.Utility.Constant;
import com.elvalio.revechatsdk.Utility.Logger;

/**
 * Wraps an AsyncHttpClient web socket and forwards its events to a {@link WebSocketEventsListener}.
 */

public class KoushWebSocketClient {
    private static final String TAG = "KoushWebSocketClient";
    private WebSocketEventsListener webSocketEventsListener;

    /**
     * Set only by a successful connect callback; null before that.
     */
    WebSocket webSocket;

    WebSocket.StringCallback onMessageReceive = new WebSocket.StringCallback() {
        @Override
        public void onStringAvailable(String s) {
            Logger.logDebug(TAG, "onMessage:" + s);
            webSocketEventsListener.onMessage(s);
        }
    };

    /**
     * Used as the socket's closed callback. A non-null exception means the socket ended
     * abnormally, so it is reported as an error rather than a close.
     */
    CompletedCallback completedCallback = new CompletedCallback() {
        @Override
        public void onCompleted(Exception ex) {
            Logger.logDebug(TAG, "onCompleted");
            if (ex != null) {
                Logger.logStackTrace(TAG, ex);
                webSocketEventsListener.onError(ex);
            } else
                webSocketEventsListener.onClose(0, "complete");
        }
    };

    public KoushWebSocketClient(WebSocketEventsListener webSocketEventsListener) {
        Logger.logDebug(TAG, "KoushWebSocketClient");
        this.webSocketEventsListener = webSocketEventsListener;
    }

    public void connect() {
        Logger.logDebug(TAG, "Connect");
        // "my-protocol" is passed as the web socket subprotocol.
        AsyncHttpClient.getDefaultInstance().websocket(Constant.getServerUrl(), "my-protocol", new AsyncHttpClient.WebSocketConnectCallback() {
            @Override
            public void onCompleted(Exception ex, WebSocket webSocket) {
                Logger.logDebug(TAG, "onCompleted");
                // A failed connect reports onError and returns before any callback is attached or
                // the field is set, so the inner socket stays null.
                if (ex != null) {
                    Logger.logError(TAG, "Exception Message:" + ex.getMessage());
                    Logger.logStackTrace(TAG, ex);
                    webSocketEventsListener.onError(ex);
                    return;
                }

                // Both callbacks are attached before the listener is told. onOpen sends a login at
                // once, and its reply must reach onMessage.
                webSocket.setStringCallback(onMessageReceive);
                webSocket.setClosedCallback(completedCallback);

                // The qualified name is needed because the callback parameter shadows the field of
                // the same name.
                KoushWebSocketClient.this.webSocket = webSocket;
                webSocketEventsListener.onOpen();
            }
        });
    }

    public void send(String data) {
        Logger.logDebug(TAG, "send:" + data);
        webSocket.send(data);
    }

    public void close() {
        Logger.logDebug(TAG, "revechatsdk_close");
        webSocket.close();
    }
}
