package com.fennofen.mysingtel.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fennofen.mysingtel.domain.RRItem;
import com.fennofen.mysingtel.ui.RRDetailActivity;
import com.fennofen.mysingtel.ui.RRDetailNotifyActivity;

import java.util.ArrayList;

/** A tab of the older home's rewards: a list of what its task loaded (the "items" argument); a reward opens its detail. */
public abstract class RedRewardsTabFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	static <T extends RedRewardsTabFragment> T withItems(T fragment, ArrayList items) {
		Bundle args = new Bundle();
		args.putParcelableArrayList("items", items);
		fragment.setArguments(args);
		return fragment;
	}

	protected ArrayList items() {
		return getArguments().getParcelableArrayList("items");
	}

	protected abstract ListAdapter adapter();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		list.setAdapter(adapter());
		list.setOnItemClickListener(this);
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RRItem item = (RRItem) parent.getItemAtPosition(position);
		startActivity(new Intent(getActivity(), item.isShowNotify() ? RRDetailNotifyActivity.class : RRDetailActivity.class)
				.putExtra("item", item));
	}
}
