package com.evdedex.infra;

/**
 * What monitoring (engagements) needs at init: the app's installation id.
 */
public class MonitoringInitParams {
    private final String appInstallId;

    public MonitoringInitParams(String appInstallId) {
        this.appInstallId = appInstallId;
    }

    public String getAppInstallId() { return appInstallId; }
}
