package com.elvalio.revechatsdk.message;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a login; 200 means logged in, and "from" is the visitor's id.
 */
public class LoginResponseMessage extends Message {

    @SerializedName("response")
    private int response;

    @SerializedName("pkgid")
    private String pkgid;

    public int getResponse() {
        return response;
    }

    public String getPkgid() {
        return pkgid;
    }
}
