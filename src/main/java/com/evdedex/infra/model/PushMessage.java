package com.evdedex.infra.model;

/**
 * A chat push message, as read from the push payload.
 */
public class PushMessage {
    private final String brandId;
    private final String message;
    private final String backendService;
    private final String collapseKey;
    private final String conversationId;
    private final String from;
    private final int currentUnreadMessagesCounter;

    public PushMessage(String brandId, String message, String backendService, String collapseKey,
                       String conversationId, String from, int currentUnreadMessagesCounter) {
        this.brandId = brandId;
        this.message = message;
        this.backendService = backendService;
        this.collapseKey = collapseKey;
        this.conversationId = conversationId;
        this.from = from;
        this.currentUnreadMessagesCounter = currentUnreadMessagesCounter;
    }

    public String getBrandId() { return brandId; }
    public String getMessage() { return message; }
    public String getBackendService() { return backendService; }
    public String getCollapseKey() { return collapseKey; }
    public String getConversationId() { return conversationId; }
    public String getFrom() { return from; }
    public int getCurrentUnreadMessagesCounter() { return currentUnreadMessagesCounter; }
}
