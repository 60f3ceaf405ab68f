package com.evdedex.monitoring.sdk.callbacks;

/**
 * A monitoring step's result: one of the two is called once.
 */
public interface IMonitoringCallback<T, E extends Exception> {
    void onSuccess(T value);

    void onError(MonitoringErrorType errorType, E exception);
}
