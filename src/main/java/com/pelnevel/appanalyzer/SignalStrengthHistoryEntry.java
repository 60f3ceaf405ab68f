/*
 * A Parcelable record of one signal reading: operator codes, technology type, signal level in dBm
 * and a time. The sole constructor rebuilds an entry from a Parcel, and writeToParcel writes the
 * same fields in the same order.
 */
package com.pelnevel.appanalyzer;

import android.os.Parcel;
import android.os.Parcelable;

public class SignalStrengthHistoryEntry implements Parcelable{

    public String mcc, mnc;
    public int dbm;
    public int techType;
    public long time;
    protected SignalStrengthHistoryEntry(Parcel in) {
        mcc = in.readString();
        mnc = in.readString();
        // techType is read before dbm, the reverse of their declaration order. writeToParcel
        // follows the same sequence, so the two must change together.
        techType = in.readInt();
        dbm = in.readInt();
        time = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "MCC: " + mcc + ", MNC: " + mnc + ", TECH TYPE: " + techType + ", DBM: " + dbm + ", TIME: " + time;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mcc);
        dest.writeString(mnc);
        dest.writeInt(techType);
        dest.writeInt(dbm);
        dest.writeLong(time);
    }

    public static final Creator<SignalStrengthHistoryEntry> CREATOR = new Creator<SignalStrengthHistoryEntry>() {
        @Override
        public SignalStrengthHistoryEntry createFromParcel(Parcel in) {
            return new SignalStrengthHistoryEntry(in);
        }

        @Override
        public SignalStrengthHistoryEntry[] newArray(int size) {
            return new SignalStrengthHistoryEntry[size];
        }
    };
}
