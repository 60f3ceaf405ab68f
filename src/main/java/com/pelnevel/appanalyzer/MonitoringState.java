/*
 * Keeps whether monitoring is on and the wall-clock times it last started and stopped, and sends
 * that state across process boundaries as a Parcelable. writeToParcel and the private Parcel
 * constructor must use the same field order: an int flag, two longs, then the network name string.
 * CREATOR rebuilds instances through that constructor.
 */
package com.pelnevel.appanalyzer;

import android.os.Parcel;
import android.os.Parcelable;

public class MonitoringState implements Parcelable {
    private boolean enabled;
    /**
     * Stays 0 until monitoring is first switched on; after that it holds the most recent start
     * time.
     */
    private long startedAt;
    /**
     * Stays 0 until monitoring is first switched off after being on.
     */
    private long stoppedAt;

    private String networkName =null;

    MonitoringState() {
    }

    /** Turns the flag on or off; a change stamps the time that monitoring started or stopped. */
    void setEnabled(boolean enabled) {
        if (enabled != this.enabled) {
            this.enabled = enabled;
            if (enabled) startedAt = TimeUtil.wallClockMillis();
            else stoppedAt = TimeUtil.wallClockMillis();
        }
    }

    @Override
    public String toString() {
        return "Monitoring enabled: "+enabled+", Monitoring started: "+startedAt+", Monitoring stopped: "+stoppedAt;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is written as 1 or 0, and the reader treats any nonzero int as true.
        dest.writeInt(enabled ? 1 : 0);
        dest.writeLong(startedAt);
        dest.writeLong(stoppedAt);
        dest.writeString(networkName);
    }
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MonitoringState> CREATOR
            = new Parcelable.Creator<MonitoringState>() {
        @Override
        public MonitoringState createFromParcel(Parcel in) {
            return new MonitoringState(in);
        }

        @Override
        public MonitoringState[] newArray(int size) {
            return new MonitoringState[size];
        }
    };

    /**
     * Must read in exactly the order writeToParcel wrote, or every later value shifts.
     */
    private MonitoringState(Parcel in) {
        this.enabled = in.readInt() != 0;
        this.startedAt = in.readLong();
        this.stoppedAt = in.readLong();
        this.networkName = in.readString();
    }
}
