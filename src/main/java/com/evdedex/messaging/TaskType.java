package com.evdedex.messaging;

/**
 * The group of SDK work in which an error occurred (EvdeDexCallback.onError).
 */
public enum TaskType {
    CSDS, ACCDN_CONNECTORS, INVALID_CERTIFICATE
}
