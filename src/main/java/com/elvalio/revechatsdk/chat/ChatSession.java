/*
 * Holds the one process-wide chat session: the chat state, which starts at IDLE, the assigned
 * agent and a queue number, which starts at 0. Each value is a plain get/set pair with no
 * synchronization, shared by all callers.
 */
package com.elvalio.revechatsdk.chat;

import com.elvalio.revechatsdk.state.ChatState;

public enum ChatSession {
    INSTANCE;

    private ChatState chatState = ChatState.IDLE;
    private ChatAgent chatAgent = ChatAgent.INSTANCE;
    private int queueNo;

    public ChatState getChatState() {
        return chatState;
    }

    public void setChatState(ChatState chatState) {
        this.chatState = chatState;
    }

    public ChatAgent getChatAgent() {
        return chatAgent;
    }

    public void setChatAgent(ChatAgent chatAgent) {
        this.chatAgent = chatAgent;
    }

    public int getQueueNo() {
        return queueNo;
    }

    public void setQueueNo(int queueNo) {
        this.queueNo = queueNo;
    }



}
