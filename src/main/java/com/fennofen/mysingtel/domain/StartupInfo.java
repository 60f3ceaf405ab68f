package com.fennofen.mysingtel.domain;

/**
 * The "startupinfo" part of the startup response: the latest app version, how many times the update
 * prompt may be shown for it, the prompt text and the download URL.
 */
public class StartupInfo {

    private String latestVersion;
    private int maxCount;
    private String content;
    private String url;

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
