package com.evdenor.manager;

/** Receives the result of a push API request. */
interface ApiCallback {
    void onResponse(ApiResponse response);
}
