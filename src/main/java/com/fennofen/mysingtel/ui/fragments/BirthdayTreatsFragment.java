package com.fennofen.mysingtel.ui.fragments;

import android.widget.ListAdapter;

import com.fennofen.mysingtel.ui.adapter.CategoryAdapter;

import java.util.ArrayList;

/** The birthday treats tab: the rewards given. */
public class BirthdayTreatsFragment extends RedRewardsTabFragment {

	public static BirthdayTreatsFragment newInstance(ArrayList treats) {
		return withItems(new BirthdayTreatsFragment(), treats);
	}

	@Override
	protected ListAdapter adapter() {
		return new CategoryAdapter(getActivity(), items());
	}
}
