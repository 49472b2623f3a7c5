package com.elvalio.revechatsdk.message;

import com.google.gson.annotations.SerializedName;

/**
 * A message left while no agent is online (type 101).
 */
public class OfflineMessageRequest extends Message {

    @SerializedName("vsid")
    private String vsid;

    @SerializedName("name")
    private String name;

    @SerializedName("email")
    private String email;

    @SerializedName("phone")
    private String phone;

    @SerializedName("sub")
    private String sub;

    @SerializedName("body")
    private String body;

    public void setVsid(String vsid) {
        this.vsid = vsid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
