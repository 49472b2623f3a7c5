package com.elvalio.reveantivirus.db.dto;

/**
 * Holds the OTP row of a mobile number. Its country code is stored as an int
 * and read back widened to long, so it never exceeds int range.
 */
public class OtpDTO {
    private int countryCode;
    private String mobile;
    private long smsID;
    private int statusVerified;
    private long loginValidateID;

    public long getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public String getMobile() {
        return mobile;
    }

    public int getStatusVerified() {
        return statusVerified;
    }

    public void setStatusVerified(int statusVerified) {
        this.statusVerified = statusVerified;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public long getSmsID() {
        return smsID;
    }

    public void setSmsID(long smsID) {
        this.smsID = smsID;
    }

    public long getLoginValidateID() {
        return loginValidateID;
    }

    public void setLoginValidateID(long loginValidateID) {
        this.loginValidateID = loginValidateID;
    }
}
