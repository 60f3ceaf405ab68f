/*
 * Represents one bill entry, with its date, details text, footnote and id, read from either a JSON
 * object or an Android Parcel. parseList takes the bills array, builds one entry per element
 * through the private JSON constructor and returns them in array order. The four strings go
 * through the Parcel in the same order they are read back.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillDetail implements Parcelable {

    public static final Parcelable.Creator CREATOR = new BillDetailCreator();

    private String billDate;
    private String details;
    private String footnote;
    private String billId;

    /**
     * Reads the four strings in writeToParcel's order.
     */
    private BillDetail(Parcel parcel) {
        billDate = parcel.readString();
        details = parcel.readString();
        footnote = parcel.readString();
        billId = parcel.readString();
    }

    // Used by the parcelable creator.
    BillDetail(Parcel parcel, byte b) {
        this(parcel);
    }

    public BillDetail() {
    }

    /**
     * Missing keys default to empty strings; a parse error is logged and leaves the later fields
     * null.
     */
    private BillDetail(JSONObject obj) {
        try {
            billDate = obj.has("billdate") ? obj.getString("billdate") : "";
            details = obj.has("details") ? obj.getString("details") : "";
            footnote = obj.has("footnote") ? obj.getString("footnote") : "";
            billId = obj.has("billid") ? obj.getString("billid") : "";
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Never returns null: without a bills key the list is empty, and a JSON error keeps the
     * entries built before it. For example, if the second of three elements is not an object, only
     * the first is returned.
     */
    public static ArrayList parseList(JSONObject obj) {
        ArrayList bills = new ArrayList();
        if (obj.has("bills")) {
            try {
                JSONArray billArray = obj.getJSONArray("bills");
                for (int i = 0; i < billArray.length(); i++) {
                    JSONObject billObj = billArray.getJSONObject(i);
                    BillDetail bill = new BillDetail(billObj);
                    bills.add(bill);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        return bills;
    }

    public final String getBillDate() {
        return billDate;
    }

    public final String getDetails() {
        return details;
    }

    public final String getFootnote() {
        return footnote;
    }

    public final String getBillId() {
        return billId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(billDate);
        dest.writeString(details);
        dest.writeString(footnote);
        dest.writeString(billId);
    }
}
