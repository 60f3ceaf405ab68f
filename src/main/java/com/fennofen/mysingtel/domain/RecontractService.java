/*
 * Plain data holder for a recontract service: a code, title, subtitle and note, three flags and an
 * items list. Values are filled through setters, and the object moves between components as a
 * Parcelable. writeToParcel and the private Parcel constructor must keep the same field order,
 * with every boolean stored as byte 1 or 0.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RecontractService implements Parcelable {
    public static final Creator<RecontractService> CREATOR = new RecontractServiceCreator();
    private String code;
    private boolean enabled;
    private ArrayList items;
    private boolean mobile;
    private String title;
    private String subtitle;
    private boolean renewable;
    private String note;

    public RecontractService() {
    }

    /**
     * Reads back in writeToParcel's order: code, enabled, items, mobile, title, subtitle,
     * renewable, note. A fresh list is created here to receive the parcelled items.
     */
    private RecontractService(final Parcel in) {
        this.code = in.readString();
        this.enabled = in.readByte() == 1;
        this.items = new ArrayList();
        in.readList(items, RecontractService.class.getClassLoader());
        this.mobile = in.readByte() == 1;
        this.title = in.readString();
        this.subtitle = in.readString();
        this.renewable = in.readByte() == 1;
        this.note = in.readString();
    }

    // Used by the creator to reach the private parcel constructor.
    RecontractService(final Parcel in, byte unused) {
        this(in);
    }

    public final String getCode() {
        return code;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up here and in the next
     * parcel.
     */
    public final void setItems(ArrayList items) {
        this.items = items;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setMobile(boolean mobile) {
        this.mobile = mobile;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final ArrayList getItems() {
        return items;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final void setRenewable(boolean renewable) {
        this.renewable = renewable;
    }

    public final boolean isMobile() {
        return mobile;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getTitle() {
        return title;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final boolean isRenewable() {
        return renewable;
    }

    public final String getNote() {
        return note;
    }


    /**
     * Order must match the Parcel constructor exactly. Items go through writeList, so each element
     * must be a type that Parcel can write.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.code);
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeList(items);
        dest.writeByte((byte) (this.mobile ? 1 : 0));
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeByte((byte) (this.renewable ? 1 : 0));
        dest.writeString(this.note);
    }
}
