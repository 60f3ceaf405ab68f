/*
 * Holds one add-on product as plain string and flag fields with getters and setters, and flattens
 * it to and from an Android Parcel so it can travel in Intents or Bundles. writeToParcel and the
 * private Parcel constructor handle the same fields in the same order: eight strings, two flag
 * bytes, the options list, six strings, three flag bytes and three strings. The public no-argument
 * constructor builds an empty instance that callers fill through the setters.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AddOnProduct implements Parcelable {

    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new AddOnProductCreator();

    private String id;
    private String code;
    private String type;
    private String category;
    private String period;
    private String productCode;
    private String productType;
    private String name;
    private boolean selected;
    private boolean enabled;
    /**
     * Filled with AddOnOption items when read from a Parcel; setOptions and getOptions hand over
     * the list object itself, with no copy.
     */
    private ArrayList options;
    private String price;
    private String description;
    private String amount;
    private String status;

    /**
     * Label and subtitle start as empty strings only for the no-argument constructor; the Parcel
     * constructor replaces them with whatever was written, which may be null.
     */
    private String label = "";

    private String subtitle = "";

    private boolean required;
    private boolean visible;
    private boolean recurring;
    private String startDate;
    private String endDate;
    private String note;

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a read without
     * the matching write shifts every field after it. A flag reads back as true only for byte 1.
     */
    private AddOnProduct(Parcel parcel) {
        id = parcel.readString();
        code = parcel.readString();
        type = parcel.readString();
        category = parcel.readString();
        period = parcel.readString();
        productCode = parcel.readString();
        productType = parcel.readString();
        name = parcel.readString();
        selected = (parcel.readByte() == 1) ? true : false;
        enabled = (parcel.readByte() == 1) ? true : false;

        // readList appends into a list it is given, so an empty one is created first; the
        // AddOnOption class loader lets the elements be rebuilt.
        options = new ArrayList();
        parcel.readList(options, AddOnOption.class.getClassLoader());

        price = parcel.readString();
        description = parcel.readString();
        amount = parcel.readString();
        status = parcel.readString();

        label = parcel.readString();
        subtitle = parcel.readString();

        required = (parcel.readByte() == 1) ? true : false;
        visible = (parcel.readByte() == 1) ? true : false;
        recurring = (parcel.readByte() == 1) ? true : false;

        startDate = parcel.readString();
        endDate = parcel.readString();
        note = parcel.readString();
    }

    // Used by the parcelable creator.
    AddOnProduct(Parcel parcel, byte b) {
        // The byte argument is ignored; this package-private overload only forwards to the private
        // constructor.
        this(parcel);
    }

    public AddOnProduct() {
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setOptions(ArrayList options) {
        this.options = options;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final String getPrice() {
        return price;
    }

    public final void setPrice(String price) {
        this.price = price;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setRequired(boolean required) {
        this.required = required;
    }

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final String getType() {
        return type;
    }

    public final void setCode(String cd) {
        this.code = cd;
    }

    public final void setRecurring(boolean recurring) {
        this.recurring = recurring;
    }

    public final String getCategory() {
        return category;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final String getPeriod() {
        return period;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    public final String getProductCode() {
        return productCode;
    }

    public final void setPeriod(String period) {
        this.period = period;
    }

    public final String getProductType() {
        return productType;
    }

    public final void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public final void setProductType(String productType) {
        this.productType = productType;
    }

    public final boolean isSelected() {
        return selected;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this product; it is
     * null until setOptions or Parcel reading fills it.
     */
    public final ArrayList getOptions() {
        return options;
    }

    public final void setAmount(String amount) {
        this.amount = amount;
    }

    public final String getAmount() {
        return amount;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final String getStatus() {
        return status;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final String getLabel() {
        return label;
    }

    public final void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    public final boolean isRequired() {
        return required;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final boolean isRecurring() {
        return recurring;
    }

    public final String getStartDate() {
        return startDate;
    }

    public final String getEndDate() {
        return endDate;
    }

    public final String getNote() {
        return note;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the layout shared with the Parcel constructor; each boolean goes out as
        // one byte, 1 for true and 0 for false.
        dest.writeString(id);
        dest.writeString(code);
        dest.writeString(type);
        dest.writeString(category);
        dest.writeString(period);
        dest.writeString(productCode);
        dest.writeString(productType);
        dest.writeString(name);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (enabled ? 1 : 0));
        // writeList writes each element in turn, so every option must be of a type that Parcel can
        // write.
        dest.writeList(options);
        dest.writeString(price);
        dest.writeString(description);
        dest.writeString(amount);
        dest.writeString(status);

        dest.writeString(label);
        dest.writeString(subtitle);

        dest.writeByte((byte) (required ? 1 : 0));
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeByte((byte) (recurring ? 1 : 0));

        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(note);
    }

}
