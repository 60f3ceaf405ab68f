package com.evdedex.api.response.types;

/**
 * Who or what closed a conversation.
 */
public enum CloseReason {
    CONSUMER,
    SYSTEM,
    TIMEOUT
}
