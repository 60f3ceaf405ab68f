package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The family plan (mobile internet filter) of a line: its package, the packages offered and the
 * numbers under it.
 */
public class MIF implements Parcelable {
    private String packageId = "", currentPackageCode = "";
    private ArrayList packages = new ArrayList(), children = new ArrayList();

    public static final Creator<MIF> CREATOR = new Creator<MIF>() {
        public MIF createFromParcel(Parcel in) {
            MIF m = new MIF();
            m.packageId = in.readString();
            m.currentPackageCode = in.readString();
            m.packages = (ArrayList) in.readSerializable();
            m.children = (ArrayList) in.readSerializable();
            return m;
        }

        public MIF[] newArray(int size) {
            return new MIF[size];
        }
    };

    private MIF() {
    }

    public MIF(JSONObject o) {
        packageId = o.optString("packageid");
        currentPackageCode = o.optString("currentpackagecode");
        JSONArray p = o.optJSONArray("packages"), c = o.optJSONArray("children");
        for (int i = 0; p != null && i < p.length(); i++) packages.add(new MIFPackage(p.optJSONObject(i)));
        for (int i = 0; c != null && i < c.length(); i++) children.add(new MIFChild(c.optJSONObject(i)));
    }

    public String getPackageId() { return packageId; }
    public String getCurrentPackageCode() { return currentPackageCode; }
    public ArrayList getPackages() { return packages; }
    public ArrayList getChildren() { return children; }

    public String getPackageName(String id) {
        for (Object p : packages) if (((MIFPackage) p).getId().equals(id)) return ((MIFPackage) p).getName();
        return "";
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(packageId);
        out.writeString(currentPackageCode);
        out.writeSerializable(packages);
        out.writeSerializable(children);
    }
}
