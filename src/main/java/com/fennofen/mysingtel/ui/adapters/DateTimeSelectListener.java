package com.fennofen.mysingtel.ui.adapters;

public interface DateTimeSelectListener {
	void onTimeSelected(String date, String time);
}
