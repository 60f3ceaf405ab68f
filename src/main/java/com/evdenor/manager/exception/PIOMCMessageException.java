package com.evdenor.manager.exception;

/** Thrown by the push SDK; carries the reason as its message. */
public class PIOMCMessageException extends Exception {
    public PIOMCMessageException(String message) {
        super(message);
    }
}
