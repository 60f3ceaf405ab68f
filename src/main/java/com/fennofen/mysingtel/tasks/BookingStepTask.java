package com.fennofen.mysingtel.tasks;

import java.util.Map;

/**
 * A step of booking an appointment: its list goes to the next screen. Changing a saved booking
 * (forEdit) passes the saved parts instead of the mobile flag: a handset part means a mobile one.
 */
abstract class BookingStepTask extends RequestTask {
	final boolean isMobile, forEdit;
	final String type;

	BookingStepTask(Object context, Object listener, boolean isMobile, String type, boolean forEdit) {
		super(context, listener);
		this.isMobile = isMobile;
		this.type = type;
		this.forEdit = forEdit;
	}

	BookingStepTask(Object context, Object listener, Map saved, String type, boolean forEdit) {
		this(context, listener, saved.containsKey(1), type, forEdit);
	}

	@Override
	protected void form(Map<String, String> form, String[] args) {
		form.put("forEdit", forEdit ? "true" : "false");
		form.put("isMobile", isMobile ? "true" : "false");
	}
}
