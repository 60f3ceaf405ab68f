/*
 * Reports that an operation succeeded, or the exception that made it fail.
 */
package com.evdenor.manager;

public interface OperationCallback {
    void onFailure(Exception exc);

    void onSuccess();
}
