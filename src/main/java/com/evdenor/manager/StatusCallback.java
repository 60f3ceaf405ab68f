package com.evdenor.manager;

/**
 * Reports success with two strings, or failure with a PushErrorCode.
 */
public interface StatusCallback {
    void onError(String str, PushErrorCode pushErrorCode);

    void onSuccess(String str, String str2);
}
