/*
 * Carries a booking's availability and message together with the chosen store, service and
 * reference. The three-argument constructor swaps an empty description for a localized error text
 * from the app's resources, so AppConfig.context must be set before it runs. Only serviceName,
 * storeName and reference cross a parcel; type, available and description come back at their
 * defaults.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.util.AppConfig;

public class BookAppointment implements Parcelable {
	private int type;
	private boolean available;
	private String description;

	private String storeName;
	private String serviceName;
	private String reference;
	
	public static final Parcelable.Creator CREATOR = new BookAppointmentCreator();

	public BookAppointment() {
	}

	/**
	 * description must be non-null because its length is read; an empty string is replaced with
	 * the unable-to-retrieve message.
	 */
	public BookAppointment(int type, boolean available, String description) {
		this.type = type;
		this.available = available;
		
		if (description.length() == 0) 
			this.description = AppConfig.context.getString(R.string.error_unable_to_retrieve_information);
		else
			this.description = description;
	}

	/**
	 * Reads the three strings in the order writeToParcel writes them: service, store, reference.
	 */
	private BookAppointment(Parcel parcel) {
		this.serviceName = parcel.readString();
		this.storeName = parcel.readString();
		this.reference = parcel.readString();
	}

	// Used by the Parcelable creator.
	BookAppointment(Parcel parcel, byte unused) {
		this(parcel);
	}

	public final void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	
	public final boolean isAvailable() {
		return available;
	}

	public final String getDescription() {
		return description;
	}
	
	public final void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public final String getStoreName() {
		return storeName;
	}

	public final void setReference(String reference) {
		this.reference = reference;
	}

	/**
	 * isEnabled, isValid and isAvailable all return the same available flag.
	 */
	public final boolean isEnabled() {
		return available;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public final boolean isValid() {
		return this.available;
	}

	public final String getServiceName() {
		return serviceName;
	}

	public final String getReference() {
		return reference;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this.serviceName);
		parcel.writeString(this.storeName);
		parcel.writeString(this.reference);
	}
}
