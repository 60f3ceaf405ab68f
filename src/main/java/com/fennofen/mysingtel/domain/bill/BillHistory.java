/*
 * Describes one past bill (date, id, month, amount charged, a date string and a due date) as
 * parsed from JSON by Gson, and can be sent through Android Parcels. The private constructor reads
 * the fields back in the same sequence writeToParcel writes them, with charges as a float among
 * five strings. CREATOR is the entry point Android uses to rebuild an instance, and BillSummary
 * keeps a list of these records.
 */
package com.fennofen.mysingtel.domain.bill;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BillHistory implements Parcelable {

    @SerializedName("billdate") private String billDate;
    @SerializedName("billid") private String billId;
    @SerializedName("month") private String month;
    /**
     * Stored as a float, so an amount like 19.99 is held only approximately. writeFloat and
     * readFloat carry those float bits across the parcel unchanged.
     */
    @SerializedName("charges") private float charges;
    @SerializedName("billdateString") private String billDateString;
    @SerializedName("duedate") private String dueDate;

    private BillHistory(Parcel in) {
        billDate = in.readString();
        billId = in.readString();
        month = in.readString();
        // The float is the fourth value in the stream; reading it with readString or moving it
        // would misalign every field that follows.
        charges = in.readFloat();
        billDateString = in.readString();
        dueDate = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(billDate);
        dest.writeString(billId);
        dest.writeString(month);
        dest.writeFloat(charges);
        dest.writeString(billDateString);
        dest.writeString(dueDate);
    }

    public static final Parcelable.Creator<BillHistory> CREATOR = new Parcelable.Creator<BillHistory>() {
        @Override
        public BillHistory createFromParcel(Parcel in) {
            return new BillHistory(in);
        }

        @Override
        public BillHistory[] newArray(int size) {
            return new BillHistory[size];
        }
    };

    public String getBillDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public float getCharges() {
        return charges;
    }

    public void setCharges(float charges) {
        this.charges = charges;
    }

    public String getBillDateString() {
        return billDateString;
    }

    public void setBillDateString(String billDateString) {
        this.billDateString = billDateString;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }
}
