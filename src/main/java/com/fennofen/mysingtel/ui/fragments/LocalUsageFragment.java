package com.fennofen.mysingtel.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fennofen.mysingtel.domain.LocalUsage;
import com.fennofen.mysingtel.ui.adapters.RowAdapter;
import com.fennofen.mysingtel.util.AppConfig;

/** The usage tab's local page: the line's local usages as last fetched (AccountFetchTask). */
public class LocalUsageFragment extends BaseFragment {
    private ListView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ListView(getActivity());
        refresh();
        return list;
    }

    public final void refresh() {
        if (list == null || AppConfig.getLocalUsages() == null) return;
        list.setAdapter(new RowAdapter<LocalUsage>(getActivity(), AppConfig.getLocalUsages()) {
            @Override
            protected String line1(LocalUsage usage) {
                return usage.getUsageDetail();
            }

            @Override
            protected String line2(LocalUsage usage) {
                return usage.getUsageAmount() + " / " + usage.getAllowanceText();
            }
        });
    }
}
