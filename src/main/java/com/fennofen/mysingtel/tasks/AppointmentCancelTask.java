package com.fennofen.mysingtel.tasks;

import com.fennofen.mysingtel.domain.ChooseAppointment;
import com.fennofen.mysingtel.domain.ChooseTimeSlot;
import com.fennofen.mysingtel.ui.ChooseTimeMobileActivity;
import com.fennofen.mysingtel.ui.ChooseTimeNonMobileActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/** The free times from the store's date and time (4th, 5th values) → choose a time. */
public class AppointmentCancelTask extends BookingStepTask {

	public AppointmentCancelTask(Object context, Object listener, boolean isMobile, String type, boolean forEdit) {
		super(context, listener, isMobile, type, forEdit);
	}

	public AppointmentCancelTask(Object context, Object listener, Map saved, String type, boolean forEdit) {
		super(context, listener, saved, type, forEdit);
	}

	@Override
	protected String path() {
		return CHECK_APPOINTMENTS_URL;
	}

	@Override
	protected void form(Map<String, String> form, String[] args) {
		super.form(form, args);
		form.put("date", arg(args, 3));
		form.put("time", arg(args, 4));
	}

	@Override
	protected void done(JSONObject answer) throws JSONException {
		ArrayList dates = new ArrayList();
		JSONArray list = answer.getJSONArray("appointments");
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			ChooseAppointment date = new ChooseAppointment();
			date.setDate(o.optString("date"));
			date.setNote(o.optString("note"));
			ArrayList slots = new ArrayList();
			JSONArray jsonSlots = o.getJSONArray("timeslots");
			for (int j = 0; j < jsonSlots.length(); j++) {
				ChooseTimeSlot slot = new ChooseTimeSlot();
				slot.setStart(jsonSlots.getJSONObject(j).optString("start"));
				slot.setEnd(jsonSlots.getJSONObject(j).optString("end"));
				slots.add(slot);
			}
			date.setTimeSlots(slots);
			dates.add(date);
		}
		next(isMobile ? ChooseTimeMobileActivity.class : ChooseTimeNonMobileActivity.class, "time_slots", dates, type, isMobile);
	}
}
