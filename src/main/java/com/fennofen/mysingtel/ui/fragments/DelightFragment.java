package com.fennofen.mysingtel.ui.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.fennofen.mysingtel.domain.RRItem;
import com.fennofen.mysingtel.ui.RRDelightCategoryActivity;

import java.util.ArrayList;

/** The delight tab: the categories of the delight rewards given; a category opens its rewards. */
public class DelightFragment extends RedRewardsTabFragment {

	public static DelightFragment newInstance(ArrayList items) {
		return withItems(new DelightFragment(), items);
	}

	@Override
	protected ListAdapter adapter() {
		ArrayList<String> names = new ArrayList<>();
		for (Object item : items()) {
			if (!names.contains(((RRItem) item).getCatName())) names.add(((RRItem) item).getCatName());
		}
		return new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String name = (String) parent.getItemAtPosition(position);
		ArrayList<RRItem> rewards = new ArrayList<>();
		for (Object item : items()) {
			if (name.equals(((RRItem) item).getCatName()) && ((RRItem) item).getItemId() != null) rewards.add((RRItem) item);
		}
		startActivity(new Intent(getActivity(), RRDelightCategoryActivity.class).putExtra("title", name)
				.putParcelableArrayListExtra("rrItems", rewards));
	}
}
