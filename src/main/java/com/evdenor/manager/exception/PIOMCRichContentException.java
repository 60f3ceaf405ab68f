package com.evdenor.manager.exception;

/** Thrown by the push SDK; carries the reason as its message. */
public class PIOMCRichContentException extends Exception {
    public PIOMCRichContentException(String message) {
        super(message);
    }
}
