package com.fennofen.mysingtel.domain.addon;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One add-on in a bundle group, filled by Gson from the SerializedName keys and passed on as a
 * Parcelable.
 */
public class AddOnBundle implements Parcelable {

    @SerializedName("itemid")
    private String itemId;
    @SerializedName("header")
    private String header;
    @SerializedName("desc")
    private String desc;
    @SerializedName("flag")
    private String flag;
    @SerializedName("price")
    private String price;
    @SerializedName("type")
    private String type;
    @SerializedName("producttype")
    private String productType;

    /**
     * Reads the fields in the order writeToParcel writes them. Both methods must change together.
     */
    protected AddOnBundle(Parcel in) {
        itemId = in.readString();
        header = in.readString();
        desc = in.readString();
        flag = in.readString();
        price = in.readString();
        type = in.readString();
        productType = in.readString();
    }

    public static final Creator<AddOnBundle> CREATOR = new Creator<AddOnBundle>() {
        @Override
        public AddOnBundle createFromParcel(Parcel in) {
            return new AddOnBundle(in);
        }

        @Override
        public AddOnBundle[] newArray(int size) {
            return new AddOnBundle[size];
        }
    };

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemId);
        dest.writeString(header);
        dest.writeString(desc);
        dest.writeString(flag);
        dest.writeString(price);
        dest.writeString(type);
        dest.writeString(productType);
    }
}
