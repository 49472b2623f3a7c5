/*
 * Holds one threat found by a running-app scan: the owning scan ID, the threat name, risk, package
 * and a time string. Every field is a plain mutable value behind a getter and setter, with no
 * validation or conversion.
 */
package com.elvalio.reveantivirus.scanner.runningappScan.dto;

public class RunningThreatDTO {

    int scanID;
    String threatName;
    String threatRisk;
    String threatPackage;

    public int getScanID() {
        return scanID;
    }

    public void setScanID(int scanID) {
        this.scanID = scanID;
    }

    public String getThreatRisk() {
        return threatRisk;
    }

    public void setThreatRisk(String threatRisk) {
        this.threatRisk = threatRisk;
    }

    public String getThreatPackage() {
        return threatPackage;
    }

    public void setThreatPackage(String threatPackage) {
        this.threatPackage = threatPackage;
    }

    /**
     * The time is stored exactly as the caller passes it, so any formatting must happen before
     * setTime.
     */
    String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getThreatName() {
        return threatName;
    }

    public void setThreatName(String threatName) {
        this.threatName = threatName;
    }

}
