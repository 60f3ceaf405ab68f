/*
 * A Parcelable record of one Wi-Fi transfer sample: download and upload bytes, durations and
 * capacities, plus a timestamp. It has the same six doubles as CellHistoryEntry but no operator
 * codes. The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.pelnevel.appanalyzer;

import android.os.Parcel;
import android.os.Parcelable;

public class WifiHistoryEntry implements Parcelable {

    public double dlBytes, dlDuration, dlCapacity, ulBytes, ulDuration, ulCapacity;
    public long timestamp;

    /**
     * Reads the three download doubles, then the three upload doubles, then the timestamp.
     * Reordering either side alone would shift every later value.
     */
    protected WifiHistoryEntry(Parcel in) {
        dlBytes = in.readDouble();
        dlDuration = in.readDouble();
        dlCapacity = in.readDouble();
        ulBytes = in.readDouble();
        ulDuration = in.readDouble();
        ulCapacity = in.readDouble();
        timestamp = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "WifiHistoryEntry{" +
                "dlBytes=" + dlBytes +
                ", dlDuration=" + dlDuration +
                ", dlCapacity=" + dlCapacity +
                ", ulBytes=" + ulBytes +
                ", ulDuration=" + ulDuration +
                ", ulCapacity=" + ulCapacity +
                ", timestamp=" + timestamp +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(dlBytes);
        dest.writeDouble(dlDuration);
        dest.writeDouble(dlCapacity);
        dest.writeDouble(ulBytes);
        dest.writeDouble(ulDuration);
        dest.writeDouble(ulCapacity);
        dest.writeLong(timestamp);
    }

    /**
     * The Parcelable machinery uses this to rebuild entries. newArray only allocates an array of
     * the requested size, with every slot null.
     */
    public static final Creator<WifiHistoryEntry> CREATOR = new Creator<WifiHistoryEntry>() {
        @Override
        public WifiHistoryEntry createFromParcel(Parcel in) {
            return new WifiHistoryEntry(in);
        }

        @Override
        public WifiHistoryEntry[] newArray(int size) {
            return new WifiHistoryEntry[size];
        }
    };
}
