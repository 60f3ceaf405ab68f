package com.fennofen.mysingtel.ui.adapters;

import android.content.Context;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.ChooseTimeSlot;

import java.util.ArrayList;

/** The time windows of the date chosen. */
public class DateTimeSlotAdapter extends ActionRowAdapter {

	public DateTimeSlotAdapter(Context context) {
		super(context, null);
	}

	public void setTimeSlots(ArrayList slots) {
		items = slots;
		notifyDataSetChanged();
	}

	@Override
	protected String[] texts(Object item) {
		ChooseTimeSlot slot = (ChooseTimeSlot) item;
		return new String[] {slot.getStart() + " - " + slot.getEnd(), "", context.getString(R.string.select)};
	}

	@Override
	protected void onButton(Object item) {
		((DateTimeSelectListener) context).onTimeSelected(((ChooseTimeSlot) item).getStart(), ((ChooseTimeSlot) item).getEnd());
	}
}
