package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.RRItem;
import com.fennofen.mysingtel.ui.adapters.RowAdapter;

import java.util.ArrayList;

/** The rewards of a category with their points. */
public class CategoryAdapter extends RowAdapter<RRItem> {

	public CategoryAdapter(Context context, ArrayList rrItems) {
		super(context, rrItems);
	}

	public RRItem getRRItem(int position) {
		return getItem(position);
	}

	@Override
	protected String line1(RRItem item) {
		return item.getItemName();
	}

	@Override
	protected String line2(RRItem item) {
		return item.getPoints() + " " + getContext().getString(R.string.points);
	}
}
