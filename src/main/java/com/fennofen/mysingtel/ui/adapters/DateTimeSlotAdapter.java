package com.fennofen.mysingtel.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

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
		TextView date = ((Activity) context).findViewById(R.id.edittext_appnt_date);
		((DateTimeSelectListener) context).onTimeSelected(date.getText().toString(), ((ChooseTimeSlot) item).getStart());
	}
}
