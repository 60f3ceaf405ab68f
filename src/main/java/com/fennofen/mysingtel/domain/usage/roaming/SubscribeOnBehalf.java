package com.fennofen.mysingtel.domain.usage.roaming;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A number a roaming plan can be subscribed for, with its display name.
 */
public class SubscribeOnBehalf implements Parcelable {

    private String name;
    private String MSISDN;

    public SubscribeOnBehalf() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them. Both methods must change together.
     */
    protected SubscribeOnBehalf(Parcel in) {
        name = in.readString();
        MSISDN = in.readString();
    }

    public static final Creator<SubscribeOnBehalf> CREATOR = new Creator<SubscribeOnBehalf>() {
        @Override
        public SubscribeOnBehalf createFromParcel(Parcel in) {
            return new SubscribeOnBehalf(in);
        }

        @Override
        public SubscribeOnBehalf[] newArray(int size) {
            return new SubscribeOnBehalf[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMSISDN() {
        return MSISDN;
    }

    public void setMSISDN(String MSISDN) {
        this.MSISDN = MSISDN;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(MSISDN);
    }
}
