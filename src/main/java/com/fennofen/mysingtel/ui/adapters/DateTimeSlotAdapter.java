package com.fennofen.mysingtel.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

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
		TextView date = ((Activity) getContext()).findViewById(R.id.edittext_appnt_date);
		((DateTimeSelectListener) getContext()).onTimeSelected(date.getText().toString(), slot.getStart());
	}
}
