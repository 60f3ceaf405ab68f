package com.evdenor.manager;

import android.content.Context;

import java.text.ParseException;
import java.util.Date;

/** When in-app messages were last fetched (the "iam/" request sends it as its since-time). */
final class InAppFetchState {
    private static InAppFetchState instance;
    private final PreferenceStore store;

    private InAppFetchState(Context context) {
        store = new PreferenceStore(context);
    }

    static synchronized InAppFetchState getInstance(Context context) {
        if (instance == null) instance = new InAppFetchState(context);
        return instance;
    }

    Date getLastFetchTime() {
        String stored = store.getString("iam_last_fetch");
        if (stored == null) return null;
        try {
            return PushUtils.parseDate(stored, "yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        } catch (ParseException e) {
            return null;
        }
    }
}
