/*
 * Plain holder for one threat record: scan id, risk, package, time and name. Each field has a
 * getter and a setter that store and return the value as given, with no validation or defaults.
 */
package com.elvalio.reveantivirus.scanner.allScan.dto;

public class PhoneThreatDTO {
    int scanID;
    String threatRisk;
    String threatPackage;
    /**
     * Kept as text, so the date format is whatever the caller stores.
     */
    String time;
    String threatName;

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
