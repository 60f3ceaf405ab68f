package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;

import com.fennofen.mysingtel.domain.RRAccountEntry;

import java.util.ArrayList;

/** Fennofen vouchers: item and status. */
public class VoucherAdapter extends VoucherListAdapter {

	public VoucherAdapter(Context context, ArrayList vouchers) {
		super(context, vouchers);
	}

	@Override
	protected String line1(RRAccountEntry item) {
		return item.getDate();
	}

	@Override
	protected String line2(RRAccountEntry item) {
		return item.getValue();
	}
}
