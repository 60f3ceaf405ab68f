package com.fennofen.mysingtel.ui.adapters;

import com.fennofen.mysingtel.domain.Appointment;

public interface BookingStatusListener {
	void onBookingStatus(Appointment item);
}
