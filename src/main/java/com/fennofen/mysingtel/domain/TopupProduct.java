/*
 * Holds one top-up product's name, code, price, description and mode as strings, and copies them
 * into and out of an Android Parcel. The price stays as text, so callers must parse it before any
 * arithmetic.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class TopupProduct implements Parcelable {

    private String name;

    private String code;

    /**
     * Kept as text exactly as supplied; nothing here formats or validates it.
     */
    private String price;

    private String description;

    private String mode;

    public TopupProduct() {
        super();
    }

    private TopupProduct(Parcel in) {
        // Reads the five strings positionally, in the order writeToParcel writes them; a null
        // value round-trips as null.
        this.name = in.readString();
        this.code = in.readString();
        this.price = in.readString();
        this.description = in.readString();
        this.mode = in.readString();
    }

    // Lets the creator reach the private parcel constructor.
    TopupProduct(Parcel in, byte marker) {
        this(in);
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getCode() {
        return this.code;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final String getPrice() {
        return this.price;
    }

    public final void setPrice(String price) {
        this.price = price;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        // Zero: nothing written is a file descriptor.
        return 0;
    }

    public final String getMode() {
        return this.mode;
    }

    public final void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(code);
        out.writeString(price);
        out.writeString(description);
        out.writeString(mode);
    }

    /**
     * Android reads this field by name, including when TopupPrepaidCategory rebuilds its product
     * lists.
     */
    public static final Parcelable.Creator CREATOR = new TopupProductCreator();
}
