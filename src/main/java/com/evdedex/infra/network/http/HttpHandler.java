package com.evdedex.infra.network.http;

import com.evdedex.infra.network.http.request.HttpRequest;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs the SDK's HTTP requests off the main thread; the request's callback is called there.
 */
public class HttpHandler {
    private static final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);

    public static void execute(HttpRequest request) {
        executeDelayed(request, 0);
    }

    public static void executeDelayed(HttpRequest request, int delayMillis) {
        executor.schedule(() -> {
            String response;
            try {
                response = request.send();
            } catch (Exception e) {
                request.getCallback().onError(e);
                return;
            }
            request.getCallback().onSuccess(response);
        }, delayMillis, TimeUnit.MILLISECONDS);
    }
}
