package com.fennofen.mysingtel.api;

import com.fennofen.mysingtel.http.HttpHelper;
import com.fennofen.mysingtel.http.HttpTag;
import com.fennofen.mysingtel.http.HttpURL;
import com.fennofen.mysingtel.util.GlobalVariables;

import java.util.HashMap;
import java.util.Map;

/**
 * Builder for section logging. HttpURL has no constant for this call and nothing in the program
 * names its path, so "/log/section" is an assumed path.
 */
public class Log implements HttpTag, HttpURL {

    public static API logSection(String section) {
        Map<String, String> params = new HashMap<>();
        params.put("logintokenstring", GlobalVariables.authToken);
        params.put("msisdn", GlobalVariables.msisdn);
        params.put("devicetoken", GlobalVariables.deviceToken);

        params.put("section", section);
        return new API(HttpHelper.getCapsUrl() + "/log/section", params);
    }
}
