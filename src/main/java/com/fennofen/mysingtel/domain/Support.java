/*
 * Holds support contact details (name, description, phone, email and web address) as strings and
 * copies them into and out of an Android Parcel. The Parcel constructor is private, so code
 * outside this package gets instances either from the no-argument constructor and setters or
 * through the CREATOR field.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class Support implements Parcelable {

    private String name;

    private String description;

    private String phone;

    private String email;

    private String url;

    public Support() {
        super();
    }

    private Support(Parcel in) {
        // Reads the five strings in the same order writeToParcel writes them; reordering either
        // side alone shifts every later value into the wrong field.
        this.name = in.readString();
        this.description = in.readString();
        this.phone = in.readString();
        this.email = in.readString();
        this.url = in.readString();
    }

    // Lets the creator reach the private parcel constructor.
    Support(Parcel in, byte marker) {
        this(in);
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final String getEmail() {
        return this.email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    @Override
    public int describeContents() {
        // Zero, because nothing written is a file descriptor.
        return 0;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(description);
        out.writeString(phone);
        out.writeString(email);
        out.writeString(url);
    }

    /**
     * Android looks this field up by name; it is how code outside the package gets an instance
     * built from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new SupportCreator();
}
