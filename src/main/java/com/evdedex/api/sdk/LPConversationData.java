package com.evdedex.api.sdk;

/**
 * A conversation's id and, once closed, why.
 */
public class LPConversationData {
    private final String id;
    private final String closeReason;

    public LPConversationData(String id, String closeReason) {
        this.id = id;
        this.closeReason = closeReason;
    }

    public String getId() { return id; }
    public String getCloseReason() { return closeReason; }
}
