package com.fennofen.mysingtel.ui.adapters;

import com.fennofen.mysingtel.domain.ReserveHandset;

public interface HandsetReserveListener {
	void onHandsetSelected(ReserveHandset item);
}
