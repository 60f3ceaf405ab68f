package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;

import com.fennofen.mysingtel.domain.RRAccountEntry;
import com.fennofen.mysingtel.ui.adapters.ActionRowAdapter;

import java.util.ArrayList;

/** Delight vouchers: name and number. */
public class VoucherListAdapter extends ActionRowAdapter {

	public VoucherListAdapter(Context context, ArrayList vouchers) {
		super(context, vouchers);
	}

	public RRAccountEntry getEntry(int position) {
		return (RRAccountEntry) getItem(position);
	}

	@Override
	protected String[] texts(Object item) {
		return new String[] {((RRAccountEntry) item).getVoucherName(), ((RRAccountEntry) item).getVoucherNumber()};
	}
}
