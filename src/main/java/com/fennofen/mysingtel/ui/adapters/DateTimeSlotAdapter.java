package com.fennofen.mysingtel.ui.adapters;

import android.content.Context;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.ChooseTimeSlot;

import java.util.ArrayList;

/** The time windows of the date chosen. */
public class DateTimeSlotAdapter extends RowAdapter<ChooseTimeSlot> {

	public DateTimeSlotAdapter(Context context) {
		super(context, new ArrayList());
		buttonText = R.string.select;
	}

	public void setTimeSlots(ArrayList slots) {
		clear();
		addAll(slots);
	}

	@Override
	protected String line1(ChooseTimeSlot slot) {
		return slot.getStart() + " - " + slot.getEnd();
	}

	@Override
	protected String line2(ChooseTimeSlot slot) {
		return "";
	}

	@Override
	protected void onButton(ChooseTimeSlot slot) {
		((DateTimeSelectListener) getContext()).onTimeSelected(slot.getStart(), slot.getEnd());
	}
}
