/*
 * Owns the SDK's single web socket client, its connection state and a keep-alive ping timer.
 * startWebSocketConnection creates and connects a new client only while the state is DISCONNECTED.
 * It never changes the state itself; the socket's event listener reports the new state through
 * setCurrentConnectionState. createPingTimer sends pings on a fixed schedule and closes the socket
 * when setLastPingAckTime has not been refreshed within one interval.
 */
package com.elvalio.revechatsdk.connection;

import com.elvalio.revechatsdk.Utility.Logger;
import com.elvalio.revechatsdk.message.PingRequestMessage;
import com.elvalio.revechatsdk.message.factory.MessageFactory;
import com.elvalio.revechatsdk.message.sender.MessageSender;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;


public enum  ConnectionManager {
    INSTANCE;

    private static final String TAG = "ConnectionManager";

    /**
     * Starts as DISCONNECTED so the first startWebSocketConnection call opens a socket.
     */
    private ConnectionState connectionState = ConnectionState.DISCONNECTED;
    private KoushWebSocketClient webSocket;
    private long lastPingAckTime = 0;
    private ScheduledExecutorService pingService;

    public void startWebSocketConnection(String hostname, boolean secure,
                                         WebSocketEventsListener webSocketEventsListener) {

        if (connectionState == ConnectionState.DISCONNECTED) {
            // Clearing the ack time means a new socket's first ping starts a fresh timeout window.
            // Without it, the timeout would be measured from an ack received on an earlier socket.
            lastPingAckTime = 0;
            webSocket = new KoushWebSocketClient(webSocketEventsListener);
            webSocket.connect();
        }
    }

    public KoushWebSocketClient getWebSocketConnection() {
        return webSocket;
    }

    public void setCurrentConnectionState(ConnectionState connectionState) {
        this.connectionState = connectionState;
    }

    public ConnectionState getCurrentWebSocketConnectionState() {
        return connectionState;
    }

    /**
     * Example with ping = 30 and unit SECONDS: the first run, 30 s in, finds the ack time at 0,
     * sets it to now (t) and sends a ping. If no ack moves it forward, the run at t + 30000 ms
     * sees a gap of 30000 >= 30 * 1000 and closes the socket. The timeout compares against ping *
     * 1000 milliseconds whatever unit is passed.
     */
    public void createPingTimer(long ping, TimeUnit unit) {
        // Stopping the previous executor first keeps one ping task per manager. Under the
        // executor's default policy, shutdown also cancels the old periodic task.
        shutDownPingTimer();
        pingService = Executors.newScheduledThreadPool(1);
        pingService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Logger.logInfo(TAG, "sending keep alive");
                long ct = System.currentTimeMillis();
                // close the socket if no ping ack arrived within the ping interval
                if (lastPingAckTime != 0 && ct - lastPingAckTime >= ping * 1000) {
                    Logger.logDebug(TAG, "Ack not received");
                    closeWebSocketConnection();
                } else {
                    if (lastPingAckTime == 0) {
                        // no ack seen yet on this socket; time the ack from this ping
                        lastPingAckTime = ct;
                    }
                    PingRequestMessage pingRequestMessage = MessageFactory.INSTANCE.createPingMessage();
                    MessageSender.INSTANCE.send(pingRequestMessage);
                }
            }
        }, ping, ping, unit);
    }

    /**
     * Shutting down only stops future runs. The field keeps the stopped executor until
     * createPingTimer replaces it, so repeated calls do no harm.
     */
    public void shutDownPingTimer() {
        Logger.logDebug(TAG, "shutDownPingTimer");
        if (pingService != null) {
            pingService.shutdown();
        }
    }

    /**
     * Any exception from closing is logged rather than thrown. That includes a client whose
     * connect never succeeded and so holds no inner socket.
     */
    public void closeWebSocketConnection() {
        if (webSocket != null) {
            Logger.logDebug(TAG, "closing socket");
            try {
                webSocket.close();
            } catch (Exception e) {
                Logger.logStackTrace(TAG, e);
            }
        }
    }

    /**
     * Expected in System.currentTimeMillis() milliseconds. A value of 0 means no ack has been seen;
     * the next ping sent then starts the timeout check.
     */
    public void setLastPingAckTime(long lastPingAckTime) {
        this.lastPingAckTime = lastPingAckTime;
    }
}
