package com.fennofen.mysingtel.domain.addon;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One size and price choice of an AddOnSubBundle. itemId is the product code used to load its
 * detail.
 */
public class AddOnSubBundleOption implements Parcelable {

    @SerializedName("itemid")
    private String itemId;
    @SerializedName("size")
    private String size;
    @SerializedName("unit")
    private String unit;
    @SerializedName("price")
    private String price;

    /**
     * Reads the fields in the order writeToParcel writes them. Both methods must change together.
     */
    protected AddOnSubBundleOption(Parcel in) {
        itemId = in.readString();
        size = in.readString();
        unit = in.readString();
        price = in.readString();
    }

    public static final Creator<AddOnSubBundleOption> CREATOR = new Creator<AddOnSubBundleOption>() {
        @Override
        public AddOnSubBundleOption createFromParcel(Parcel in) {
            return new AddOnSubBundleOption(in);
        }

        @Override
        public AddOnSubBundleOption[] newArray(int size) {
            return new AddOnSubBundleOption[size];
        }
    };

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemId);
        dest.writeString(size);
        dest.writeString(unit);
        dest.writeString(price);
    }
}
