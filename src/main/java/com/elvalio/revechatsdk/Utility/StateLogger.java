package com.elvalio.revechatsdk.Utility;

import com.elvalio.revechatsdk.chat.ChatAgent;
import com.elvalio.revechatsdk.chat.ChatSession;
import com.elvalio.revechatsdk.connection.ConnectionManager;
import com.elvalio.revechatsdk.visitor.VisitorInfo;

/**
 * Logs the chat, visitor, connection and agent states.
 */
public enum StateLogger {

    INSTANCE;
    private static final String TAG = "StateLogger";

    public void logCurrentStates() {
        VisitorInfo visitor = ReveChat.getVisitorInfo();
        Logger.logDebug(TAG, "chat:" + ChatSession.INSTANCE.getChatState()
                + " visitor:" + (visitor == null ? null : visitor.getVisitorState() + "/" + visitor.getLoginState())
                + " connection:" + ConnectionManager.INSTANCE.getCurrentWebSocketConnectionState()
                + " agent:" + ChatAgent.INSTANCE.getAgentId() + "/" + ChatAgent.INSTANCE.getAgentState());
    }
}
