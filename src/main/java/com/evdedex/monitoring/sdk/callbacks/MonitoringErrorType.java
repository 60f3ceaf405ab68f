package com.evdedex.monitoring.sdk.callbacks;

public enum MonitoringErrorType {
    NOT_INITIALIZED,
    CSDS_ERROR,
    REQUEST_ERROR,
    PARAMETER_MISSING
}
