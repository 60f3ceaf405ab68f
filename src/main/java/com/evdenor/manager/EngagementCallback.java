package com.evdenor.manager;

/** Told whether a conversion was tracked by the push API. */
public interface EngagementCallback {
    void onSuccess();
    void onFailure(Exception error);
}
