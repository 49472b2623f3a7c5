package com.elvalio.revechatsdk.message;

import com.google.gson.annotations.SerializedName;

/**
 * Header every chat packet carries: its type, the sender's user type, the customer account and
 * the sender and receiver ids.
 */
public class Message {

    @SerializedName("type")
    private int type;

    @SerializedName("userType")
    private int userType;

    @SerializedName("account")
    private String account;

    @SerializedName("from")
    private String from;

    @SerializedName("to")
    private String to;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setAccount(String account) {
        this.account = account;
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
}
