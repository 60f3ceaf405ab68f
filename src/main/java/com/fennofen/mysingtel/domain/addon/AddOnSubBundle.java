package com.fennofen.mysingtel.domain.addon;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * An add-on that offers several size and price options, filled by Gson from the "product" object
 * and passed on as a Parcelable.
 */
public class AddOnSubBundle implements Parcelable {

    @SerializedName("title")
    private String title;
    @SerializedName("header")
    private String header;
    @SerializedName("detail")
    private String detail;
    @SerializedName("cost")
    private String cost;
    @SerializedName("size")
    private String size;
    @SerializedName("options")
    private ArrayList<AddOnSubBundleOption> options;

    /**
     * Reads the fields in the order writeToParcel writes them. Both methods must change together.
     */
    protected AddOnSubBundle(Parcel in) {
        title = in.readString();
        header = in.readString();
        detail = in.readString();
        cost = in.readString();
        size = in.readString();
        options = in.createTypedArrayList(AddOnSubBundleOption.CREATOR);
    }

    public static final Creator<AddOnSubBundle> CREATOR = new Creator<AddOnSubBundle>() {
        @Override
        public AddOnSubBundle createFromParcel(Parcel in) {
            return new AddOnSubBundle(in);
        }

        @Override
        public AddOnSubBundle[] newArray(int size) {
            return new AddOnSubBundle[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public ArrayList<AddOnSubBundleOption> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<AddOnSubBundleOption> options) {
        this.options = options;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(header);
        dest.writeString(detail);
        dest.writeString(cost);
        dest.writeString(size);
        dest.writeTypedList(options);
    }
}
