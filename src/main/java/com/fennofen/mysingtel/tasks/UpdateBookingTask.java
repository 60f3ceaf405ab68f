package com.fennofen.mysingtel.tasks;

import java.util.ArrayList;
import java.util.Map;

/** Changes the booked appointment to the chosen parts (user, session, token, device); its message is dialog 6. */
public class UpdateBookingTask extends CreateBookingTask {

	public UpdateBookingTask(Object context, Object listener, ArrayList bookings) {
		super(context, listener, bookings);
	}

	@Override
	protected String path() {
		return UPDATE_APPOINTMENT_URL;
	}

	@Override
	protected void form(Map<String, String> form, String[] args) {
		parts(form, bookings);
	}

	@Override
	int dialog() {
		return 6;
	}
}
