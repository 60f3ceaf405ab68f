/*
 * Carries the current bill's id and date, read from the JSON keys "currentbillId" and
 * "currentbilldate". It parcels them as two strings, and the write order in writeToParcel matches
 * the read order in the protected constructor.
 */
package com.fennofen.mysingtel.domain.bill;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BillDetail implements Parcelable {

    public static final Creator<BillDetail> CREATOR = new Creator<BillDetail>() {
        @Override
        public BillDetail createFromParcel(Parcel in) {
            return new BillDetail(in);
        }

        @Override
        public BillDetail[] newArray(int size) {
            return new BillDetail[size];
        }
    };
    @SerializedName("currentbillId")
    private String currentBillID;
    @SerializedName("currentbilldate")
    private String currentBillDate;

    /**
     * Protected rather than private, so subclasses can also rebuild from a Parcel. It reads the id
     * first and then the date, mirroring writeToParcel; reversing either side would swap the two
     * values without any error.
     */
    protected BillDetail(Parcel in) {
        currentBillID = in.readString();
        currentBillDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(currentBillID);
        dest.writeString(currentBillDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCurrentBillID() {

        return currentBillID;
    }

    public void setCurrentBillID(String currentBillID) {
        this.currentBillID = currentBillID;
    }

    public String getCurrentBillDate() {
        return currentBillDate;
    }

    public void setCurrentBillDate(String currentBillDate) {
        this.currentBillDate = currentBillDate;
    }
}
