/*
 * Transfer notice carrying a chatTransfer value and an agent name on top of the Message header
 * fields; agentName reads and writes the JSON key "name", not "agentName".
 */
package com.elvalio.revechatsdk.message;

import com.google.gson.annotations.SerializedName;

public class ChatTransferStatusMessage extends Message{
    @SerializedName("chatTransfer")
    private String chatTransfer;
    @SerializedName("name")
    private String agentName;

    public void setChatTransfer(String chatTransfer) {
        this.chatTransfer = chatTransfer;
    }

    public String getChatTransfer() {
        return chatTransfer;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }
}
