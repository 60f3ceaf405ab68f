package com.evdenor.manager;

import java.util.List;

/**
 * Reports fetched messages, or an error with its PushErrorCode.
 */
public interface MessageCallback {
    void onError(String str, PushErrorCode pushErrorCode);

    void onMessages(String str, List<PushMessage2> list);
}
