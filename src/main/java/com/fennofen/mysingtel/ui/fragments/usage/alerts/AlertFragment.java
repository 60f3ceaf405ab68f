package com.fennofen.mysingtel.ui.fragments.usage.alerts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;

/**
 * The usage alerts, opened from the local usage's alert settings. A tab host whose one tab is the
 * alert history: no alert settings screen of this generation is in the project.
 */
public class AlertFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabs, container, false);
        FragmentTabHost tabHost = view.findViewById(android.R.id.tabhost);
        tabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);
        View tab = inflater.inflate(R.layout.tab_item, null);
        ((TextView) tab.findViewById(R.id.tabText)).setText("Alert History");
        tabHost.addTab(tabHost.newTabSpec("history").setIndicator(tab), getHistoryFragment(), null);
        tabHost.getTabWidget().setDividerDrawable(null);
        return view;
    }

    /** The history tab's screen: the local alerts' history. */
    protected Class<? extends Fragment> getHistoryFragment() {
        return AlertHistoryFragment.class;
    }

    protected String getTitle() {
        return "Alert Settings";
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(getTitle());
    }
}
