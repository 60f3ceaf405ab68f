package com.evdedex.api.sdk;

import com.evdedex.api.response.types.CloseReason;

/**
 * A conversation's id and, once closed, why.
 */
public class LPConversationData {
    private final String id;
    private final CloseReason closeReason;

    public LPConversationData(String id, CloseReason closeReason) {
        this.id = id;
        this.closeReason = closeReason;
    }

    public String getId() { return id; }
    public CloseReason getCloseReason() { return closeReason; }
}
