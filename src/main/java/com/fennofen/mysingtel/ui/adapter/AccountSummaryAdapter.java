package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;

import com.fennofen.mysingtel.domain.LabelDescription;
import com.fennofen.mysingtel.ui.adapters.ActionRowAdapter;

import java.util.ArrayList;

/** The labelled values of a rewards account entry. */
public class AccountSummaryAdapter extends ActionRowAdapter {

	public AccountSummaryAdapter(Context context, ArrayList items) {
		super(context, items);
	}

	@Override
	protected String[] texts(Object item) {
		return new String[] {((LabelDescription) item).getLabel(), ((LabelDescription) item).getDescription()};
	}
}
