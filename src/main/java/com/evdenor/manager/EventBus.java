package com.evdenor.manager;

import java.util.concurrent.CopyOnWriteArrayList;

/** Hands each tracked event to every registered handler. */
enum EventBus {
    INSTANCE;

    interface EventHandler {
        void onEventTracked(Event event);
    }

    private final CopyOnWriteArrayList<EventHandler> handlers = new CopyOnWriteArrayList<>();

    void register(EventHandler handler) {
        handlers.addIfAbsent(handler);
    }

    void post(Event event) {
        for (EventHandler handler : handlers) handler.onEventTracked(event);
    }
}
