package com.fennofen.mysingtel.tasks;

import java.util.ArrayList;
import java.util.Map;

/** Cancels the booked appointment of these parts (service number, token, client); its message is dialog 2. */
public class AppointmentFetchTask extends CreateBookingTask {

	public AppointmentFetchTask(Object context, Object listener, ArrayList appointments) {
		super(context, listener, appointments);
	}

	@Override
	protected String path() {
		return CANCEL_APPOINTMENT_URL.replace("?", "");
	}

	@Override
	protected void form(Map<String, String> form, String[] args) {
		parts(form, bookings);
	}

	@Override
	int dialog() {
		return 2;
	}
}
