package com.evdenor.manager;

import android.content.Context;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the active config from the push API ("fc/") for an account token and API key; the
 * listener gets the answer, with the token and key joined as the response's key.
 */
final class FetchScheduler {
    private static FetchScheduler instance;
    private Context context;
    private EventSubscriber listener;

    private FetchScheduler() {}

    static synchronized FetchScheduler getInstance() {
        if (instance == null) instance = new FetchScheduler();
        return instance;
    }

    void init(Context context) {
        this.context = context;
    }

    void setListener(EventSubscriber listener) {
        this.listener = listener;
    }

    void schedule(String accountToken, String apiKey) {
        String url = ConfigManager.INSTANCE.buildUrl(RequestType.TYPE_CONFIG);
        if (context == null || url == null) return;
        Map<String, String> params = new HashMap<>();
        params.put("httpRequestUrl", url);
        params.put("httpRequestHeaderAccept", "application/json");
        params.put("httpRequestType", "GET");
        params.put("httpRequestExtraData", accountToken + apiKey);
        new ApiRequestDispatcher().request(context, params, response -> {
            if (listener == null) return;
            if (response.getStatusCode() == HttpURLConnection.HTTP_OK) listener.onSuccess(response);
            else listener.onFailure(response);
        });
    }
}
