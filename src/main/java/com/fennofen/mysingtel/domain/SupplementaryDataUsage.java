package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class SupplementaryDataUsage implements Parcelable {

    private String startDate;

    private String endDate;

    private String usedVolume;

    private String totalVolume;

    private String unit;

    public SupplementaryDataUsage() {
        super();
    }

    public SupplementaryDataUsage(Parcel in) {
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.usedVolume = in.readString();
        this.totalVolume = in.readString();
        this.unit = in.readString();
    }

    public final String getUnit() {
        return this.unit;
    }

    public final void setUnit(String unit) {
        this.unit = unit;
    }

    public final String getUsedVolume() {
        return this.usedVolume;
    }

    public final void setTotalVolume(String totalVolume) {
        this.totalVolume = totalVolume;
    }

    public final String getStartDate() {
        return this.startDate;
    }

    public final void setUsedVolume(String usedVolume) {
        this.usedVolume = usedVolume;
    }

    public final String getEndDate() {
        return this.endDate;
    }

    public final void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(startDate);
        out.writeString(endDate);
        out.writeString(usedVolume);
        out.writeString(totalVolume);
        out.writeString(unit);
    }

    public static final Parcelable.Creator CREATOR = new SupplementaryDataUsageCreator();
}
