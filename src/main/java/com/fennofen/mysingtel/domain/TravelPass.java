/*
 * Holds the ten text fields of a travel pass offer, among them price, start date, day count,
 * duration, product code and product type, and copies them into and out of an Android Parcel.
 * Every value is a string, numbers and dates included, and none is parsed or validated here.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class TravelPass implements Parcelable {

    private String label;

    private String price;

    private String path;

    private String startDate;

    /**
     * The day count is kept as a string, and nothing ties it to the duration or the start date.
     */
    private String days;

    private String duration;

    private String message;

    private String title;

    private String productCode;

    private String productType;

    public TravelPass() {
        super();
    }

    /**
     * Reads in the order label, price, path, start date, days, duration, message, title, product
     * code, product type. writeToParcel must keep the same sequence, because a shift by one would
     * put every later value into the wrong field.
     */
    public TravelPass(Parcel in) {
        this.label = in.readString();
        this.price = in.readString();
        this.path = in.readString();
        this.startDate = in.readString();
        this.days = in.readString();
        this.duration = in.readString();
        this.message = in.readString();
        this.title = in.readString();
        this.productCode = in.readString();
        this.productType = in.readString();
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getMessage() {
        return this.message;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getPrice() {
        return this.price;
    }

    public final void setPrice(String price) {
        this.price = price;
    }

    public final String getPath() {
        return this.path;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final String getStartDate() {
        return this.startDate;
    }

    public final void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    @Override
    public int describeContents() {
        // Zero, because none of the ten values is a file descriptor.
        return 0;
    }

    public final String getDays() {
        return this.days;
    }

    public final void setDays(String days) {
        this.days = days;
    }

    public final String getDuration() {
        return this.duration;
    }

    public final void setDuration(String duration) {
        this.duration = duration;
    }

    public final String getProductCode() {
        return this.productCode;
    }

    public final void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public final String getProductType() {
        return this.productType;
    }

    public final void setProductType(String productType) {
        this.productType = productType;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Ten consecutive string writes. Adding a field means adding one write here and one read
        // at the matching position in the Parcel constructor.
        out.writeString(label);
        out.writeString(price);
        out.writeString(path);
        out.writeString(startDate);
        out.writeString(days);
        out.writeString(duration);
        out.writeString(message);
        out.writeString(title);
        out.writeString(productCode);
        out.writeString(productType);
    }

    /**
     * Android finds this static field by name to recreate passes from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new TravelPassCreator();
}
