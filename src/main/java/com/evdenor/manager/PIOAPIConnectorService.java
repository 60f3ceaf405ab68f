package com.evdenor.manager;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The push SDK's HTTP job (ApiRequestDispatcher, job id 3000): makes the request that
 * "requestParams" describes (httpRequestUrl, httpRequestType, httpRequestHeaderAccept,
 * httpRequestContentType, payload) and sends the status code, body, content type and the request's
 * httpRequestExtraData to "resultReceiver".
 */
public class PIOAPIConnectorService extends JobIntentService {

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        @SuppressWarnings("unchecked")
        Map<String, String> params = (Map<String, String>) intent.getSerializableExtra("requestParams");
        ResultReceiver receiver = intent.getParcelableExtra("resultReceiver");
        if (params == null || receiver == null) return;

        int status;
        String body;
        String contentType = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(params.get("httpRequestUrl")).openConnection();
            String method = params.get("httpRequestType");
            connection.setRequestMethod(method == null ? "GET" : method);
            if (params.get("httpRequestHeaderAccept") != null) {
                connection.setRequestProperty("Accept", params.get("httpRequestHeaderAccept"));
            }
            String payload = params.get("payload");
            if (payload != null && "POST".equals(method)) {
                String type = params.get("httpRequestContentType");
                connection.setRequestProperty("Content-Type", type == null ? "application/x-www-form-urlencoded" : type);
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(payload.getBytes(StandardCharsets.UTF_8));
                }
            }
            status = connection.getResponseCode();
            contentType = connection.getContentType();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            body = in == null ? null : read(in);
            connection.disconnect();
        } catch (IOException | RuntimeException e) {
            Logger.warn("PIOAPIConnectorService " + e);
            status = 0;
            body = String.valueOf(e.getMessage());
        }

        Bundle result = new Bundle();
        result.putString("httpResultData", body);
        result.putString("httpRequestContentType", contentType);
        result.putString("httpRequestExtraData", params.get("httpRequestExtraData"));
        receiver.send(status, result);
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }
}
