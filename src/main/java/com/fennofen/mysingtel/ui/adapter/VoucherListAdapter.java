package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;

import com.fennofen.mysingtel.domain.RRAccountEntry;
import com.fennofen.mysingtel.ui.adapters.RowAdapter;

import java.util.ArrayList;

/** Delight vouchers: name and number. */
public class VoucherListAdapter extends RowAdapter<RRAccountEntry> {

	public VoucherListAdapter(Context context, ArrayList vouchers) {
		super(context, vouchers);
	}

	public RRAccountEntry getEntry(int position) {
		return getItem(position);
	}

	@Override
	protected String line1(RRAccountEntry item) {
		return item.getVoucherName();
	}

	@Override
	protected String line2(RRAccountEntry item) {
		return item.getVoucherNumber();
	}
}
