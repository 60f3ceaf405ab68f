package com.evdenor.manager;

import android.content.Context;

/** The user the message center fetches for: the user id the app registers and the id the push API verified. */
enum MessageCenterStore {
    INSTANCE;

    private PreferenceStore store;

    void init(Context context) {
        if (store == null) store = new PreferenceStore(context);
    }

    String getUserId() { return store.getString("userId"); }
    void setUserId(String userId) { store.putString("userId", userId); }
    String getVerifiedUserId() { return store.getString("verifiedUserId"); }
}
