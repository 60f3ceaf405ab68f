package com.evdenor.manager;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the listeners waiting for a Responsys link's answer (EngagementManager). */
final class LinkRequester {
    private static LinkRequester instance;
    private final CopyOnWriteArrayList<ResultCallback> listeners = new CopyOnWriteArrayList<>();

    private LinkRequester() {}

    static synchronized LinkRequester getInstance(Context context) {
        if (instance == null) instance = new LinkRequester();
        return instance;
    }

    void removeListener(ResultCallback listener) {
        listeners.remove(listener);
    }
}
