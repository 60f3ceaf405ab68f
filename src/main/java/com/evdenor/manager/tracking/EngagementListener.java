package com.evdenor.manager.tracking;

/** Told whether an engagement was tracked by the push API. */
public interface EngagementListener {
    void onSuccess();
    void onFailure(String error);
}
