package com.evdedex.infra;

/**
 * Thrown for arguments that the SDK can't use.
 */
public class BadArgumentException extends Exception {
    public BadArgumentException(String message) {
        super(message);
    }
}
