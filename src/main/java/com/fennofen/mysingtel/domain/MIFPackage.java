package com.fennofen.mysingtel.domain;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A family plan (mobile internet filter) package: how many numbers it takes.
 */
public class MIFPackage implements Serializable {
    private final String id, name, maxChildren, packageCode;

    public MIFPackage(JSONObject o) {
        id = o.optString("packageid");
        name = o.optString("packagename");
        maxChildren = o.optString("maxchildren", "0");
        packageCode = o.optString("packagecode");
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getMaxChildren() { return maxChildren; }
    public String getPackageCode() { return packageCode; }
}
