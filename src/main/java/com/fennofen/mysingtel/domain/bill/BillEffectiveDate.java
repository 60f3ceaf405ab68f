package com.fennofen.mysingtel.domain.bill;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The date range in which a billing address change can take effect. Both dates stay as the raw
 * strings sent by the server.
 */
public class BillEffectiveDate implements Parcelable {

    @SerializedName("startdate")
    private String startDate;
    @SerializedName("enddate")
    private String endDate;

    /**
     * Reads the fields in the order writeToParcel writes them. Both methods must change together.
     */
    protected BillEffectiveDate(Parcel in) {
        startDate = in.readString();
        endDate = in.readString();
    }

    public static final Creator<BillEffectiveDate> CREATOR = new Creator<BillEffectiveDate>() {
        @Override
        public BillEffectiveDate createFromParcel(Parcel in) {
            return new BillEffectiveDate(in);
        }

        @Override
        public BillEffectiveDate[] newArray(int size) {
            return new BillEffectiveDate[size];
        }
    };

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startDate);
        dest.writeString(endDate);
    }
}
