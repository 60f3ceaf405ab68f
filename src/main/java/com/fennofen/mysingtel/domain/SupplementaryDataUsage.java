/*
 * Holds five text values for one supplementary data-usage entry (label, number, used volume, total
 * volume and limit) and round-trips them through an Android Parcel. Volumes and the limit stay as
 * strings, so callers must parse them before doing any arithmetic.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class SupplementaryDataUsage implements Parcelable {

    private String label;

    private String msisdn;

    private String usedVolume;

    private String totalVolume;

    private String limit;

    public SupplementaryDataUsage() {
        super();
    }

    /**
     * Reads the strings positionally, in the order writeToParcel emits them; a null field comes
     * back as null because Parcel encodes null strings.
     */
    public SupplementaryDataUsage(Parcel in) {
        this.label = in.readString();
        this.msisdn = in.readString();
        this.usedVolume = in.readString();
        this.totalVolume = in.readString();
        this.limit = in.readString();
    }

    public final String getLimit() {
        return this.limit;
    }

    public final void setLimit(String limit) {
        this.limit = limit;
    }

    public final String getUsedVolume() {
        return this.usedVolume;
    }

    public final void setTotalVolume(String totalVolume) {
        this.totalVolume = totalVolume;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setUsedVolume(String usedVolume) {
        this.usedVolume = usedVolume;
    }

    public final String getMsisdn() {
        return this.msisdn;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    public final void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(label);
        out.writeString(msisdn);
        out.writeString(usedVolume);
        out.writeString(totalVolume);
        out.writeString(limit);
    }

    /**
     * Android looks this field up by name when unparcelling.
     */
    public static final Parcelable.Creator CREATOR = new SupplementaryDataUsageCreator();
}
