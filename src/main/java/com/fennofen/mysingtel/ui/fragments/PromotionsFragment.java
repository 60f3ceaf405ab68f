package com.fennofen.mysingtel.ui.fragments;

import android.widget.ListAdapter;

import com.fennofen.mysingtel.ui.adapter.CategoryAdapter;
import com.fennofen.mysingtel.util.AppConfig;

/** The promotions tab: the promoted rewards that PromotionsTask kept. */
public class PromotionsFragment extends RedRewardsTabFragment {

	@Override
	protected ListAdapter adapter() {
		return new CategoryAdapter(getActivity(), AppConfig.getPromotions());
	}
}
