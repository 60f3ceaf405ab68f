package com.evdenor.manager;

import java.util.UUID;

/**
 *  Component that generates globally unique identifiers.
 */
enum UuidGenerator {
    INSTANCE;

    /**
     * Randomly generates an UUID.
     *
     * @return generated UUID.
     */
    protected String randomUuid() {
        // A random version 4 UUID in its 36-character hyphenated text form.
        return UUID.randomUUID().toString();
    }

    /**
     * Generates a globally unique identifier.
     *
     * @return Globally unique identifier.
     */
    protected String generateId() {
        return randomUuid();
    }
}
