package com.elvalio.revechatsdk.message;

import com.google.gson.annotations.SerializedName;

/**
 * Whether an agent is online ("yes"/"no") and the visitor's state (idle, initiate, chatting,
 * queue) with the queue position.
 */
public class AgentStatusMessage extends Message {

    @SerializedName("agentStatus")
    private String agentStatus;

    @SerializedName("status")
    private String status;

    @SerializedName("queue")
    private int queueNo;

    public String getAgentStatus() {
        return agentStatus;
    }

    public String getStatus() {
        return status;
    }

    public int getQueueNo() {
        return queueNo;
    }
}
