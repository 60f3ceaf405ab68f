/*
 * Carries a name and an account string and copies both into and out of an Android Parcel.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class SubscribeonBehalf implements Parcelable {

    private String name;

    private String account;

    public SubscribeonBehalf() {
        super();
    }

    /**
     * Reads name then account, mirroring writeToParcel; changing the order on only one side would
     * silently swap the two values on the receiving end.
     */
    public SubscribeonBehalf(Parcel in) {
        this.name = in.readString();
        this.account = in.readString();
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getAccount() {
        return this.account;
    }

    public final void setAccount(String account) {
        this.account = account;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(account);
    }

    /**
     * Android reads this static field by name to recreate instances from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new SubscribeonBehalfCreator();
}
