/*
 * Describes the date choices of a foreign roaming product: a start date string, a total day count,
 * whether a start or end date must be given, and how many days are selectable for each. JSON keys
 * map through @SerializedName. The Parcelable methods write four values and then two flag bytes,
 * and the private constructor reads them back in that same order.
 */
package com.fennofen.mysingtel.domain.usage.roaming;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RoamingForeignDate implements Parcelable {
    @SerializedName("startdate")
    private String startDate;
    @SerializedName("totaldays")
    private int totalDays;
    /**
     * The JSON keys say "startday" and "endday" while the fields say StartDate and EndDate; only
     * the annotation values decide the mapping.
     */
    @SerializedName("isstartdayrequire")
    private boolean isStartDateRequire;
    @SerializedName("isenddayrequire")
    private boolean isEndDateRequire;
    @SerializedName("selectabledaysforstartday")
    private int selectableDaysForStartDate;
    @SerializedName("selectabledaysforendday")
    private int selectableDaysForEndDate;

    public boolean isStartDateRequire() {
        return isStartDateRequire;
    }

    public void setIsStartDateRequire(boolean isStartDateRequire) {
        this.isStartDateRequire = isStartDateRequire;
    }

    public boolean isEndDateRequire() {
        return isEndDateRequire;
    }

    public void setIsEndDateRequire(boolean isEndDateRequire) {
        this.isEndDateRequire = isEndDateRequire;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public int getTotalDays() {
        return totalDays;
    }

    public void setTotalDays(int totalDays) {
        this.totalDays = totalDays;
    }

    public int getSelectableDaysForStartDate() {
        return selectableDaysForStartDate;
    }

    public void setSelectableDaysForStartDate(int selectableDaysForStartDate) {
        this.selectableDaysForStartDate = selectableDaysForStartDate;
    }

    public int getSelectableDaysForEndDate() {
        return selectableDaysForEndDate;
    }

    public void setSelectableDaysForEndDate(int selectableDaysForEndDate) {
        this.selectableDaysForEndDate = selectableDaysForEndDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes startDate, totalDays and the two selectable-day counts, then the end flag before the
     * start flag; the private constructor must read in this order. For example, isStartDateRequire
     * true and isEndDateRequire false ends the parcel with byte 0 then byte 1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startDate);
        dest.writeInt(totalDays);
        dest.writeInt(selectableDaysForStartDate);
        dest.writeInt(selectableDaysForEndDate);
        dest.writeByte((byte) (isEndDateRequire ? 1 : 0));
        dest.writeByte((byte) (isStartDateRequire ? 1 : 0));
    }

    public static final Creator<RoamingForeignDate> CREATOR = new Creator<RoamingForeignDate>() {
        @Override
        public RoamingForeignDate createFromParcel(Parcel in) {
            return new RoamingForeignDate(in);
        }

        @Override
        public RoamingForeignDate[] newArray(int size) {
            return new RoamingForeignDate[size];
        }
    };

    /**
     * Called only from CREATOR. Only a byte equal to 1 reads as true.
     */
    private RoamingForeignDate(Parcel in) {
        startDate = in.readString();
        totalDays = in.readInt();
        selectableDaysForStartDate = in.readInt();
        selectableDaysForEndDate = in.readInt();
        isEndDateRequire = in.readByte() == 1;
        isStartDateRequire = in.readByte() == 1;
    }
}
