package com.fennofen.mysingtel.domain.usage.roaming;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One roaming plan listed in a RoamingSubGroup. itemid loads the product and code, when set, is the
 * option code.
 */
public class RoamingPlan implements Parcelable {

    private String itemid;
    private String header;
    private String desc;
    private String flag;
    private String price;
    private String type;
    private String code;

    /**
     * Reads the fields in the order writeToParcel writes them. Both methods must change together.
     */
    protected RoamingPlan(Parcel in) {
        itemid = in.readString();
        header = in.readString();
        desc = in.readString();
        flag = in.readString();
        price = in.readString();
        type = in.readString();
        code = in.readString();
    }

    public static final Creator<RoamingPlan> CREATOR = new Creator<RoamingPlan>() {
        @Override
        public RoamingPlan createFromParcel(Parcel in) {
            return new RoamingPlan(in);
        }

        @Override
        public RoamingPlan[] newArray(int size) {
            return new RoamingPlan[size];
        }
    };

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemid);
        dest.writeString(header);
        dest.writeString(desc);
        dest.writeString(flag);
        dest.writeString(price);
        dest.writeString(type);
        dest.writeString(code);
    }
}
