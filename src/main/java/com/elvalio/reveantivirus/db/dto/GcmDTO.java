package com.elvalio.reveantivirus.db.dto;

/**
 * The row of app_register_table: the push token, the app id the server gave (-1 before registration) and whether push is on.
 */
public class GcmDTO {
    String gcmId;
    long appId;
    boolean status;

    public String getGcmId() {
        return gcmId;
    }

    public void setGcmId(String gcmId) {
        this.gcmId = gcmId;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
