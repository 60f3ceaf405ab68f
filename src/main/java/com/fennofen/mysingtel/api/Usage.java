package com.fennofen.mysingtel.api;

import com.fennofen.mysingtel.http.HttpHelper;
import com.fennofen.mysingtel.http.HttpTag;
import com.fennofen.mysingtel.http.HttpURL;
import com.fennofen.mysingtel.util.GlobalVariables;

import java.util.HashMap;
import java.util.Map;

public class Usage implements HttpTag, HttpURL {

    /**
     * force true sends refresh "Y"; false sends the key with an empty value.
     */
    public static API getBundleInfo(boolean force) {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);

        params.put("refresh", force ? "Y" : "");
        return new API(HttpHelper.getCapsUrl() + "/nonmobile/main", params);
    }

    /**
     * subUrl is a path starting with "/", e.g. "/nonmobile/homeline", joined to the caps base.
     */
    public static API getServicePlan(String subUrl, boolean force) {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);

        params.put("refresh", force ? "Y" : "");
        return new API(HttpHelper.getCapsUrl() + subUrl, params);
    }

    /**
     * url is a complete URL from the server's plan data and is used as given.
     */
    public static API getServiceDetail(String url) {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);
        return new API(url, params);
    }
}
