package com.fennofen.mysingtel.api;

import com.fennofen.mysingtel.http.HttpHelper;
import com.fennofen.mysingtel.http.HttpTag;
import com.fennofen.mysingtel.http.HttpURL;
import com.fennofen.mysingtel.util.GlobalVariables;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class More implements HttpTag, HttpURL {

    /**
     * moreservices.jsp is served from the ecaps base, like the other .jsp pages. param is a query
     * fragment starting with "&" (e.g. "&msisdn=...") and is appended only when the user has a
     * mobile number.
     */
    public static API moreList(String param, boolean hasMobileNumber) {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);

        String url = HttpHelper.getEcapsUrl() + "/moreservices.jsp?agent=" + encode(GlobalVariables.getUserAgent());
        if (hasMobileNumber) {
            url += param;
        }
        return new API(url, params);
    }

    /**
     * url is a complete URL, already joined to a base by the caller.
     */
    public static API callback(String url) {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);
        return new API(url, params);
    }

    // The agent holds spaces and brackets, e.g. "MyFennofen/1.0 (Android 13)".
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
