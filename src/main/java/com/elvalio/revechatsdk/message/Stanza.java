/*
 * Inner payload of ChatSessionRequestMessage, adding session, tab, name, chat type, queue and
 * picture values to the Message header under the annotated JSON keys. MessageFactory fills the
 * session id, tab id, name, the agent as recipient, IQ type and VISITOR_INITIATED chat type; queue
 * and profilePictureUrl keep their defaults there.
 */
package com.elvalio.revechatsdk.message;

import com.google.gson.annotations.SerializedName;

public class Stanza extends Message {

    @SerializedName("tab_id")
    private String tab_id;

    @SerializedName("name")
    private String name;

    @SerializedName("chatSession")
    private String chatSession;

    @SerializedName("chatType")
    private int chatType;

    /**
     * An int, so it stays 0 when never set or when the JSON lacks the key.
     */
    @SerializedName("queue")
    private int queue;

    @SerializedName("profilePictureUrl")
    private String profilePictureUrl;

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getTab_id() {
        return tab_id;
    }

    public void setTab_id(String tab_id) {
        this.tab_id = tab_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChatSession() {
        return chatSession;
    }

    public void setChatSession(String chatSession) {
        this.chatSession = chatSession;
    }

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    public void setProfilePictureUrl(String profilePictureUrl) {
        this.profilePictureUrl = profilePictureUrl;
    }

    public int getQueue() {
        return queue;
    }

    public void setQueue(int queue) {
        this.queue = queue;
    }
}
