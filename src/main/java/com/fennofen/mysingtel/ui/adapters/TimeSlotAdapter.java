package com.fennofen.mysingtel.ui.adapters;

import android.content.Context;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.ChooseAppointment;
import com.fennofen.mysingtel.domain.ChooseTimeSlot;

import java.util.ArrayList;

/** The free times of every date, one row each. */
public class TimeSlotAdapter extends RowAdapter<String[]> {

	public TimeSlotAdapter(Context context, ArrayList dates) {
		super(context, new ArrayList<>());
		buttonText = R.string.select;
		for (Object date : dates) {
			for (Object slot : ((ChooseAppointment) date).getTimeSlots()) {
				add(new String[] {((ChooseAppointment) date).getDate(), ((ChooseTimeSlot) slot).getStart()});
			}
		}
	}

	@Override
	protected String line1(String[] slot) {
		return slot[0];
	}

	@Override
	protected String line2(String[] slot) {
		return slot[1];
	}

	@Override
	protected void onButton(String[] slot) {
		((TimeSelectListener) getContext()).onTimeSelected(slot[0], slot[1]);
	}
}
