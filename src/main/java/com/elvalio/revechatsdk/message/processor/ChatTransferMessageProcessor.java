/*
 * Applies a chat transfer notice by switching the session to CHATTING, recording the new agent's
 * id and name, and showing a transfer message.
 */
package com.elvalio.revechatsdk.message.processor;

import com.elvalio.revechatsdk.chat.ChatAgent;
import com.elvalio.revechatsdk.chat.ChatSession;
import com.elvalio.revechatsdk.message.ChatTransferStatusMessage;
import com.elvalio.revechatsdk.state.ChatState;
import com.elvalio.revechatsdk.ui.UIManager;

public enum  ChatTransferMessageProcessor
{
    INSTANCE;

    public static final String YES = "yes";


    /**
     * Only the exact value "yes" has any effect, and any other value is ignored. A null
     * chatTransfer value throws NullPointerException from equals.
     */
    public void processChatTransferMessage(ChatTransferStatusMessage message)
    {
        System.out.println("processing chat transfer message");

        if(message.getChatTransfer().equals(YES))
        {
            ChatSession.INSTANCE.setChatState(ChatState.CHATTING);
            ChatAgent.INSTANCE.setAgentId(message.getFrom());
            ChatAgent.INSTANCE.setAgentName(message.getAgentName());

            UIManager.INSTANCE.showChatTransferredMessage(message.getAgentName());
        }

    }
}
