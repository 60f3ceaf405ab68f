/*
 * Holds one service item's name, code, description and mobile flag, and copies them into and out
 * of an Android Parcel. Parcel reads are positional, so writeToParcel and the private Parcel
 * constructor must list the four fields in the same order.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceTypeItem implements Parcelable {

    private String name;

    private String code;

    private boolean mobile;

    private String description;

    public ServiceTypeItem() {
        super();
    }

    private ServiceTypeItem(Parcel in) {
        this.name = in.readString();
        this.code = in.readString();
        // The flag travels as one byte: writeToParcel stores 1 for true and 0 for false, and only
        // a byte equal to 1 reads back as true.
        this.mobile = in.readByte() == 1;
        this.description = in.readString();
    }

    // Lets the creator reach the private parcel constructor.
    ServiceTypeItem(Parcel in, byte marker) {
        this(in);
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setMobile(boolean mobile) {
        this.mobile = mobile;
    }

    public final String getCode() {
        return this.code;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final boolean isMobile() {
        return this.mobile;
    }

    public final String getDescription() {
        return this.description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(code);
        out.writeByte((byte) (mobile ? 1 : 0));
        out.writeString(description);
    }

    /**
     * Android finds this static field by name when it rebuilds instances, for example from the
     * item list that ServiceType reads back.
     */
    public static final Parcelable.Creator CREATOR = new ServiceTypeItemCreator();
}
