package com.fennofen.mysingtel.ui.adapters;

import android.content.Context;

import com.fennofen.mysingtel.domain.BookAppointment;

import java.util.ArrayList;

/** The kinds of appointment that can be booked. */
public class AppointmentAdapter2 extends ActionRowAdapter {

	public AppointmentAdapter2(Context context, ArrayList services) {
		super(context, services);
	}

	public BookAppointment getAppointment(int position) {
		return (BookAppointment) getItem(position);
	}

	@Override
	protected String[] texts(Object item) {
		return new String[] {((BookAppointment) item).getServiceName(), ""};
	}
}
