package com.evdedex.infra.network.http.request;

public class HttpGetRequest extends HttpRequest {
    public HttpGetRequest(String url) {
        super(url, "GET");
    }
}
