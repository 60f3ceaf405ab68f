/*
 * Error kinds, each paired with a fixed human-readable message that getMessage returns.
 */
package com.evdenor.manager;

public enum PushErrorCode {
    ERROR_EMPTY_RESPONSE("Empty Response Payload"),
    ERROR_INVALID_PAYLOAD("Invalid Response Payload"),
    ERROR_INVALID_URL("Invalid Url"),
    ERROR_INVALID_RESPONSE_STATUS("Invalid Server Response"),
    ERROR_MAX_RETRY_COUNT_REACHED("Request timeout due to max no. of retries reached.");
    
    private String message;

    PushErrorCode(String message) {
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * Has an empty body, so calling it on any constant does nothing.
     */
    protected void notifyError(String reason) {
    }
}
