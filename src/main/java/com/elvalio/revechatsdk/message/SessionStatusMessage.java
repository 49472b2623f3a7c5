package com.elvalio.revechatsdk.message;

import com.google.gson.annotations.SerializedName;

/**
 * Session notice (type 21): "resume", "idle" or "end", from the agent named.
 */
public class SessionStatusMessage extends Message {

    @SerializedName("session")
    private String session;

    @SerializedName("name")
    private String name;

    public String getSession() {
        return session;
    }

    public String getName() {
        return name;
    }
}
