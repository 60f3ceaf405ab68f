package com.fennofen.mysingtel.ui.adapters;

import android.content.Context;

import com.fennofen.mysingtel.domain.RRAccountEntry;

import java.util.ArrayList;

/** Lucky draw chances: the draw, its period and chances. */
public class LuckyDrawAdapter extends RowAdapter<RRAccountEntry> {

	public LuckyDrawAdapter(Context context, ArrayList draws) {
		super(context, draws);
	}

	@Override
	protected String line1(RRAccountEntry e) {
		return e.getDescription();
	}

	@Override
	protected String line2(RRAccountEntry e) {
		return e.getDate() + " " + e.getValue();
	}
}
