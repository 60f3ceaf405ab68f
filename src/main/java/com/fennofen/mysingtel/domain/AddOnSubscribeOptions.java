/*
 * Pairs a code string with a list of options and carries the pair through an Android Parcel. The
 * code is written first and the list second, the same order in which the private Parcel
 * constructor reads them.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AddOnSubscribeOptions implements Parcelable {

    public static final Parcelable.Creator CREATOR = new AddOnSubscribeOptionsCreator();

    private String code;

    private ArrayList options;

    private AddOnSubscribeOptions(Parcel parcel) {
        code = parcel.readString();

        // The list is created before readList appends into it, and its elements are rebuilt with
        // the AddOnOption class loader.
        options = new ArrayList();
        parcel.readList(options, AddOnOption.class.getClassLoader());
    }

    // Used by the parcelable creator.
    AddOnSubscribeOptions(Parcel parcel, byte b) {
        this(parcel);
    }

    public AddOnSubscribeOptions() {
    }

    public final String getCode() {
        return code;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final void setOptions(ArrayList options) {
        this.options = options;
    }

    public final ArrayList getOptions() {
        return options;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeList(options);
    }
}
