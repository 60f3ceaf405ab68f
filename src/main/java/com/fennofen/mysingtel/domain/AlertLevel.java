/*
 * Carries an alert level's name and an enabled flag through an Android Parcel, storing the flag as
 * one byte, 1 for true and 0 for false; the no-argument constructor leaves the name null and the
 * flag false.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class AlertLevel implements Parcelable {

    public static final Parcelable.Creator CREATOR = new AlertLevelCreator();

    private String name;
    private boolean enabled;

    private AlertLevel(Parcel parcel) {
        name = parcel.readString();
        enabled = parcel.readByte() == 1 ? true : false;
    }

    // Used by the parcelable creator.
    AlertLevel(Parcel parcel, byte b) {
        this(parcel);
    }

    public AlertLevel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeByte((byte) (enabled ? 1 : 0));
    }
}
