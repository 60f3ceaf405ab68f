package com.fennofen.mysingtel.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The OnePay payment page: its address and the parameters that go with it. */
public class EZOnePay {
    private final String url;
    private final ArrayList parameters = new ArrayList();

    public EZOnePay(JSONObject obj) {
        url = obj.optString("onepayurl");
        JSONArray array = obj.optJSONArray("onepayparams");
        for (int i = 0; array != null && i < array.length(); i++) {
            OnePayParameters parameter = new OnePayParameters();
            parameter.setParameterName(array.optJSONObject(i).optString("name"));
            parameter.setParameterValue(array.optJSONObject(i).optString("value"));
            parameters.add(parameter);
        }
    }

    public final String getUrl() {
        return url;
    }

    public final ArrayList getParameters() {
        return parameters;
    }
}
