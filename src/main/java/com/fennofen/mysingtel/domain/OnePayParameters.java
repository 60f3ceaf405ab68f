/*
 * Holds one name/value pair of strings, set through the setters, and carries it in a Parcel, name
 * first, then value.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class OnePayParameters implements Parcelable {
	
	private String parameterName;
	private String parameterValue;
	
	public static final Parcelable.Creator CREATOR = new OnePayParametersCreator();
	
	public OnePayParameters(){
		
	}

	public final String getParameterName() {
		return parameterName;
	}

	public final void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}

	public final String getParameterValue() {
		return parameterValue;
	}

	public final void setParameterValue(String parameterValue) {
		this.parameterValue = parameterValue;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(parameterName);
		out.writeString(parameterValue);
	}

	private OnePayParameters(Parcel in){
		 
		// This read order must match writeToParcel; reversing it would swap the name and the
		// value.
		parameterName = in.readString();
		parameterValue = in.readString();
	}

	// Used by the creator.
	OnePayParameters(Parcel in, byte marker) {
		this(in);
	}

}
