package com.fennofen.mysingtel.ui.adapters;

import android.content.Context;

import com.fennofen.mysingtel.domain.RecontractService;

import java.util.ArrayList;

/** The services that can be recontracted. */
public class ServiceListAdapter extends ActionRowAdapter {

	public ServiceListAdapter(Context context, ArrayList services) {
		super(context, services);
	}

	public RecontractService getService(int position) {
		return (RecontractService) getItem(position);
	}

	@Override
	protected String[] texts(Object item) {
		return new String[] {((RecontractService) item).getTitle(), ((RecontractService) item).getSubtitle()};
	}
}
