/*
 * Plain holder for one threat found by a custom scan: a numeric scan id plus the threat's name,
 * risk, package and time, all kept as strings. No value is checked, so unset fields stay null and
 * the id defaults to 0.
 */
package com.elvalio.reveantivirus.scanner.customScan.dto;

public class CustomThreatDTO {

    int scanID;
    String threatName,threatRisk,threatPackage,time;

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
