/*
 * Builds a Void service that sends a token and an environment through Token.collect, logs the
 * request URL at verbose level and tags the request with COLLECT_TOKEN_TAG; no converter is set.
 */
package com.fennofen.mysingtel.service;

import android.util.Log;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Token;

public class TokenService {

    public static final String COLLECT_TOKEN_TAG = "collect_token_tag";

    public static IService<Void> collect(String token, String environment) {
        API api = Token.collect(token, environment);
        Log.v("CollectToken", api.getUrl());
        return new VolleyService<Void>(api, COLLECT_TOKEN_TAG);
    }

}
