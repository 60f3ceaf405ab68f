package com.fennofen.mysingtel.domain.bill;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The payment page address and the parameters to append to it as a query string.
 */
public class EZOnePay implements Parcelable {

    @SerializedName("onepayurl")
    private String onePayUrl;
    @SerializedName("onepayparams")
    private ArrayList<OnePayParameters> onePayParamsList;

    /**
     * Reads the fields in the order writeToParcel writes them. Both methods must change together.
     */
    protected EZOnePay(Parcel in) {
        onePayUrl = in.readString();
        onePayParamsList = in.createTypedArrayList(OnePayParameters.CREATOR);
    }

    public static final Creator<EZOnePay> CREATOR = new Creator<EZOnePay>() {
        @Override
        public EZOnePay createFromParcel(Parcel in) {
            return new EZOnePay(in);
        }

        @Override
        public EZOnePay[] newArray(int size) {
            return new EZOnePay[size];
        }
    };

    public String getOnePayUrl() {
        return onePayUrl;
    }

    public void setOnePayUrl(String onePayUrl) {
        this.onePayUrl = onePayUrl;
    }

    public ArrayList<OnePayParameters> getOnePayParamsList() {
        return onePayParamsList;
    }

    public void setOnePayParamsList(ArrayList<OnePayParameters> onePayParamsList) {
        this.onePayParamsList = onePayParamsList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(onePayUrl);
        dest.writeTypedList(onePayParamsList);
    }
}
