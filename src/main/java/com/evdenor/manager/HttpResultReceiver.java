/*
 * Relays a finished HTTP request's result to each registered ApiCallback, running on the Handler
 * passed to the constructor.
 */
package com.evdenor.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import java.util.ArrayList;

/**
 * Forwards HTTP request results to the registered callbacks.
 */
public final class HttpResultReceiver extends ResultReceiver {

    private ArrayList<ApiCallback> listeners;

    public HttpResultReceiver(Handler handler) {
        super(handler);
        this.listeners = new ArrayList<ApiCallback>();
    }

    void addListener(ApiCallback listener) {
        listeners.add(listener);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // Each value is read once for all listeners; a missing key gives null.
        String output = resultData.getString("httpResultData");
        String contentType = resultData.getString("httpRequestContentType");
        String extraData = resultData.getString("httpRequestExtraData");
        if (listeners != null) {
            for (ApiCallback listener : listeners) {
                // A fresh ApiResponse per listener keeps one listener's changes from reaching the
                // next; listeners run in the order they were added.
                ApiResponse apiResponse = new ApiResponse();
                apiResponse.setResponseCode(resultCode);
                apiResponse.setResponse(output);
                apiResponse.setContentType(contentType);
                apiResponse.setExtraData(extraData);
                listener.onResponse(apiResponse);
            }
        }
    }
}
