/*
 * Turns a message into JSON through the shared formatter and writes that text to the connection
 * manager's current web socket. Any exception, including a null connection, is caught and only
 * logged, so callers never see a failure.
 */
package com.elvalio.revechatsdk.message.sender;

import com.elvalio.revechatsdk.Utility.Logger;
import com.elvalio.revechatsdk.connection.ConnectionManager;
import com.elvalio.revechatsdk.message.Message;
import com.elvalio.revechatsdk.message.type.MessageType;
import com.elvalio.revechatsdk.message.util.MessageFormatter;

public enum MessageSender {

    INSTANCE;
    private static final String TAG = "MessageSender";

    public void send(Message message) {
        try {
            String str = MessageFormatter.INSTANCE.toJson(message);
            ConnectionManager.INSTANCE.getWebSocketConnection().send(str);

            // Ping messages are sent but not logged; for every other type the JSON text is logged
            // only after the send call has returned.
            if (message.getType() != MessageType.PING) {
                Logger.logInfo(TAG, str);
            }

        } catch (Exception e) {
            Logger.logStackTrace(TAG, e);
        }
    }


}
