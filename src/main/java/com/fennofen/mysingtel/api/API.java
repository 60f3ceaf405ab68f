package com.fennofen.mysingtel.api;

import java.util.Map;

/**
 * One backend request: the full URL and the form parameters that PostRequest (or RawRequest)
 * sends as the POST body.
 */
public class API {
    private String url;
    private Map<String, String> parameter;

    public API(String url, Map<String, String> parameter) {
        this.url = url;
        this.parameter = parameter;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParameter() {
        return parameter;
    }
}
