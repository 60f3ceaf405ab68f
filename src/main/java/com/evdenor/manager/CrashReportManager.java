/*
 * Lazily created singleton that sends crash logs as JSON POST requests through the base manager's
 * sendRequest and passes each response to every registered callback. initialize must run before
 * addListener, because until then the listener list is null and addListener only logs a warning. A
 * status of 200 or 202 counts as success; any other status counts as failure.
 */
package com.evdenor.manager;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;

final class CrashReportManager extends BaseManager {

    private static CrashReportManager instance;

    /**
     * Created in initialize as a CopyOnWriteArrayList, so a listener can be added while onResponse
     * is iterating without the loop failing.
     */
    private List<ResultCallback> listeners;

    private CrashReportManager() {
    }

    public static CrashReportManager getInstance() {
        if (instance == null) {
            instance = new CrashReportManager();
        }
        return instance;
    }

    @Override
    public void onResponse(final ApiResponse response) {
        // Listeners stay null until initialize() runs, so any response that arrives before it is
        // dropped silently.
        if (response != null && listeners != null) {
            for (ResultCallback listener : listeners) {
                // The status check runs once per listener, so every listener gets the same
                // outcome; for example, a 202 calls onSuccess on each of them with the same body.
                if (response.getStatusCode() == HttpsURLConnection.HTTP_OK
                        || response.getStatusCode() == HttpsURLConnection.HTTP_ACCEPTED) {
                    Logger.info("PIOCRReqM oS " + response.getBody());
                    listener.onSuccess(response.getBody());
                } else {
                    Logger.warn("PIOCRReqM oF " + response.getBody());
                    listener.onFailure(response.getBody());
                }
            }
        }
    }

    @Override
    public void onStateChanged(boolean isEnabled) {
    }

    @Override
    public void initialize(final Context context) {
        super.initialize(context);
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<ResultCallback>();
        }
    }

    protected String getCrashReportUrl() {
        return ConfigManager.INSTANCE.buildUrl(RequestType.TYPE_CRASH_REPORT);
    }

    void addListener(final ResultCallback listener) {
        if (this.listeners == null) {
            Logger.warn("PIOCRReqM rCL call init first");
            return;
        }
        // A listener that is already registered is ignored, so it is not called twice for one
        // response.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void sendCrashLog(final String crashLog) {
        String requestUrl = getCrashReportUrl();
        Logger.info("PIOCRReqM sCL Request Url: " + requestUrl);
        // If the configured URL is null or empty, nothing is sent and no listener is ever called
        // for this log.
        if (!TextUtils.isEmpty(requestUrl)) {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("httpRequestUrl", requestUrl);
            headers.put("httpRequestContentType", "application/json");
            headers.put("httpRequestType", "POST");
            headers.put("payload", crashLog);

            sendRequest(headers);
        }
    }
}
