/*
 * Holds one cellular transfer record and moves it between components as a Parcelable. The record
 * has operator codes, download and upload bytes, durations and capacities, and a time. The sole
 * constructor reads from a Parcel, and writeToParcel must write the fields in exactly the order
 * that constructor reads them.
 */
package com.pelnevel.appanalyzer;

import android.os.Parcel;
import android.os.Parcelable;

public class CellHistoryEntry implements Parcelable {

    public String mcc, mnc;
    public double dlBytes, dlDuration, dlCapacity, ulBytes, ulDuration, ulCapacity;
    public long time;

    /**
     * Reads mcc, then mnc, the six doubles with download before upload, and then time. Any change
     * here must be mirrored in writeToParcel, or every later field is read from the wrong bytes.
     */
    protected CellHistoryEntry(Parcel in) {
        mcc = in.readString();
        mnc = in.readString();
        dlBytes = in.readDouble();
        dlDuration = in.readDouble();
        dlCapacity = in.readDouble();
        ulBytes = in.readDouble();
        ulDuration = in.readDouble();
        ulCapacity = in.readDouble();
        time = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "MCC: " + mcc + ", MNC: " + mnc + ", DL BYTES: " + dlBytes + ", DL DURATION: " + dlDuration + ", DL_CAPACITY: " + dlCapacity
                + ", UL BYTES: " + ulBytes + ", UL DURATION: " + ulDuration + ", UL CAPACITY: " + ulCapacity + ", TIME: " + time;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mcc);
        dest.writeString(mnc);
        dest.writeDouble(dlBytes);
        dest.writeDouble(dlDuration);
        dest.writeDouble(dlCapacity);
        dest.writeDouble(ulBytes);
        dest.writeDouble(ulDuration);
        dest.writeDouble(ulCapacity);
        dest.writeLong(time);
    }

    public static final Creator<CellHistoryEntry> CREATOR = new Creator<CellHistoryEntry>() {
        @Override
        public CellHistoryEntry createFromParcel(Parcel in) {
            return new CellHistoryEntry(in);
        }

        @Override
        public CellHistoryEntry[] newArray(int size) {
            return new CellHistoryEntry[size];
        }
    };
}
