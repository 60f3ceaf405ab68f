/*
 * Hosts Local and Roaming usage tabs in a FragmentTabHost driven by the child fragment manager.
 * Reload requests are forwarded to whichever tab fragment is currently showing. On start it
 * consumes the next route path to pick the selected tab.
 */
package com.fennofen.mysingtel.ui.fragments.usage;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.ui.fragments.usage.local.LocalFragment;
import com.fennofen.mysingtel.ui.fragments.usage.roaming.RoamingFragment;
import com.fennofen.mysingtel.ui.widgets.AvenirBookTextView;
import com.fennofen.mysingtel.util.RoutePaths;

public class MobileUsageFragment extends BaseUsageFragment implements RoutePaths.Usage {
    /**
     * This screen claims both line types listed here.
     */
    private static final String[] SUPPORT_TYPES = new String[]{"mobileline", "mobilebroadband"};
    /**
     * Created in onCreateView. Before that it is null, which getFragmentTabHost also returns.
     */
    private FragmentTabHost mTabHost;

    /**
     * Create tab view
     */
    private static View createTabView(Context context, String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_item, null);
        TextView tv = (TextView) view.findViewById(R.id.tabText);
        tv.setText(text);
        return view;
    }

    public TabHost getFragmentTabHost() {
        return mTabHost;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabs, container, false);
        mTabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
        // Setup must come before addTab. The order of the addTab calls fixes the indexes that
        // onExecuteRoute uses: Local is 0 and Roaming is 1.
        mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);
        mTabHost.addTab(setupTab(new AvenirBookTextView(getActivity()), "Local"), LocalFragment.class, null);
        mTabHost.addTab(setupTab(new AvenirBookTextView(getActivity()), "Roaming"), RoamingFragment.class, null);
        mTabHost.getTabWidget().setDividerDrawable(null);
        return view;
    }


    /**
     * Get tab spec
     */
    private TabHost.TabSpec setupTab(final View view, final String tag) {
        View tabview = createTabView(mTabHost.getContext(), tag);
        // The tag serves as both the spec's tag and the label shown on the tab.
        return mTabHost.newTabSpec(tag).setIndicator(tabview).setContent(new TabHost.TabContentFactory() {

            @Override
            public View createTabContent(String tag) {
                return view;
            }
        });
    }

    @Override
    public void refreshData(boolean isForce) {
        // Only the fragment currently in realtabcontent is refreshed. Any other fragment type, or
        // no fragment yet, is ignored.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.realtabcontent);
        if (fragment instanceof LocalFragment) {
            ((LocalFragment) fragment).refreshData(isForce);
        } else if (fragment instanceof RoamingFragment) {
            ((RoamingFragment) fragment).refreshData(isForce);
        }
    }

    @Override
    public String[] getSupportTypes() {
        return SUPPORT_TYPES;
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView has added the tabs, so setCurrentTab has tabs to choose from.
        executeRoute();
    }

    @Override
    public boolean onExecuteRoute() {
        boolean executed = false;
        // The next path is matched without case; for example, "ROAMING" selects tab 1. An unknown
        // path clears all remaining paths. No path or an unknown one returns false.
        if (RoutePaths.hasNextPath()) {
            String path = RoutePaths.getNextPath();
            switch (path.toLowerCase()) {
                case "roaming":
                    executed = true;
                    mTabHost.setCurrentTab(1);
                    break;
                case "local":
                    executed = true;
                    mTabHost.setCurrentTab(0);
                    break;
                default:
                    RoutePaths.clear();
            }
        }
        return executed;
    }

}
