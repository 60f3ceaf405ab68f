package com.fennofen.mysingtel.ui.adapters;

import com.fennofen.mysingtel.domain.Appointment;

public interface AppointmentChangeListener {
	void showChangeConfirm(Appointment item);
}
