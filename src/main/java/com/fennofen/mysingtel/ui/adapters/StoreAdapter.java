package com.fennofen.mysingtel.ui.adapters;

import android.content.Context;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.ChooseStoreItem;

import java.util.ArrayList;

/** The stores to meet at, each with its address and next free time. */
public class StoreAdapter extends RowAdapter<ChooseStoreItem> {

	public StoreAdapter(Context context, ArrayList stores) {
		super(context, stores);
		buttonText = R.string.meet_here;
	}

	@Override
	protected String line1(ChooseStoreItem s) {
		return s.getStoreName();
	}

	@Override
	protected String line2(ChooseStoreItem s) {
		return s.getAddress() + "\n" + s.getDate() + " " + s.getTime();
	}

	@Override
	protected void onButton(ChooseStoreItem s) {
		((StoreSelectListener) getContext()).onStoreSelected(s);
	}
}
