package com.evdedex.infra.network.http.body;

import org.json.JSONObject;

public class LPJSONObjectBody implements HttpRequestBody {
    private final JSONObject body;

    public LPJSONObjectBody(JSONObject body) {
        this.body = body;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public String getContent() {
        return body.toString();
    }
}
