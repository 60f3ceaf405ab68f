package com.fennofen.mysingtel.ui.adapters;

import android.content.Context;

import com.fennofen.mysingtel.domain.RecontractService;

import java.util.ArrayList;

/** The services that can be recontracted. */
public class ServiceListAdapter extends RowAdapter<RecontractService> {

	public ServiceListAdapter(Context context, ArrayList services) {
		super(context, services);
	}

	public RecontractService getService(int position) {
		return getItem(position);
	}

	@Override
	protected String line1(RecontractService item) {
		return item.getTitle();
	}

	@Override
	protected String line2(RecontractService item) {
		return item.getSubtitle();
	}
}
