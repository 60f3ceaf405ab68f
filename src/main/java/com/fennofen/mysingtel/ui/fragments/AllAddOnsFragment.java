package com.fennofen.mysingtel.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fennofen.mysingtel.ui.adapters.AddOnListAdapter;
import com.fennofen.mysingtel.util.AppConfig;

import java.util.ArrayList;

/** The add-ons tab's catalogue page: the add-ons as last fetched (AddOnFetchTask). */
public class AllAddOnsFragment extends BaseFragment {
    ArrayList products() {
        return AppConfig.getAddOnList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        if (products() != null) list.setAdapter(new AddOnListAdapter(getActivity(), products(), null, false));
        return list;
    }
}
