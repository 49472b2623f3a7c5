package com.elvalio.reveantivirus.scanner.allScan.dto;

/**
 * One scan of a kind: its row id, date "dd-MM-yyyy HH:mm:ss", status (0 = completed), how many
 * items were scanned and how many threats were found. The SD, custom and running-app scans keep
 * the same fields.
 */
public class PhoneScanDTO {
    int id;
    String date;
    int scanStatus;
    int totalScanned;
    int threatsDetected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getScanStatus() {
        return scanStatus;
    }

    public void setScanStatus(int scanStatus) {
        this.scanStatus = scanStatus;
    }

    public int getTotalScanned() {
        return totalScanned;
    }

    public void setTotalScanned(long totalScanned) {
        this.totalScanned = (int) totalScanned;
    }

    public int getThreatsDetected() {
        return threatsDetected;
    }

    public void setThreatsDetected(int threatsDetected) {
        this.threatsDetected = threatsDetected;
    }
}
