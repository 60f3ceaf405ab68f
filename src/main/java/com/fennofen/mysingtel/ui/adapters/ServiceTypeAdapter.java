package com.fennofen.mysingtel.ui.adapters;

import android.content.Context;

import com.fennofen.mysingtel.domain.ServiceType;
import com.fennofen.mysingtel.domain.ServiceTypeItem;

import java.util.ArrayList;

/** The items of every service type, one row each, with the item's name where any has one. */
public class ServiceTypeAdapter extends RowAdapter<ServiceTypeItem> {
	private final boolean showServiceName;

	public ServiceTypeAdapter(Context context, ArrayList serviceTypes, boolean showServiceName) {
		super(context, new ArrayList<>());
		this.showServiceName = showServiceName;
		for (Object type : serviceTypes) {
			addAll(((ServiceType) type).getItems());
		}
	}

	@Override
	protected String line1(ServiceTypeItem s) {
		return s.getDescription();
	}

	@Override
	protected String line2(ServiceTypeItem s) {
		return showServiceName ? s.getName() : "";
	}
}
