/*
 * Names a category of stores and holds its store list, parcelled as a name string followed by a
 * list. The Parcel constructor reads the list into a fresh ArrayList using ChooseStoreItem's class
 * loader, so the stored elements are expected to be ChooseStoreItem objects.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ChooseStoreCategory implements Parcelable {
	private String name;
	private ArrayList stores;

	public static final Parcelable.Creator CREATOR = new ChooseStoreCategoryCreator();

	public ChooseStoreCategory() {
	}

	public ChooseStoreCategory(Parcel parcel) {
		this.name = parcel.readString();
		this.stores = new ArrayList();
		parcel.readList(this.stores, ChooseStoreItem.class.getClassLoader());
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setStores(ArrayList stores) {
		this.stores = stores;
	}

	public final ArrayList getStores() {
		return stores;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this.name);
		parcel.writeList(this.stores);
	}
}
