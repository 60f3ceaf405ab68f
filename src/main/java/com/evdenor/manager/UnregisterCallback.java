package com.evdenor.manager;

/** The result of unregistering the device from the push API. */
interface UnregisterCallback {
    void onSuccess();
    void onFailure(String message);
}
