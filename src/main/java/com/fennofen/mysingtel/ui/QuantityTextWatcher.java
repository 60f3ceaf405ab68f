package com.fennofen.mysingtel.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.fennofen.mysingtel.R;

/** Shows on the reward's detail screen the points of the quantity typed. */
class QuantityTextWatcher implements TextWatcher {
	private final RRDetailActivity screen;

	QuantityTextWatcher(RRDetailActivity screen) {
		this.screen = screen;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String points = screen.item.getPoints() + " " + screen.getString(R.string.points);
		if (s.length() > 0) {
			points = s + " " + screen.item.getItemName() + screen.getString(R.string.for_txt) + " " + Integer.parseInt(screen.item.getPoints()) * Integer.parseInt(s.toString()) + " " + screen.getString(R.string.points);
		}
		screen.priceSummary.setText(points);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
