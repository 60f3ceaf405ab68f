/*
 * Receives either the messages for a named message center or an error code.
 */
package com.evdenor.manager;

import java.util.List;

public interface MessageCallback {
    void onError(String messageCenterName, PushErrorCode pushErrorCode);

    void onMessages(String messageCenterName, List<PushMessage2> messages);
}
