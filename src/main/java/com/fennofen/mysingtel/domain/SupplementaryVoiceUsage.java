/*
 * Holds a supplementary voice allowance as five strings (start and end date, used and total
 * minutes, unit) and round-trips them through an Android Parcel. Minutes are stored as text, so
 * callers must parse them before doing any arithmetic.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class SupplementaryVoiceUsage implements Parcelable {

    private String startDate;

    private String usedMinutes;

    private String endDate;

    private String totalMinutes;

    private String unit;

    public SupplementaryVoiceUsage() {
        super();
    }

    /**
     * The Parcel order interleaves dates and minutes: start date, used minutes, end date, total
     * minutes, unit. This differs from the SMS usage layout, and writeToParcel must match it
     * exactly.
     */
    public SupplementaryVoiceUsage(Parcel in) {
        this.startDate = in.readString();
        this.usedMinutes = in.readString();
        this.endDate = in.readString();
        this.totalMinutes = in.readString();
        this.unit = in.readString();
    }

    public final String getUnit() {
        return this.unit;
    }

    public final void setUnit(String unit) {
        this.unit = unit;
    }

    public final String getUsedMinutes() {
        return this.usedMinutes;
    }

    public final void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public final String getTotalMinutes() {
        return this.totalMinutes;
    }

    public final void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public final void setUsedMinutes(String usedMinutes) {
        this.usedMinutes = usedMinutes;
    }

    @Override
    public int describeContents() {
        // Zero: no file descriptors are written.
        return 0;
    }

    public final void setTotalMinutes(String totalMinutes) {
        this.totalMinutes = totalMinutes;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(startDate);
        out.writeString(usedMinutes);
        out.writeString(endDate);
        out.writeString(totalMinutes);
        out.writeString(unit);
    }

    /**
     * Android reads this static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new SupplementaryVoiceUsageCreator();
}
