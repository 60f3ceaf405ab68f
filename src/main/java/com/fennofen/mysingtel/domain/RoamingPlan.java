/*
 * Describes a roaming plan as a name, four on/off flags (data, voice, SMS, roaming) and a list of
 * usages. Values are set through setters, and the object moves between components as a Parcelable.
 * The four flags are written first as bytes, then the name, then the usage list.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennofen.mysingtel.domain.usage.roaming.RoamingUsage;

import java.util.ArrayList;

public class RoamingPlan implements Parcelable {
    public static final Creator<RoamingPlan> CREATOR = new RoamingPlanCreator();

    private boolean dataEnabled;
    private boolean voiceEnabled;
    private boolean smsEnabled;
    private boolean roamingEnabled;
    private String name;
    private ArrayList usages;

    public RoamingPlan() {
    }

    /**
     * Reads in writeToParcel's order. The four flags come back true only for byte 1, and the
     * usages are rebuilt into a fresh list using RoamingUsage's class loader.
     */
    private RoamingPlan(final Parcel in) {
        this.dataEnabled = in.readByte() == 1;
        this.voiceEnabled = in.readByte() == 1;
        this.smsEnabled = in.readByte() == 1;
        this.roamingEnabled = in.readByte() == 1;
        this.name = in.readString();

        this.usages = new ArrayList();
        in.readList(usages, RoamingUsage.class.getClassLoader());
    }

    // Used by the creator to reach the private parcel constructor.
    RoamingPlan(final Parcel in, byte unused) {
        this(in);
    }

    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Stores the given list itself; getUsages returns that same list, not a copy.
     */
    public final void setUsages(ArrayList usages) {
        this.usages = usages;
    }

    public final void setDataEnabled(boolean dataEnabled) {
        this.dataEnabled = dataEnabled;
    }

    public final boolean isDataEnabled() {
        return dataEnabled;
    }

    public final void setVoiceEnabled(boolean voiceEnabled) {
        this.voiceEnabled = voiceEnabled;
    }

    public final boolean isVoiceEnabled() {
        return voiceEnabled;
    }

    public final void setSmsEnabled(boolean smsEnabled) {
        this.smsEnabled = smsEnabled;
    }

    public final boolean isSmsEnabled() {
        return smsEnabled;
    }

    public final void setRoamingEnabled(boolean roamingEnabled) {
        this.roamingEnabled = roamingEnabled;
    }

    public final boolean isRoamingEnabled() {
        return roamingEnabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final ArrayList getUsages() {
        return usages;
    }

    public final String getName() {
        return name;
    }

    /**
     * Order must stay in step with the Parcel constructor: the data, voice, SMS and roaming flags,
     * then the name, then the usages.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeByte((byte) (this.dataEnabled ? 1 : 0));
        dest.writeByte((byte) (this.voiceEnabled ? 1 : 0));
        dest.writeByte((byte) (this.smsEnabled ? 1 : 0));
        dest.writeByte((byte) (this.roamingEnabled ? 1 : 0));
        dest.writeString(this.name);
        dest.writeList(usages);
    }
}
