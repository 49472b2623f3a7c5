/*
 * Mutable holder for one threat record: a scan id plus apk name, time, risk and threat name
 * strings. Each is read and written through a plain getter and setter with no checks, so unset
 * values stay 0 or null.
 */
package com.elvalio.reveantivirus.scanner.sdScan.dto;

public class SDThreatDTO {

    /**
     * Fields are package-private, so code in the same package can also read and write them
     * directly.
     */
    int scanID;
    String apkName;
    String time;
    String threatRisk;
    String threatName;

    public int getScanID() {
        return scanID;
    }

    public void setScanID(int scanID) {
        this.scanID = scanID;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getThreatRisk() {
        return threatRisk;
    }

    public void setThreatRisk(String threatRisk) {
        this.threatRisk = threatRisk;
    }

    String threatPackage;


    public String getThreatName() {
        return threatName;
    }

    public void setThreatName(String threatName) {
        this.threatName = threatName;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }
}
