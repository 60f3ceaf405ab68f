/*
 * Holds a name and a list of service items and flattens both into an Android Parcel; the Parcel
 * constructor reads the name and then the list in the same order writeToParcel writes them.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ServiceType implements Parcelable {

    private String name;

    private ArrayList items;

    public ServiceType() {
        super();
    }

    public ServiceType(Parcel in) {
        this.name = in.readString();
        // A fresh list is created before reading, so items is non-null after unparcelling; the
        // class loader lets Parcel rebuild the ServiceTypeItem elements.
        this.items = new ArrayList<ServiceTypeItem>();
        in.readList(items, ServiceTypeItem.class.getClassLoader());
    }

    public final ArrayList getItems() {
        return this.items;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setItems(ArrayList items) {
        this.items = items;
    }

    public final String getName() {
        return this.name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeList(items);
    }

    public static final Parcelable.Creator CREATOR = new ServiceTypeCreator();
}
