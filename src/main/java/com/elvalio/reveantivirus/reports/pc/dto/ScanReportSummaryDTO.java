/*
 * Holds one user's scan counters and times as plain fields, which ScanReportSummaryAdapter reads
 * to fill a row. Three helpers sum one counter over a list of summaries; they read only the list
 * argument and not the instance they are called on.
 */
package com.elvalio.reveantivirus.reports.pc.dto;

import java.util.ArrayList;

public class ScanReportSummaryDTO {
    /**
     * Counters and times start at zero; the times are stored as callers set them, with no unit
     * applied here.
     */
    private long userId,infected, deleted, quarantined,blocked,lastScanTime,lastBlockTime,scanTotal;

    /**
     * Stays the literal text Unknown until a caller sets a name.
     */
    private String userName="Unknown";

    public long getLastScanTime()
    {
        return lastScanTime;
    }
    public void setLastScanTime(long lastScanTime)
    {
        this.lastScanTime=lastScanTime;
    }
    public long getLastBlockTime()
    {
        return lastBlockTime;
    }
    public void setLastBlockTime(long lastBlockTime)
    {
        this.lastBlockTime = lastBlockTime;
    }
    public long getScanTotal()
    {
        return scanTotal;
    }
    public void setScanTotal(long total)
    {
        this.scanTotal = total;
    }
    public long getBlocked()
    {
        return blocked;
    }
    public void setBlocked(long blocked)
    {
        this.blocked = blocked;
    }
    public String getUserName()
    {
        return userName;
    }
    public void setUserName(String userName)
    {
        this.userName = userName;
    }
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getInfected() {
        return infected;
    }

    public void setInfected(long infected) {
        this.infected = infected;
    }

    public long getDeleted() {
        return deleted;
    }

    public void setDeleted(long deleted) {
        this.deleted = deleted;
    }

    public long getQuarantined() {
        return quarantined;
    }

    public void setQuarantined(long quarantined) {
        this.quarantined = quarantined;
    }
    /**
     * Adds up each entry's infected count, e.g. entries with 2 and 5 give 7; an empty list gives 0
     * and a null list throws when the loop starts.
     */
    public long totalInfected(ArrayList<ScanReportSummaryDTO> summary)
    {
        long total = 0;
        for(ScanReportSummaryDTO sums: summary)
        {
            total+=sums.getInfected();
        }
        return total;
    }

    /**
     * Same summing as totalInfected, over deleted counts.
     */
    public long totalDeleted(ArrayList<ScanReportSummaryDTO> summary)
    {
        long total = 0;
        for(ScanReportSummaryDTO sums: summary)
        {
            total+=sums.getDeleted();
        }
        return total;
    }

    /**
     * Same summing as totalInfected, over quarantined counts.
     */
    public long totalQuarantined(ArrayList<ScanReportSummaryDTO> summary)
    {
        long total = 0;
        for(ScanReportSummaryDTO sums: summary)
        {
            total+=sums.getQuarantined();
        }
        return total;
    }

    /**
     * Builds a debug string of the fields; scanTotal is not part of it.
     */
    @Override
    public String toString() {
        return "ScanReportSummaryDTO [userId=" + userId + ", infected="
                + infected + ", deleted=" + deleted + ", quarantined="
                + quarantined + ", blocked=" + blocked + ", lastScanTime="
                + lastScanTime + ", lastBlockTime=" + lastBlockTime
                + ", userName=" + userName + "]";
    }

}
