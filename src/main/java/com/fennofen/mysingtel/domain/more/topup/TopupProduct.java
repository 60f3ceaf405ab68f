package com.fennofen.mysingtel.domain.more.topup;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One prepaid data plan. mode tells a one-time top-up from a subscription.
 */
public class TopupProduct implements Parcelable {

    @SerializedName("code")
    private String code;
    @SerializedName("description")
    private String description;
    @SerializedName("price")
    private String price;
    @SerializedName("mode")
    private String mode;

    /**
     * Reads the fields in the order writeToParcel writes them. Both methods must change together.
     */
    protected TopupProduct(Parcel in) {
        code = in.readString();
        description = in.readString();
        price = in.readString();
        mode = in.readString();
    }

    public static final Creator<TopupProduct> CREATOR = new Creator<TopupProduct>() {
        @Override
        public TopupProduct createFromParcel(Parcel in) {
            return new TopupProduct(in);
        }

        @Override
        public TopupProduct[] newArray(int size) {
            return new TopupProduct[size];
        }
    };

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(description);
        dest.writeString(price);
        dest.writeString(mode);
    }
}
