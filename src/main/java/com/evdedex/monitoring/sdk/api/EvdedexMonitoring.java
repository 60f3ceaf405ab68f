package com.evdedex.monitoring.sdk.api;

import android.content.Context;

import com.evdedex.monitoring.MonitoringFactory;
import com.evdedex.monitoring.model.LPMonitoringIdentity;
import com.evdedex.monitoring.requests.GetEngagementRequest;
import com.evdedex.monitoring.sdk.MonitoringParams;
import com.evdedex.monitoring.sdk.callbacks.EngagementCallback;
import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType;

import java.util.List;

/**
 * Monitoring: asks the brand's monitoring service ("smt" in CSDS) which engagements a page offers.
 */
public class EvdedexMonitoring {

    public static void getEngagement(Context context, List<LPMonitoringIdentity> identities,
                                     MonitoringParams params, EngagementCallback callback) {
        if (MonitoringFactory.getMonitoring().getParamsCache() == null) {
            MonitoringFactory.getMonitoring().postOnMainThread(() -> callback.onError(MonitoringErrorType.NOT_INITIALIZED,
                    new IllegalStateException("Monitoring is not initialized")));
            return;
        }
        new GetEngagementRequest(context, identities, params, callback).execute();
    }
}
