/*
 * Carries one handset selection as five strings (brand, colour, storage, model and price), set
 * through setters and passed between components as a Parcelable.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class ReserveHandset implements Parcelable {
    public static final Creator<ReserveHandset> CREATOR = new ReserveHandsetCreator();
    private String brand;
    private String color;
    private String storage;
    private String model;
    private String price;

    public ReserveHandset() {
    }

    /**
     * Reads the strings in the order writeToParcel writes them. All five share one type, so
     * swapping two lines on either side would silently swap their values rather than fail.
     */
    private ReserveHandset(final Parcel in) {
        this.brand = in.readString();
        this.color = in.readString();
        this.storage = in.readString();
        this.model = in.readString();
        this.price = in.readString();
    }

    // Used by the creator to reach the private parcel constructor.
    ReserveHandset(final Parcel in, byte unused) {
        this(in);
    }

    public final String getPrice() {
        return price;
    }

    public final void setPrice(String price) {
        this.price = price;
    }

    public final String getBrand() {
        return brand;
    }

    public final void setBrand(String brand) {
        this.brand = brand;
    }

    public final String getColor() {
        return color;
    }

    public final void setColor(String color) {
        this.color = color;
    }

    public final String getStorage() {
        return storage;
    }

    public final void setStorage(String storage) {
        this.storage = storage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getModel() {
        return model;
    }

    public final void setModel(String model) {
        this.model = model;
    }

    /**
     * Write order is brand, color, storage, model, price, matching the Parcel constructor.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.brand);
        dest.writeString(this.color);
        dest.writeString(this.storage);
        dest.writeString(this.model);
        dest.writeString(this.price);
    }
}
