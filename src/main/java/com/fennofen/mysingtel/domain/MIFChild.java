package com.fennofen.mysingtel.domain;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A number under the family plan's filter.
 */
public class MIFChild implements Serializable {
    private final String name, mobileNumber, status;

    public MIFChild(JSONObject o) {
        name = o.optString("childname");
        mobileNumber = o.optString("childmsisdn");
        status = o.optString("status");
    }

    public String getName() { return name; }
    public String getMobileNumber() { return mobileNumber; }
    public String getStatus() { return status; }
}
