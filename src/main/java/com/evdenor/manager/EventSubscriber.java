package com.evdenor.manager;

/** Receives a push API request's result. */
interface EventSubscriber {
    void onSuccess(ApiResponse response);
    void onFailure(ApiResponse response);
}
