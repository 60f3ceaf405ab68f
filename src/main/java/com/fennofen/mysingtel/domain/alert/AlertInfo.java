package com.fennofen.mysingtel.domain.alert;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The roaming alert settings: the contact email, the alternative mobile number and one AlertOption
 * per alert. RoamingJsonConvert builds it field by field.
 */
public class AlertInfo implements Parcelable {

    private String email;
    private String altMobileNum;
    private ArrayList<AlertOption> alertOptions;

    public AlertInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them. Both methods must change together.
     */
    protected AlertInfo(Parcel in) {
        email = in.readString();
        altMobileNum = in.readString();
        alertOptions = in.createTypedArrayList(AlertOption.CREATOR);
    }

    public static final Creator<AlertInfo> CREATOR = new Creator<AlertInfo>() {
        @Override
        public AlertInfo createFromParcel(Parcel in) {
            return new AlertInfo(in);
        }

        @Override
        public AlertInfo[] newArray(int size) {
            return new AlertInfo[size];
        }
    };

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAltMobileNum() {
        return altMobileNum;
    }

    public void setAltMobileNum(String altMobileNum) {
        this.altMobileNum = altMobileNum;
    }

    public ArrayList<AlertOption> getAlertOptions() {
        return alertOptions;
    }

    public void setAlertOptions(ArrayList<AlertOption> alertOptions) {
        this.alertOptions = alertOptions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(altMobileNum);
        dest.writeTypedList(alertOptions);
    }
}
