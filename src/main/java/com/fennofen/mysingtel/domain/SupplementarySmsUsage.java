/*
 * Holds a supplementary SMS allowance as five strings (start and end date, used and total count,
 * unit) and round-trips them through an Android Parcel. Dates and counts are kept as text, so
 * comparisons or sums need parsing first.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class SupplementarySmsUsage implements Parcelable {

    private String startDate;

    private String endDate;

    private String usedCount;

    private String totalCount;

    private String unit;

    public SupplementarySmsUsage() {
        super();
    }

    /**
     * The Parcel order is start date, end date, used count, total count, unit, and writeToParcel
     * must keep exactly that order.
     */
    public SupplementarySmsUsage(Parcel in) {
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.usedCount = in.readString();
        this.totalCount = in.readString();
        this.unit = in.readString();
    }

    public final String getUnit() {
        return this.unit;
    }

    public final void setUnit(String unit) {
        this.unit = unit;
    }

    public final String getUsedCount() {
        return this.usedCount;
    }

    public final void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public final String getTotalCount() {
        return this.totalCount;
    }

    public final void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public final void setUsedCount(String usedCount) {
        this.usedCount = usedCount;
    }

    @Override
    public int describeContents() {
        // Zero, because nothing written is a file descriptor.
        return 0;
    }

    public final void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(startDate);
        out.writeString(endDate);
        out.writeString(usedCount);
        out.writeString(totalCount);
        out.writeString(unit);
    }

    /**
     * Android reads this static field by name to rebuild instances.
     */
    public static final Parcelable.Creator CREATOR = new SupplementarySmsUsageCreator();
}
