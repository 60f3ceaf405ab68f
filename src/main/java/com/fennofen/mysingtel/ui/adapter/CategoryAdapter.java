package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.RRItem;
import com.fennofen.mysingtel.ui.adapters.ActionRowAdapter;

import java.util.ArrayList;

/** The rewards of a category with their points. */
public class CategoryAdapter extends ActionRowAdapter {

	public CategoryAdapter(Context context, ArrayList rrItems) {
		super(context, rrItems);
	}

	public RRItem getRRItem(int position) {
		return (RRItem) getItem(position);
	}

	@Override
	protected String[] texts(Object item) {
		return new String[] {((RRItem) item).getItemName(), ((RRItem) item).getPoints() + " " + context.getString(R.string.points)};
	}
}
