package com.fennofen.mysingtel.ui.adapters;

public interface TimeSelectListener {
	void onTimeSelected(String date, String time);
}
