package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RoamingForeignDate implements Parcelable {
    public static final Creator<RoamingForeignDate> CREATOR = new RoamingForeignDateCreator();
    private int quota;
    private String planName;
    private String validity;
    private boolean active;
    private ArrayList entries;

    public RoamingForeignDate() {
    }

    private RoamingForeignDate(final Parcel in) {
        this.quota = in.readInt();
        this.planName = in.readString();
        this.validity = in.readString();
        this.active = in.readByte() == 1;
        this.entries = new ArrayList();
        in.readList(entries, SubscribeonBehalf.class.getClassLoader());
    }

    // Used by the creator to reach the private parcel constructor.
    RoamingForeignDate(final Parcel in, byte unused) {
        this(in);
    }

    public final ArrayList getEntries() {
        return entries;
    }

    public final void setQuota(int quota) {
        this.quota = quota;
    }

    public final void setPlanName(String planName) {
        this.planName = planName;
    }

    public final void setEntries(ArrayList entries) {
        this.entries = entries;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final void setValidity(String validity) {
        this.validity = validity;
    }

    public final boolean isActive() {
        return active;
    }

    public final int getQuota() {
        return quota;
    }

    public final String getPlanName() {
        return planName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getValidity() {
        return validity;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(this.quota);
        dest.writeString(this.planName);
        dest.writeString(this.validity);
        dest.writeByte((byte) (this.active ? 1 : 0));
        dest.writeList(entries);
    }
}
