package com.fennofen.mysingtel.ui.adapters;

import android.content.Context;

import com.fennofen.mysingtel.domain.ServiceType;
import com.fennofen.mysingtel.domain.ServiceTypeItem;

import java.util.ArrayList;

/** The items of every service type, one row each, with the item's name where any has one. */
public class ServiceTypeAdapter extends ActionRowAdapter {
	private final boolean showServiceName;

	public ServiceTypeAdapter(Context context, ArrayList serviceTypes, boolean showServiceName) {
		super(context, new ArrayList());
		this.showServiceName = showServiceName;
		for (Object type : serviceTypes) {
			items.addAll(((ServiceType) type).getItems());
		}
	}

	@Override
	protected String[] texts(Object item) {
		ServiceTypeItem s = (ServiceTypeItem) item;
		return new String[] {s.getDescription(), showServiceName ? s.getName() : ""};
	}
}
