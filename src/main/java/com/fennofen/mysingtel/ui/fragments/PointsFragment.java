package com.fennofen.mysingtel.ui.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.RRAccountEntry;
import com.fennofen.mysingtel.ui.adapters.RowAdapter;

import java.util.ArrayList;

/** The points tab: the points given (RRAccountEntry) with the date each expires. */
public class PointsFragment extends RedRewardsTabFragment {

	public static PointsFragment newInstance(ArrayList points) {
		return withItems(new PointsFragment(), points);
	}

	@Override
	protected ListAdapter adapter() {
		return new RowAdapter<RRAccountEntry>(getActivity(), items()) {
			@Override
			protected String line1(RRAccountEntry entry) {
				return entry.getValue() + " " + getString(R.string.points);
			}

			@Override
			protected String line2(RRAccountEntry entry) {
				return entry.getExpiryDate();
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
