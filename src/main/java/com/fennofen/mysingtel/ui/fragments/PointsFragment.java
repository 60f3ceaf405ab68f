package com.fennofen.mysingtel.ui.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.RRAccountEntry;
import com.fennofen.mysingtel.ui.adapters.ActionRowAdapter;

import java.util.ArrayList;

/** The points tab: the points given (RRAccountEntry) with the date each expires. */
public class PointsFragment extends RedRewardsTabFragment {

	public static PointsFragment newInstance(ArrayList points) {
		return withItems(new PointsFragment(), points);
	}

	@Override
	protected ListAdapter adapter() {
		return new ActionRowAdapter(getActivity(), items()) {
			@Override
			protected String[] texts(Object item) {
				RRAccountEntry entry = (RRAccountEntry) item;
				return new String[] {entry.getValue() + " " + context.getString(R.string.points), entry.getExpiryDate()};
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
