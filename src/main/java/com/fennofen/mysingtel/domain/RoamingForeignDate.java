/*
 * Holds a day count, a start date string, a message, an on-behalf flag and a list of entries.
 * Values are set through setters, and the object is sent between components as a Parcelable.
 * writeToParcel and the Parcel constructor share one field order, with the flag stored as byte 1
 * or 0 and the entries list last.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RoamingForeignDate implements Parcelable {
    public static final Creator<RoamingForeignDate> CREATOR = new RoamingForeignDateCreator();
    private int days;
    private String startDate;
    private String message;
    private boolean onBehalf;
    private ArrayList entries;

    public RoamingForeignDate() {
    }

    private RoamingForeignDate(final Parcel in) {
        this.days = in.readInt();
        this.startDate = in.readString();
        this.message = in.readString();
        this.onBehalf = in.readByte() == 1;
        this.entries = new ArrayList();
        // readList uses the SubscribeonBehalf class loader to rebuild the elements written by
        // writeList into a freshly created list.
        in.readList(entries, SubscribeonBehalf.class.getClassLoader());
    }

    // Used by the creator to reach the private parcel constructor.
    RoamingForeignDate(final Parcel in, byte unused) {
        this(in);
    }

    public final ArrayList getEntries() {
        return entries;
    }

    public final void setDays(int days) {
        this.days = days;
    }

    public final void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * Keeps the caller's list rather than a copy, and getEntries returns that same list.
     */
    public final void setEntries(ArrayList entries) {
        this.entries = entries;
    }

    public final void setOnBehalf(boolean onBehalf) {
        this.onBehalf = onBehalf;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final boolean isOnBehalf() {
        return onBehalf;
    }

    public final int getDays() {
        return days;
    }

    public final String getStartDate() {
        return startDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getMessage() {
        return message;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Order must stay in step with the Parcel constructor: days, start date, message, flag,
        // then entries.
        dest.writeInt(this.days);
        dest.writeString(this.startDate);
        dest.writeString(this.message);
        dest.writeByte((byte) (this.onBehalf ? 1 : 0));
        dest.writeList(entries);
    }
}
