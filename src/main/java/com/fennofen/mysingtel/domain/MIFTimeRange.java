/*
 * Holds a start and end time of day as hour and minute ints plus an enabled flag, with -1 meaning
 * unset. The getters format these as 12-hour text through formatTime, and the parcel form is the
 * flag byte followed by the four ints.
 */
package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MIFTimeRange implements Parcelable {
	public int startHour = -1;
	public int startMinute = -1;

	public int endHour = -1;
	public int endMinute = -1;
	public boolean enabled;

	public static final Parcelable.Creator CREATOR = new MIFTimeRangeCreator();

	public MIFTimeRange() {
	}

	private MIFTimeRange(Parcel parcel) {
		this.enabled = (parcel.readByte() == 1);
		this.startHour = parcel.readInt();
		this.startMinute = parcel.readInt();
		this.endHour = parcel.readInt();
		this.endMinute = parcel.readInt();
	}

	// Used by the Parcelable creator.
	MIFTimeRange(Parcel parcel, byte unused) {
		this(parcel);
	}

	/**
	 * Returns an empty string if either part is -1; otherwise sets the current calendar to that
	 * hour and minute and formats it, so hour 14 and minute 5 with "hh:mm a" give "02:05 PM" in an
	 * English locale.
	 */
	private static String formatTime(String format, int hour, int minute) {
		String time = "";

		if ((hour != -1) && (minute != -1)) {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, hour);
			cal.set(Calendar.MINUTE, minute);
			time = sdf.format(cal.getTime());
		}

		return time;
	}

	public final String getDisplayRange() {
		String start = formatTime("hh:mm a", startHour, startMinute);
		String end = formatTime("hh:mm a", endHour, endMinute);

		// An unset side shows as empty, for example " - 02:05 PM" when only the end is set.
		return start + " - " + end;
	}

	public final String getStartTime() {
		return formatTime("hh:mm a", startHour, startMinute);
	}

	public final String getEndTime() {
		return formatTime("hh:mm a", endHour, endMinute);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeByte((byte) (this.enabled ? 1 : 0));
		parcel.writeInt(this.startHour);
		parcel.writeInt(this.startMinute);
		parcel.writeInt(this.endHour);
		parcel.writeInt(this.endMinute);
	}
}
