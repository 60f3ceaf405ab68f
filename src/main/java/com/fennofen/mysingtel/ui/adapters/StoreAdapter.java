package com.fennofen.mysingtel.ui.adapters;

import android.content.Context;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.ChooseStoreItem;

import java.util.ArrayList;

/** The stores to meet at, each with its address and next free time. */
public class StoreAdapter extends ActionRowAdapter {

	public StoreAdapter(Context context, ArrayList stores) {
		super(context, stores);
	}

	@Override
	protected String[] texts(Object item) {
		ChooseStoreItem s = (ChooseStoreItem) item;
		return new String[] {s.getStoreName(), s.getAddress() + "\n" + s.getDate() + " " + s.getTime(), context.getString(R.string.meet_here)};
	}

	@Override
	protected void onButton(Object item) {
		((StoreSelectListener) context).onStoreSelected((ChooseStoreItem) item);
	}
}
