package com.evdedex.messaging;

/**
 * The SDK's public error codes (EvdeDexCallback.onError).
 */
public enum LpError {
    UNKNOWN,
    INVALID_CERTIFICATE,
    INVALID_SDK_VERSION,
    STEP_UP_FAILURE
}
