/*
 * Session status payload that Gson maps to and from the JSON keys named in the annotations. Unlike
 * the other messages it does not extend Message, so sender, recipient, type and account are its
 * own fields. Nearly every value, including isRTCSupported and chatType, is kept as a String; only
 * the queue position is an int.
 */
package com.elvalio.revechatsdk.message;

import com.google.gson.annotations.SerializedName;

public class ChatSessionStatusMessage {

    public static final String ACCEPTED = "accepted", DECLINE = "decline", FEEDBACK = "feedback", END = "end", BUSY = "busy";

    @SerializedName("chatSession")
    private String chatSession;
    @SerializedName("name")
    private String name;
    /**
     * Because the field is a String, a JSON true or false arrives as the text "true" or "false"
     * rather than as a boolean.
     */
    @SerializedName("isRTCSupported")
    private String isRTCSupported;
    @SerializedName("profilePictureUrl")
    private String profilePictureUrl;
    @SerializedName("from")
    private String from;
    @SerializedName("to")
    private String to;
    @SerializedName("type")
    private String type;
    @SerializedName("account")
    private String account;
    /**
     * chatType is a String here but an int in Stanza, so the same JSON key has different Java
     * types in the two classes.
     */
    @SerializedName("chatType")
    private String chatType;
    /**
     * The Java name queueNo reads and writes the JSON key "queue"; if that key is absent on
     * deserialization the value stays 0.
     */
    @SerializedName("queue")
    private int queueNo;

    public String getChatSession() {
        return chatSession;
    }

    public void setChatSession(String chatSession) {
        this.chatSession = chatSession;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsRTCSupported() {
        return isRTCSupported;
    }

    public void setIsRTCSupported(String isRTCSupported) {
        this.isRTCSupported = isRTCSupported;
    }

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    public void setProfilePictureUrl(String profilePictureUrl) {
        this.profilePictureUrl = profilePictureUrl;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public int getQueueNo() {
        return queueNo;
    }

    public void setQueueNo(int queueNo) {
        this.queueNo = queueNo;
    }
}
