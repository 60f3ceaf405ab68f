package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;

import java.util.ArrayList;

/** The delight rewards of a category, shown as any category's. */
public class DelightCategoryAdapter extends CategoryAdapter {

	public DelightCategoryAdapter(Context context, ArrayList rrItems) {
		super(context, rrItems);
	}
}
