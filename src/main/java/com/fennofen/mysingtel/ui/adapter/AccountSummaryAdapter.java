package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;

import com.fennofen.mysingtel.domain.LabelDescription;
import com.fennofen.mysingtel.ui.adapters.RowAdapter;

import java.util.ArrayList;

/** The labelled values of a rewards account entry. */
public class AccountSummaryAdapter extends RowAdapter<LabelDescription> {

	public AccountSummaryAdapter(Context context, ArrayList items) {
		super(context, items);
	}

	@Override
	protected String line1(LabelDescription item) {
		return item.getLabel();
	}

	@Override
	protected String line2(LabelDescription item) {
		return item.getDescription();
	}
}
