package com.evdenor.manager;

/**
 * Reports a message's rich content, or failure with a PushErrorCode.
 */
public interface StatusCallback {
    void onError(String messageId, PushErrorCode pushErrorCode);

    void onSuccess(String messageId, String content);
}
