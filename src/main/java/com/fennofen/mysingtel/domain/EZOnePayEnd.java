package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The end of a OnePay payment: title, message, total and the accounts paid with their amounts. */
public class EZOnePayEnd implements Parcelable {
    private final String title;
    private final String message;
    private final String totalAmount;
    private final ArrayList items = new ArrayList();

    public static final Parcelable.Creator<EZOnePayEnd> CREATOR = new Parcelable.Creator<EZOnePayEnd>() {
        public EZOnePayEnd createFromParcel(Parcel in) {
            return new EZOnePayEnd(in);
        }

        public EZOnePayEnd[] newArray(int size) {
            return new EZOnePayEnd[size];
        }
    };

    public EZOnePayEnd(JSONObject obj) {
        title = obj.optString("title");
        message = obj.optString("message");
        totalAmount = obj.optString("totalpaymentamount");
        JSONArray array = obj.optJSONArray("items");
        for (int i = 0; array != null && i < array.length(); i++) {
            PaymentHistoryDetails item = new PaymentHistoryDetails();
            item.setDetailKey(array.optJSONObject(i).optString("accountnumber"));
            item.setDetailValue(array.optJSONObject(i).optString("paymentamount"));
            items.add(item);
        }
    }

    private EZOnePayEnd(Parcel in) {
        title = in.readString();
        message = in.readString();
        totalAmount = in.readString();
        in.readList(items, PaymentHistoryDetails.class.getClassLoader());
    }

    public final String getTitle() {
        return title;
    }

    public final String getMessage() {
        return message;
    }

    public final String getTotalAmount() {
        return totalAmount;
    }

    public final ArrayList getItems() {
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(message);
        out.writeString(totalAmount);
        out.writeList(items);
    }
}
