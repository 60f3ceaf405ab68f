package com.fennofen.mysingtel.domain.bill;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One name and value pair of the payment page query string.
 */
public class OnePayParameters implements Parcelable {

    @SerializedName("name")
    private String name;
    @SerializedName("value")
    private String value;

    /**
     * Reads the fields in the order writeToParcel writes them. Both methods must change together.
     */
    protected OnePayParameters(Parcel in) {
        name = in.readString();
        value = in.readString();
    }

    public static final Creator<OnePayParameters> CREATOR = new Creator<OnePayParameters>() {
        @Override
        public OnePayParameters createFromParcel(Parcel in) {
            return new OnePayParameters(in);
        }

        @Override
        public OnePayParameters[] newArray(int size) {
            return new OnePayParameters[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
    }
}
