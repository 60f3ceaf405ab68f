/*
 * A Parcelable snapshot of monitoring state: whether monitoring is enabled, start and stop times,
 * and a label. Its only constructor is private and reads a Parcel, so new instances come through
 * CREATOR.
 */
package com.pelnevel.appanalyzer;

import android.os.Parcel;
import android.os.Parcelable;

public class MonitorStatus implements Parcelable {

    private boolean monitoringEnabled;
    private long monitoringStarted;
    private long monitoringStopped;
    private String label = null;

    private MonitorStatus(Parcel in) {
        // The boolean travels as an int, written as 1 for true and 0 for false. On reading, any
        // nonzero value counts as true.
        this.monitoringEnabled = in.readInt() != 0;
        this.monitoringStarted = in.readLong();
        this.monitoringStopped = in.readLong();
        // The label is carried in the parcel but left out of toString.
        this.label = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Monitoring enabled: " + monitoringEnabled + ", Monitoring started: " + monitoringStarted + ", Monitoring stopped: " + monitoringStopped;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(monitoringEnabled ? 1 : 0);
        dest.writeLong(monitoringStarted);
        dest.writeLong(monitoringStopped);
        dest.writeString(label);
    }

    public static final Creator<MonitorStatus> CREATOR = new Creator<MonitorStatus>() {
        @Override
        public MonitorStatus createFromParcel(Parcel in) {
            return new MonitorStatus(in);
        }

        @Override
        public MonitorStatus[] newArray(int size) {
            return new MonitorStatus[size];
        }
    };
}
