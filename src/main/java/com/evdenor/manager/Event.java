package com.evdenor.manager;

import java.util.Map;

/** A tracked SDK event ("$ExplicitAppOpen", "$PushAppOpen", ...) with its properties. */
final class Event {
    private final String name;
    private final Map<String, ?> properties;

    Event(String name, Map<String, ?> properties) {
        this.name = name;
        this.properties = properties;
    }

    String getName() { return name; }
    Map<String, ?> getProperties() { return properties; }

    @Override
    public String toString() { return "Event{" + name + ", " + properties + "}"; }
}
