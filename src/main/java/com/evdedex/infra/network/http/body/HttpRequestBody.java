package com.evdedex.infra.network.http.body;

/**
 * The body that an HTTP request sends.
 */
public interface HttpRequestBody {
    String getContentType();

    String getContent();
}
