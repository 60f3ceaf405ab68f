package com.fennofen.mysingtel.tasks;

import com.fennofen.mysingtel.domain.Appointment;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/** Books the appointment of the chosen parts (user, session, token, type); the answer's message is dialog 1. */
public class CreateBookingTask extends RequestTask {
	final ArrayList bookings;

	public CreateBookingTask(Object context, Object listener, ArrayList bookings) {
		super(context, listener);
		this.bookings = bookings;
	}

	@Override
	protected String path() {
		return CONFIRM_APPOINTMENT_URL.replace("?", "");
	}

	@Override
	protected void form(Map<String, String> form, String[] args) {
		form.put("type", arg(args, 3));
		parts(form, bookings);
	}

	static void parts(Map<String, String> form, ArrayList parts) {
		for (Object part : parts) {
			Appointment a = (Appointment) part;
			form.put("service" + a.getType(), a.getSummary());
			if (a.getType() == 0) form.put("serviceTypeId", a.getCode());
			if (a.getType() == 1) form.put("stockCode", a.getHandsetModel());
			if (a.getType() == 2) form.put("storeId", a.getCode());
		}
	}

	int dialog() {
		return 1;
	}

	@Override
	protected void done(JSONObject answer) {
		MessageDialog.show(listener, answer.optString("message"), dialog());
	}
}
