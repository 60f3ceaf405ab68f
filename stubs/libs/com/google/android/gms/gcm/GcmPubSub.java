// Stand-in for Play Services GCM's GcmPubSub (not served): keeps the topics a token subscribed to.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

public class GcmPubSub {
    private static GcmPubSub instance;
    private final Set<String> topics = new LinkedHashSet<>();

    public static synchronized GcmPubSub getInstance(Context context) {
        if (instance == null) {
            instance = new GcmPubSub();
        }
        return instance;
    }

    public void subscribe(String token, String topic, Bundle extras) throws IOException {
        if (token == null || token.isEmpty() || !topic.startsWith("/topics/")) {
            throw new IOException("INVALID_PARAMETERS");
        }
        topics.add(topic);
    }
}
