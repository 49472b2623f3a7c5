/*
 * Passes each chat message from the agent to UIManager, together with the Android context, so it
 * can be added to the chat area.
 */
package com.elvalio.revechatsdk.message.processor;

import android.content.Context;

import com.elvalio.revechatsdk.message.ChatMessage;
import com.elvalio.revechatsdk.ui.UIManager;

public enum ChatMessageProcessor
{
    INSTANCE;


    public void processChatMessage(Context context, ChatMessage message)
    {
        System.out.println("processing chat message from agent..");

        UIManager.INSTANCE.appendMessageFromAgentToChatArea(context, message);
    }

}
