package com.evdedex.monitoring.sdk.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.evdedex.infra.MonitoringInitParams;
import com.evdedex.messaging.sdk.api.EvdeDex;
import com.evdedex.monitoring.model.EngagementWithSession;
import com.evdedex.monitoring.model.LPMonitoringIdentity;
import com.evdedex.monitoring.sdk.MonitoringParams;
import com.evdedex.monitoring.sdk.callbacks.EngagementCallback;
import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType;
import com.evdedex.monitoring.sdk.responses.LPEngagementResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Monitoring: asks the brand's monitoring service ("smt" in CSDS) which engagements a page offers.
 */
public class EvdedexMonitoring {

    private static final String GET_ENGAGEMENT_URL = "https://%s/api/account/%s/app/%s/session?v=1.0";
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void getEngagement(Context context, List<LPMonitoringIdentity> identities,
                                     MonitoringParams params, EngagementCallback callback) {
        String domain = EvdeDex.getServiceDomain("smt");
        MonitoringInitParams initParams = EvdeDex.getMonitoringInitParams();
        if (domain == null || initParams == null) {
            mainHandler.post(() -> callback.onError(MonitoringErrorType.NOT_INITIALIZED,
                    new IllegalStateException("Monitoring is not initialized")));
            return;
        }
        final String url = String.format(GET_ENGAGEMENT_URL, domain, EvdeDex.getBrandId(), initParams.getAppInstallId());
        new Thread(() -> {
            String response;
            try {
                response = EvdeDex.request("POST", url, buildBody(context, identities, params).toString());
            } catch (Exception e) {
                mainHandler.post(() -> callback.onError(MonitoringErrorType.REQUEST_ERROR, e));
                return;
            }
            try {
                EngagementWithSession engagement = EngagementWithSession.Companion.invoke(response);
                mainHandler.post(() -> callback.onSuccess(new LPEngagementResponse(engagement)));
            } catch (Exception e) {
                mainHandler.post(() -> callback.onError(MonitoringErrorType.PARAMETER_MISSING, e));
            }
        }, "EvdedexMonitoring").start();
    }

    private static JSONObject buildBody(Context context, List<LPMonitoringIdentity> identities,
                                        MonitoringParams params) throws Exception {
        JSONArray identitiesJson = new JSONArray();
        if (identities != null) {
            for (LPMonitoringIdentity identity : identities) {
                identitiesJson.put(new JSONObject().put("iss", identity.getIssuer()).put("sub", identity.getConsumerId()));
            }
        }
        JSONObject body = new JSONObject().put("identities", identitiesJson);
        if (params != null) {
            if (params.getPageId() != null && !params.getPageId().isEmpty()) body.put("pageId", params.getPageId());
            if (params.getEntryPoints() != null) body.put("entryPoints", params.getEntryPoints());
            if (params.getEngagementAttributes() != null) body.put("engagementAttributes", params.getEngagementAttributes());
        }
        String version = "Unavailable";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        body.put("clientProperties", new JSONObject()
                .put("os", "ANDROID")
                .put("osVersion", Build.VERSION.RELEASE)
                .put("appVersion", version)
                .put("deviceFamily", "MOBILE"));
        return body;
    }
}
