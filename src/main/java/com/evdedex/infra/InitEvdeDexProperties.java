package com.evdedex.infra;

import com.evdedex.infra.callbacks.InitEvdeDexCallBack;

/**
 * What EvdeDex.initialize needs: brand, app, optional monitoring settings and the callback.
 */
public class InitEvdeDexProperties {
    private final String brandId;
    private final String appId;
    private final MonitoringInitParams monitoringInitParams;
    private final InitEvdeDexCallBack initCallBack;

    public InitEvdeDexProperties(String brandId, String appId, InitEvdeDexCallBack initCallBack) {
        this(brandId, appId, null, initCallBack);
    }

    public InitEvdeDexProperties(String brandId, String appId, MonitoringInitParams monitoringInitParams,
                                 InitEvdeDexCallBack initCallBack) {
        this.brandId = brandId;
        this.appId = appId;
        this.monitoringInitParams = monitoringInitParams;
        this.initCallBack = initCallBack;
    }

    public String getBrandId() { return brandId; }
    public String getAppId() { return appId; }
    public MonitoringInitParams getMonitoringInitParams() { return monitoringInitParams; }
    public InitEvdeDexCallBack getInitCallBack() { return initCallBack; }
}
