package com.evdedex.monitoring.sdk.callbacks;

import com.evdedex.monitoring.sdk.responses.LPEngagementResponse;

public interface EngagementCallback {
    void onSuccess(LPEngagementResponse lpEngagementResponse);

    void onError(MonitoringErrorType monitoringErrorType, Exception e);
}
