package com.fennofen.mysingtel.api;

import com.fennofen.mysingtel.http.HttpHelper;
import com.fennofen.mysingtel.http.HttpTag;
import com.fennofen.mysingtel.http.HttpURL;
import com.fennofen.mysingtel.util.GlobalVariables;

import java.util.HashMap;
import java.util.Map;

public class Token implements HttpTag, HttpURL {

    /**
     * token is the push registration token and goes under "devicetoken" in place of
     * GlobalVariables.deviceToken.
     */
    public static API collect(String token, String env) {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", token);
        params.put("environment", env);
        return new API(HttpHelper.getCapsUrl() + "/token/collect", params);
    }
}
