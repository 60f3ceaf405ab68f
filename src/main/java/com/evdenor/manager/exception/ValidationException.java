package com.evdenor.manager.exception;

/** Thrown by the push SDK; carries the reason as its message. */
public class ValidationException extends Exception {
    public ValidationException(String message) {
        super(message);
    }
}
