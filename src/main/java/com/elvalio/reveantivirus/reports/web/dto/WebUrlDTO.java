package com.elvalio.reveantivirus.reports.web.dto;

/**
 * One blocked access of a web site: the web category mask, when it was blocked and the URL.
 */
public class WebUrlDTO {
    long category;
    long blockTime;
    String url;

    public WebUrlDTO(long category, long blockTime) {
        this(category, blockTime, null);
    }

    public WebUrlDTO(long category, long blockTime, String url) {
        this.category = category;
        this.blockTime = blockTime;
        this.url = url;
    }

    public long getCategory() {
        return category;
    }

    public long getBlockTime() {
        return blockTime;
    }

    public String getUrl() {
        return url;
    }
}
