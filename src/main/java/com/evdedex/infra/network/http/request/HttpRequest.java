package com.evdedex.infra.network.http.request;

import com.evdedex.infra.ICallback;
import com.evdedex.infra.network.http.body.HttpRequestBody;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTPS call of the SDK, run by HttpHandler; its answer goes to the callback.
 */
public abstract class HttpRequest {
    private String url;
    private final String method;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private HttpRequestBody body;
    private ICallback<String, Exception> callback;
    private int timeout = 30000;

    protected HttpRequest(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setBody(HttpRequestBody body) {
        this.body = body;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public ICallback<String, Exception> getCallback() {
        return callback;
    }

    public void setCallback(ICallback<String, Exception> callback) {
        this.callback = callback;
    }

    /**
     * Sends the request and answers the body; a status outside 2xx throws with
     * "response code: N body: TEXT", which the callers parse.
     */
    public String send() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", body.getContentType());
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getContent().getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                byte[] buffer = new byte[8192];
                for (int n; (n = stream.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            }
        }
        String text = bytes.toString("UTF-8");
        if (status < 200 || status >= 300) {
            throw new Exception("url: " + url + " response code: " + status + " body: " + text);
        }
        return text;
    }
}
