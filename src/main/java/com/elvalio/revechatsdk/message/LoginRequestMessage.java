package com.elvalio.revechatsdk.message;

import com.google.gson.annotations.SerializedName;

/**
 * Login (type 16), the first packet on every socket.
 */
public class LoginRequestMessage extends Message {

    @SerializedName("tab_id")
    private String tab_id;

    @SerializedName("vsid")
    private String vsid;

    @SerializedName("name")
    private String name;

    @SerializedName("hostname")
    private String hostname;

    @SerializedName("os")
    private String os;

    @SerializedName("url")
    private String url;

    @SerializedName("referral")
    private String referral;

    @SerializedName("deviceId")
    private String deviceId;

    public void setTab_id(String tab_id) {
        this.tab_id = tab_id;
    }

    public void setVsid(String vsid) {
        this.vsid = vsid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setReferral(String referral) {
        this.referral = referral;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
