package com.fennofen.mysingtel.ui.adapters;

import android.content.Context;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.ReserveHandset;

import java.util.ArrayList;

/** The handsets that can be reserved, the brand shown where any has one. */
public class HandsetListAdapter extends RowAdapter<ReserveHandset> {
	private final boolean showBrand;

	public HandsetListAdapter(Context context, ArrayList handsets, boolean showBrand) {
		super(context, handsets);
		buttonText = R.string.reserve;
		this.showBrand = showBrand;
	}

	@Override
	protected String line1(ReserveHandset h) {
		return (showBrand ? h.getBrand() + " " : "") + h.getModel();
	}

	@Override
	protected String line2(ReserveHandset h) {
		return h.getStorage() + " " + h.getColor() + " " + h.getPrice();
	}

	@Override
	protected void onButton(ReserveHandset h) {
		((HandsetReserveListener) getContext()).onHandsetSelected(h);
	}
}
