package com.fennofen.mysingtel.ui.a;

import android.content.Context;

import com.fennofen.mysingtel.domain.RRAccountEntry;
import com.fennofen.mysingtel.ui.adapters.ActionRowAdapter;

import java.util.ArrayList;

/** Lucky draw chances: the draw, its period and chances. */
public class LuckyDrawAdapter extends ActionRowAdapter {

	public LuckyDrawAdapter(Context context, ArrayList draws) {
		super(context, draws);
	}

	@Override
	protected String[] texts(Object item) {
		RRAccountEntry e = (RRAccountEntry) item;
		return new String[] {e.getDescription(), e.getDate() + " " + e.getValue()};
	}
}
