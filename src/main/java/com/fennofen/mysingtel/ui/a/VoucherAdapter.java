package com.fennofen.mysingtel.ui.a;

import android.content.Context;

import com.fennofen.mysingtel.domain.RRAccountEntry;
import com.fennofen.mysingtel.ui.adapter.VoucherListAdapter;

import java.util.ArrayList;

/** Fennofen vouchers: item and status. */
public class VoucherAdapter extends VoucherListAdapter {

	public VoucherAdapter(Context context, ArrayList vouchers) {
		super(context, vouchers);
	}

	@Override
	protected String[] texts(Object item) {
		return new String[] {((RRAccountEntry) item).getDate(), ((RRAccountEntry) item).getValue()};
	}
}
