package com.fennofen.mysingtel.ui.adapters;

import android.content.Context;

import com.fennofen.mysingtel.domain.Appointment;

import java.util.Map;
import java.util.TreeMap;

/** The parts of the appointment about to be booked, as AppointmentAdapter shows them. */
public class BookingListAdapter extends AppointmentAdapter {

	public BookingListAdapter(Context context, Map bookings) {
		super(context, bookings);
	}

	public void setBookingMap(Map bookings) {
		clear();
		addAll(new TreeMap(bookings).values());
	}

	@Override
	void change(Appointment a) {
		((BookingStatusListener) getContext()).onBookingStatus(a);
	}
}
