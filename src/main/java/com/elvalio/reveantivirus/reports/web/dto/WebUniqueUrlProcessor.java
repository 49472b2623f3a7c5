/*
 * Merges repeated blocked accesses to one URL into a single record. The constructor counts the
 * first access. incrementUrlCount adds each later access: it ORs in the category bit flags, raises
 * the count and keeps the newest timestamp. getStringCategory turns the combined bitmask into a
 * comma-joined list of names from FilterTypes, and compareTo sorts records newest first.
 */
package com.elvalio.reveantivirus.reports.web.dto;

import android.util.Log;

import com.elvalio.reveantivirus.custom_permission.FilterTypes;

public class WebUniqueUrlProcessor implements Comparable<WebUniqueUrlProcessor> {

    public static final String TAG = "ReportDataHelper";
    /**
     * Starts at 0, but the constructor increments it, so every instance counts at least one
     * access.
     */
    private int accessCount = 0;
    private String url;
    private long category;
    private long recentAccessTimestamp;

    public WebUniqueUrlProcessor(String url, long category, long recentAccessTimestamp) {
        this.category = category;
        this.url = url;
        this.recentAccessTimestamp = recentAccessTimestamp;
        accessCount++;
    }

    /**
     * The url argument is used only in the log, and the stored url never changes. Categories are
     * OR-ed, so flags 0b01 and then 0b10 give 0b11. The timestamp is replaced only by a newer one,
     * so calls that arrive out of order still leave the latest time.
     */
    public void incrementUrlCount(String url, long catagory, long timeStamp) {
        Log.w(TAG, "Increment url Count of Url" + url + " ,Url Category is " + FilterTypes.getStringCATAGARY(catagory));
        this.category = this.category | catagory;
        accessCount++;
        if (recentAccessTimestamp < timeStamp) {
            this.recentAccessTimestamp = timeStamp;
        }
        Log.w(TAG, "Access count = " + accessCount + "       , Recent Access timestamp is " + timeStamp);
    }

    public int getAccessCount() {
        return accessCount;
    }

    public String getUrl() {
        return url;
    }

    public long getCategory() {
        return category;
    }

    /**
     * Checks the first 51 entries of FilterTypes.value. Each entry whose bits overlap the mask
     * adds its name, and only the first name has no ", " before it. A mask with no matching entry
     * returns an empty string.
     */
    public String getStringCategory() {
        String value = "";
        boolean first = true;
        for (int i = 0; i < 51; i++) {
            if ((category & FilterTypes.value[i]) > 0) {
                if (first) {
                    value = value + FilterTypes.catagory[i];
                    first = false;
                } else
                    value = value + ", " + FilterTypes.catagory[i];
            }
        }
        return value;
    }

    public long getRecentAccessTimestamp() {
        return recentAccessTimestamp;
    }

    public void setRecentAccessTimestamp(long recentAccessTimestamp) {
        this.recentAccessTimestamp = recentAccessTimestamp;
    }

    /**
     * The arguments are reversed so that later timestamps sort first. With this at 100 and o at
     * 200, Long.compare(200, 100) is 1, which places this after o.
     */
    @Override
    public int compareTo(WebUniqueUrlProcessor o) {
        return Long.compare(o.recentAccessTimestamp, recentAccessTimestamp);
    }
}
