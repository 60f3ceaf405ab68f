package com.fennofen.mysingtel.ui.adapters;

import android.content.Context;

import com.fennofen.mysingtel.domain.BookAppointment;

import java.util.ArrayList;

/** The kinds of appointment that can be booked. */
public class AppointmentAdapter2 extends RowAdapter<BookAppointment> {

	public AppointmentAdapter2(Context context, ArrayList services) {
		super(context, services);
	}

	public BookAppointment getAppointment(int position) {
		return getItem(position);
	}

	@Override
	protected String line1(BookAppointment item) {
		return item.getServiceName();
	}

	@Override
	protected String line2(BookAppointment item) {
		return "";
	}
}
