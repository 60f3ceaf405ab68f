package com.fennofen.mysingtel.ui.adapters;

import android.content.Context;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Appointment;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/** The parts of a booked appointment, each but the service with a change button. */
public class AppointmentAdapter extends ActionRowAdapter {

	public AppointmentAdapter(Context context, Map appointments) {
		super(context, new ArrayList(new TreeMap(appointments).values()));
	}

	@Override
	protected String[] texts(Object item) {
		Appointment a = (Appointment) item;
		String[] labels = context.getResources().getStringArray(R.array.appointment_parts);
		return a.getType() == 0 ? new String[] {labels[0], a.getSummary()} : new String[] {labels[a.getType()], a.getSummary(), context.getString(R.string.change)};
	}

	@Override
	protected void onButton(Object item) {
		change((Appointment) item);
	}

	void change(Appointment a) {
		((AppointmentChangeListener) context).showChangeConfirm(a);
	}
}
