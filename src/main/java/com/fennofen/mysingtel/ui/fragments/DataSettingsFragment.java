package com.fennofen.mysingtel.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennofen.mysingtel.R;

/** The older local alerts screen's data settings tab: the line's local data state (LocalDataSuspension 0 on, 1 suspended, 2 off). */
public class DataSettingsFragment extends BaseFragment {
    private String value;
    private TextView state;

    public static DataSettingsFragment newInstance(String value) {
        DataSettingsFragment fragment = new DataSettingsFragment();
        fragment.setValue(value);
        return fragment;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void refresh() {
        if (state != null) state.setText(getResources().getStringArray(R.array.data_setting_states)[value == null ? 0 : Integer.parseInt(value)]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        state = new TextView(getActivity());
        state.setPadding(16, 16, 16, 16);
        refresh();
        return state;
    }
}
