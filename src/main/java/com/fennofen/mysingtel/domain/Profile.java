/*
 * An account profile built with an id, a primary flag, a line count, an active flag and a display
 * name, plus a selected flag that can change later. equals compares the five constructor values. A
 * Parcel carries all six values in a fixed order that the Parcel constructor repeats.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class Profile implements Parcelable {
	private String accountId;
	private boolean primary;
	private int lineCount;
	private boolean active;
	private String displayName;
	/**
	 * selected is the only field with a setter. It is written to the Parcel, but equals does not
	 * compare it.
	 */
	private boolean selected;

	public static final Parcelable.Creator CREATOR = new ProfileCreator();
	
	public Profile(String accountId, boolean primary, int lineCount, 
			boolean active, String displayName) {
		this.accountId = accountId;
		this.primary = primary;
		this.lineCount = lineCount;
		this.active = active;
		this.displayName = displayName;
	}

	public final void setSelected(boolean sel) {
		selected = sel;
	}
	
	public final boolean isSelected() {
		return selected;
	}
	
	public final String getAccountId() {
		return accountId;
	}

	public final boolean isPrimary() {
		return primary;
	}

	public final int getLineCount() {
		return lineCount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public final boolean isActive() {
		return active;
	}
	
	/**
	 * Two profiles that differ only in selected are equal. The other profile's accountId and
	 * displayName are dereferenced, so if either is null this throws NullPointerException.
	 */
	@Override
	public boolean equals(Object other) {
		if (other instanceof Profile) {
			Profile p = (Profile) other;
			return p.accountId.equals(accountId) && p.primary == primary
					&& p.lineCount == lineCount && p.active == active
					&& p.displayName.equals(displayName);
		}
		
		return false;
	}

	public final String getDisplayName() {
		return displayName;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order is the two strings, then primary, lineCount, active and selected, which
		// differs from the constructor's argument order; the Parcel constructor reads the same
		// sequence.
		out.writeString(accountId);
		out.writeString(displayName);
		out.writeByte((byte) (primary ? 1 : 0));
		out.writeInt(lineCount);
		out.writeByte((byte) (active ? 1 : 0));
		out.writeByte((byte) (selected ? 1 : 0));
	}

	private Profile(Parcel in) {
		accountId = in.readString();
		displayName = in.readString();
		primary = in.readByte() == 1;
		lineCount = in.readInt();
		active = in.readByte() == 1;
		selected = in.readByte() == 1;
	}

	// Used by the creator.
	Profile(Parcel in, byte marker) {
		// The byte argument is never read; it only gives this constructor a signature distinct
		// from the private one.
		this(in);
	}
}
