/*
 * Applies session status updates: resume brings back the chatting screen, and idle or end moves to
 * the offline screen. The sender id and name are copied into ChatAgent in both cases.
 */
package com.elvalio.revechatsdk.message.processor;

import com.elvalio.revechatsdk.chat.ChatAgent;
import com.elvalio.revechatsdk.chat.ChatSession;
import com.elvalio.revechatsdk.message.SessionStatusMessage;
import com.elvalio.revechatsdk.state.ChatState;
import com.elvalio.revechatsdk.ui.UIManager;

public enum  SessionMessageProcessor
{
    INSTANCE;

    private static final String IDLE = "idle";
    private static final String END =  "end";
    private static final String RESUME =  "resume";

    /**
     * Matches the raw session string. Values other than the three constants are ignored, and null
     * throws NullPointerException.
     */
    public void processSessionMessage(SessionStatusMessage message)
    {
        switch (message.getSession())
        {
        case RESUME:
        {
            ChatSession.INSTANCE.setChatState(ChatState.CHATTING);
            ChatAgent.INSTANCE.setAgentId(message.getFrom());
            ChatAgent.INSTANCE.setAgentName(message.getName());

            UIManager.INSTANCE.showChattingInterface();

            break;
        }
        case IDLE:
        case END:
        {
            // The shared case block splits the two values again so that idle maps to IDLE and end
            // maps to END. Both then take the same agent update and offline screen.
            if(IDLE.equals(message.getSession()))
                ChatSession.INSTANCE.setChatState(ChatState.IDLE);
            else if(END.equals(message.getSession()))
                ChatSession.INSTANCE.setChatState(ChatState.END);

            ChatAgent.INSTANCE.setAgentId(message.getFrom());
            ChatAgent.INSTANCE.setAgentName(message.getName());

            UIManager.INSTANCE.showOfflineInterface();


            break;
        }
        }

    }

}
