package com.elvalio.revechatsdk.client;

/**
 * The customer account the chat belongs to, and the package id its login answer gives.
 */
public enum ClientInfo {

    INSTANCE;

    private String accountId;
    private String packageId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }
}
