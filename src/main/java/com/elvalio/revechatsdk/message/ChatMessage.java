/*
 * Chat message payload that Gson maps to and from JSON under the annotated keys, adding these
 * fields to the header fields inherited from Message. MessageFactory.createMessagePacket fills it
 * with the visitor header, the agent as recipient, the given body and type, ftype 1 and ttype 0.
 */
package com.elvalio.revechatsdk.message;

import com.google.gson.annotations.SerializedName;

public class ChatMessage extends Message {
    @SerializedName("tab_id")
    private String tabId;

    @SerializedName("body")
    private Object body;

    @SerializedName("refer")
    private String refer;

    @SerializedName("ftype")
    private int ftype;

    @SerializedName("aname")
    private String aname;

    @SerializedName("ttype")
    private int ttype;

    @SerializedName("timestamp")
    private String timestamp;

    @SerializedName("vsid")
    private String vsId;


    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public Object getBody() {
        return body;
    }

    public void setBody(Object body) {
        this.body = body;
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public int getTtype() {
        return ttype;
    }

    public void setTtype(int ttype) {
        this.ttype = ttype;
    }

    public int getFtype() {
        return ftype;
    }

    public void setFtype(int ftype) {
        this.ftype = ftype;
    }

    public String getAname() {
        return aname;
    }

    public void setAname(String aname) {
        this.aname = aname;
    }

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public String getVsId() {
        return vsId;
    }

    public void setVsId(String vsId) {
        this.vsId = vsId;
    }

}
