/*
 * Singleton that fans an intent out to registered listeners in the order they were added, passing
 * the same context and intent to each. A listener is stored at most once.
 */
package com.evdenor.manager;

import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

enum PushIntentDispatcher {
    INSTANCE;

    /**
     * A copy-on-write list lets dispatch iterate a snapshot while other threads add listeners.
     */
    private List<IntentListener> listeners = new CopyOnWriteArrayList<>();

    interface IntentListener {
        void onIntent(Context context, Intent intent);
    }

    void dispatch(Context context, Intent intent) {
        Logger.log("PIOPushH hPM intent hasExtra(EvdeNorConstants.PUSH_KEY_EVENT_ACTION) #2");
        List<IntentListener> list = this.listeners;
        if (list != null) {
            for (IntentListener intentListener : list) {
                intentListener.onIntent(context, intent);
            }
        }
    }

    boolean hasListener(IntentListener intentListener) {
        List<IntentListener> list = this.listeners;
        return list != null && list.contains(intentListener);
    }

    void addListener(IntentListener intentListener) {
        Logger.log("PIOPushH rPML");
        List<IntentListener> list = this.listeners;
        // contains uses equals, so adding an equal listener again leaves a single entry.
        if (list == null || list.contains(intentListener)) {
            return;
        }
        this.listeners.add(intentListener);
    }
}
