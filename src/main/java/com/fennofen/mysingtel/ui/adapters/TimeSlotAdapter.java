package com.fennofen.mysingtel.ui.adapters;

import android.content.Context;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.ChooseAppointment;
import com.fennofen.mysingtel.domain.ChooseTimeSlot;

import java.util.ArrayList;

/** The free times of every date, one row each. */
public class TimeSlotAdapter extends ActionRowAdapter {

	public TimeSlotAdapter(Context context, ArrayList dates) {
		super(context, new ArrayList());
		for (Object date : dates) {
			for (Object slot : ((ChooseAppointment) date).getTimeSlots()) {
				items.add(new String[] {((ChooseAppointment) date).getDate(), ((ChooseTimeSlot) slot).getStart()});
			}
		}
	}

	@Override
	protected String[] texts(Object item) {
		String[] slot = (String[]) item;
		return new String[] {slot[0], slot[1], context.getString(R.string.select)};
	}

	@Override
	protected void onButton(Object item) {
		((TimeSelectListener) context).onTimeSelected(((String[]) item)[0], ((String[]) item)[1]);
	}
}
