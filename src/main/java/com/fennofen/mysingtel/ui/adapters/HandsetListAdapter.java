package com.fennofen.mysingtel.ui.adapters;

import android.content.Context;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.ReserveHandset;

import java.util.ArrayList;

/** The handsets that can be reserved, the brand shown where any has one. */
public class HandsetListAdapter extends ActionRowAdapter {
	private final boolean showBrand;

	public HandsetListAdapter(Context context, ArrayList handsets, boolean showBrand) {
		super(context, handsets);
		this.showBrand = showBrand;
	}

	@Override
	protected String[] texts(Object item) {
		ReserveHandset h = (ReserveHandset) item;
		return new String[] {(showBrand ? h.getBrand() + " " : "") + h.getModel(), h.getStorage() + " " + h.getColor() + " " + h.getPrice(), context.getString(R.string.reserve)};
	}

	@Override
	protected void onButton(Object item) {
		((HandsetReserveListener) context).onHandsetSelected((ReserveHandset) item);
	}
}
