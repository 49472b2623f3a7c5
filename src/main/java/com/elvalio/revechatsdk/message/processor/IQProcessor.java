/*
 * Routes an IQ JSON object to one processor, chosen by which key it contains. The object is turned
 * back into a string and parsed with Gson into the matching message class.
 */
package com.elvalio.revechatsdk.message.processor;

import com.google.gson.Gson;
import com.elvalio.revechatsdk.message.AgentStatusMessage;
import com.elvalio.revechatsdk.message.ChatSessionStatusMessage;
import com.elvalio.revechatsdk.message.ChatTransferStatusMessage;
import com.elvalio.revechatsdk.message.SessionStatusMessage;

import org.json.JSONObject;

public enum IQProcessor
{
    INSTANCE;


    /**
     * Keys are tested in a fixed order, and the first match wins. An object holding both
     * "chatSession" and "agentStatus" goes only to the chat session processor. An object with none
     * of the four keys is ignored. A new Gson instance is made on each call.
     */
    public void processIQ(JSONObject json)
    {
        Gson gson = new Gson();

        if(json.has("chatSession"))
        {
            ChatSessionStatusMessage chatSessionStatusMessage = gson.fromJson(json.toString(),ChatSessionStatusMessage.class);
            ChatSessionResponseProcessor.INSTANCE.processChatSessionResponse(chatSessionStatusMessage);
        }
        else if(json.has("session"))
        {
            SessionStatusMessage sessionStatusMessage = gson.fromJson(json.toString(),SessionStatusMessage.class);
            SessionMessageProcessor.INSTANCE.processSessionMessage(sessionStatusMessage);
        }
        else if(json.has("agentStatus"))
        {
            AgentStatusMessage agentStatusMessage= gson.fromJson(json.toString(),AgentStatusMessage.class);
            AgentStatusMessageProcessor.INSTANCE.processAgentStatusMessage(agentStatusMessage);
        }
        else if(json.has("chatTransfer"))
        {
            ChatTransferStatusMessage chatTransferStatusMessage= gson.fromJson(json.toString(),ChatTransferStatusMessage.class);
            ChatTransferMessageProcessor.INSTANCE.processChatTransferMessage(chatTransferStatusMessage);
        }

    }

}
