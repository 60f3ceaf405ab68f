package com.evdedex.messaging;

/**
 * The SDK task group in which an error occurred (EvdeDexCallback.onError).
 */
public enum TaskType {
    ACCDN_CONNECTORS,
    INVALID_CERTIFICATE
}
