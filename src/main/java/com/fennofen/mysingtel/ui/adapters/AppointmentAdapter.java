package com.fennofen.mysingtel.ui.adapters;

import android.content.Context;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Appointment;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/** The parts of a booked appointment, each but the service with a change button. */
public class AppointmentAdapter extends RowAdapter<Appointment> {

	public AppointmentAdapter(Context context, Map appointments) {
		super(context, new ArrayList(new TreeMap(appointments).values()));
	}

	@Override
	protected String line1(Appointment a) {
		return getContext().getResources().getStringArray(R.array.appointment_parts)[a.getType()];
	}

	@Override
	protected String line2(Appointment a) {
		return a.getSummary();
	}

	@Override
	protected String button(Appointment a) {
		return a.getType() == 0 ? null : getContext().getString(R.string.change);
	}

	@Override
	protected void onButton(Appointment a) {
		change(a);
	}

	void change(Appointment a) {
		((AppointmentChangeListener) getContext()).showChangeConfirm(a);
	}
}
