package com.evdenor.manager;

import android.content.Context;

import java.util.Map;

/** A requester of the push API: sends its request through ApiRequestDispatcher and gets the result in onResponse. */
abstract class BaseManager {
    protected Context context;

    void initialize(Context context) {
        this.context = context;
    }

    protected String buildRequestUrl() {
        return null;
    }

    protected void sendRequest(Map<String, String> params) {
        new ApiRequestDispatcher().request(context, params, this::onResponse);
    }

    abstract void onResponse(ApiResponse response);

    abstract void onStateChanged(boolean signalChange);
}
