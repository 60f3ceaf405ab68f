/*
 * Holds a name and a list of VAS entries and flattens both into an Android Parcel, name first and
 * list second.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennofen.mysingtel.domain.more.appointment.plan.VAS;

import java.util.ArrayList;

public class VASProduct implements Parcelable {

    private String name;

    private ArrayList vasList;

    public VASProduct() {
        super();
    }

    private VASProduct(Parcel in) {
        this.name = in.readString();
        // A new list is created before reading, so vasList is non-null after unparcelling; the VAS
        // class loader lets Parcel rebuild elements whose class lives in another package.
        this.vasList = new ArrayList<VAS>();
        in.readList(vasList, VAS.class.getClassLoader());
    }

    // Lets the creator reach the private parcel constructor.
    VASProduct(Parcel in, byte marker) {
        this(in);
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setVasList(ArrayList vasList) {
        this.vasList = vasList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        // Each element must be a type Parcel can write, such as a Parcelable.
        out.writeList(vasList);
    }

    public static final Parcelable.Creator CREATOR = new VASProductCreator();
}
