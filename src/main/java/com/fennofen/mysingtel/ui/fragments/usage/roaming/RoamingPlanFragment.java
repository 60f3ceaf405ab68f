package com.fennofen.mysingtel.ui.fragments.usage.roaming;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.ui.fragments.BaseRouteFragment;
import com.fennofen.mysingtel.util.RoutePaths;

/**
 * The roaming plans, by destination (RoamingCountryFragment) and by plan (RoamingProductFragment
 * with every plan). Route "country" selects the first tab, "product" the second; the tab's screen
 * then takes the rest of the route.
 */
public class RoamingPlanFragment extends BaseRouteFragment implements RoutePaths.RoamingPlan {
    private FragmentTabHost mTabHost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabs, container, false);
        mTabHost = view.findViewById(android.R.id.tabhost);
        mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);
        addTab(inflater, "By Destination", RoamingCountryFragment.class);
        addTab(inflater, "By Plan", RoamingProductFragment.class);
        mTabHost.getTabWidget().setDividerDrawable(null);
        return view;
    }

    private void addTab(LayoutInflater inflater, String title, Class<?> fragment) {
        View tab = inflater.inflate(R.layout.tab_item, null);
        ((TextView) tab.findViewById(R.id.tabText)).setText(title);
        mTabHost.addTab(mTabHost.newTabSpec(title).setIndicator(tab), fragment, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tabs exist once onCreateView has run.
        executeRoute();
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle("Roaming Plans");
    }

    @Override
    public boolean onExecuteRoute() {
        if (!RoutePaths.hasNextPath()) return false;
        switch (RoutePaths.getNextPath()) {
            case COUNTRY:
                mTabHost.setCurrentTab(0);
                return true;
            case PRODUCT:
                mTabHost.setCurrentTab(1);
                return true;
            default:
                RoutePaths.clear();
                return false;
        }
    }
}
