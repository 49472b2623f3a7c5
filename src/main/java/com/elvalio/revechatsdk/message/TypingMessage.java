package com.elvalio.revechatsdk.message;

import com.google.gson.annotations.SerializedName;

/**
 * Typing notice (type 118), status "true" or "false", both ways.
 */
public class TypingMessage extends Message {

    @SerializedName("tab_id")
    private String tabId;

    @SerializedName("status")
    private String status;

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
