/*
 * Holds a pair of text lines, set through the constructor or the setters, and writes them to an
 * Android Parcel and reads them back. The Parcel holds the first line, then the second.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class MultiLineEntry implements Parcelable{
	
	private String lineOne;
	private String lineTwo;
	
	public static final Parcelable.Creator CREATOR = new MultiLineEntryCreator();
	
	public MultiLineEntry(){
		super();
	}
	
	public MultiLineEntry(String lineOne, String lineTwo){
		super();
		this.lineOne = lineOne;
		this.lineTwo = lineTwo;
	}
	
	public final String getLineOne() {
		return lineOne;
	}

	public final void setLineOne(String lineOne) {
		this.lineOne = lineOne;
	}

	public final String getLineTwo() {
		return lineTwo;
	}

	public final void setLineTwo(String lineTwo) {
		this.lineTwo = lineTwo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(lineOne);
		out.writeString(lineTwo);
	}
	
	private MultiLineEntry(Parcel in) {
		// Fields are read in the order writeToParcel wrote them; swapping these two lines would
		// exchange the texts.
		lineOne = in.readString();
		lineTwo = in.readString();
	}

	// Used by the creator.
	MultiLineEntry(Parcel in, byte marker) {
		this(in);
	}
}
