package com.evdenor.manager;

import android.content.ContentValues;
import android.content.Context;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Queues tracked entries in the "events" table of EvdeNorManager.db and sends them to the push API,
 * oldest first; an entry leaves the queue once the API has answered it. Subscribers get each
 * answer.
 */
final class RequestQueue {
    private static final int BATCH_SIZE = 20;
    private static RequestQueue instance;

    private final Context context;
    private final CopyOnWriteArrayList<EventSubscriber> subscribers = new CopyOnWriteArrayList<>();
    private final java.util.Set<String> inFlight = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private RequestQueue(Context context) {
        this.context = context.getApplicationContext();
    }

    static synchronized RequestQueue getInstance(Context context) {
        if (instance == null) instance = new RequestQueue(context);
        return instance;
    }

    void subscribe(EventSubscriber subscriber) {
        subscribers.addIfAbsent(subscriber);
    }

    void enqueue(Map<String, String> entry, RequestType type) {
        ContentValues values = new ContentValues();
        values.put("eventID", java.util.UUID.randomUUID().toString());
        values.put("eventName", type.name());
        values.put("extra", new org.json.JSONObject(entry).toString().getBytes());
        values.put("timestamp", PushUtils.getCurrentTimestamp());
        DatabaseHelper.getInstance(context).insertOrReplace("events", values);
        flush();
    }

    /** Sends every queued entry (up to a batch) to its endpoint. */
    void flush() {
        List<ContentValues> queued = DatabaseHelper.getInstance(context).queryWithLimit("events", BATCH_SIZE);
        if (queued == null) return;
        for (ContentValues row : queued) {
            final String eventId = row.getAsString("eventID");
            if (!inFlight.add(eventId)) continue;
            Map<String, String> entry;
            try {
                entry = PushUtils.parseJsonToMap(new String(row.getAsByteArray("extra")));
            } catch (Exception e) {
                remove(eventId);
                continue;
            }
            String url = ConfigManager.INSTANCE.buildUrl(RequestType.valueOf(row.getAsString("eventName")));
            if (url == null) continue;
            Map<String, String> params = new HashMap<>();
            params.put("httpRequestUrl", url);
            params.put("httpRequestType", "POST");
            params.put("httpRequestContentType", "application/json");
            params.put("payload", entry.get("payload"));
            if (entry.get("httpRequestExtraData") != null) {
                params.put("httpRequestExtraData", entry.get("httpRequestExtraData"));
            }
            new ApiRequestDispatcher().request(context, params, response -> {
                remove(eventId);
                boolean ok = response.getStatusCode() == HttpURLConnection.HTTP_OK || response.getStatusCode() == HttpURLConnection.HTTP_ACCEPTED;
                for (EventSubscriber subscriber : subscribers) {
                    if (ok) subscriber.onSuccess(response);
                    else subscriber.onFailure(response);
                }
            });
        }
    }

    private void remove(String eventId) {
        DatabaseHelper.getInstance(context).deleteByIds("events", "eventID", new String[]{eventId});
        inFlight.remove(eventId);
    }
}
