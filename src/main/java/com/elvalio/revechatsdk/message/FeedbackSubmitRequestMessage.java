package com.elvalio.revechatsdk.message;

import com.google.gson.annotations.SerializedName;

/**
 * Feedback after a chat (type 102): the rating and a comment.
 */
public class FeedbackSubmitRequestMessage extends Message {

    @SerializedName("method")
    private String method;

    @SerializedName("value")
    private String value;

    public void setMethod(String method) {
        this.method = method;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
