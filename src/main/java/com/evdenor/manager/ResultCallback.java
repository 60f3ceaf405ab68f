package com.evdenor.manager;

/**
 * A callback that receives the result of an operation,
 * whether successful or not.
 */
public interface ResultCallback {

    /**
     * Triggered when the operation was successful.
     * @param result Result of the operation.
     */
    void onSuccess(String result);

    /**
     * Triggered when an error occurred with the operation.
     * @param error Error details.
     */
    void onFailure(String error);
}
