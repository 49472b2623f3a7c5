package com.elvalio.revechatsdk.message;

import com.google.gson.annotations.SerializedName;

/**
 * The visitor's card (type 19).
 */
public class VCARDMessage extends Message {

    @SerializedName("email")
    private String email;

    @SerializedName("name")
    private String name;

    @SerializedName("phone")
    private String phone;

    @SerializedName("referral")
    private String referral;

    @SerializedName("subType")
    private int subType;

    @SerializedName("vsid")
    private String vsId;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setReferral(String referral) {
        this.referral = referral;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setVsId(String vsId) {
        this.vsId = vsId;
    }
}
