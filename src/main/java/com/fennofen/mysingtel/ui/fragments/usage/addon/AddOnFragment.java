package com.fennofen.mysingtel.ui.fragments.usage.addon;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.listener.OnListCountChangedListener;
import com.fennofen.mysingtel.ui.fragments.BaseRouteFragment;
import com.fennofen.mysingtel.ui.widgets.AvenirBookTextView;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.RoutePaths;

/**
 * Hosts two tabs: "All" at index 0 and "My" at index 1. A route can choose which tab opens first.
 */
public class AddOnFragment extends BaseRouteFragment implements OnListCountChangedListener, RoutePaths.AddOns {
    public static final String ARGS_SUB_GROUP_ID = "args_sub_group_id";
    /**
     * A FragmentTabHost is a special kind of TabHost that not only manages the Tab objects but also
     * associates each tab with a Fragment object. Working with fragments in a tabbed interface can
     * be tricky because Fragments are good at caching themselves to avoid work.
     * If that were not the case, and a Fragment did all of its work in onCreateView(),
     * then when a user selected a new tab, the new fragment's onCreateView() would be called.
     * The Fragment that was leaving, however, would still be around, due to the caching,
     * and all its UI would be created. That would be wasted work, since the fragment is no longer visible.
     * With FragmentTabHost, when a tab is selected, the onCreateView() method is activated only if the
     * Fragment is new and never instantiated before. Otherwise, the fragment is simply redisplayed.
     * On the other hand, when a tab is left, onDestroyView() is called, which frees up the Fragment's
     * UI while keeping around the Fragment itself in a "stopped" state so that it can be quickly
     * redisplayed when selected again.
     */
    private FragmentTabHost mTabHost;
    Bundle bundle;
    /**
     * -1 means no route chose a tab, so onStart leaves the FragmentTabHost on its default tab.
     */
    int currentTabIndex = -1;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment AddOnFragment.
     */
    public static AddOnFragment getInstance(String subGroupId) {
        AddOnFragment fragment = new AddOnFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_SUB_GROUP_ID, subGroupId);
        fragment.setArguments(args);
        return fragment;
    }

    // Inflates the tab indicator view with the given title
    private static View createTabView(final Context context, final String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_item, null);
        TextView tv = (TextView) view.findViewById(R.id.tabText);
        tv.setText(text);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before executeRoute because an "all" route writes its category id
        // into this same bundle.
        bundle = getArguments();
        // Routing runs before any view exists, so it only records currentTabIndex and the bundle.
        // onStart and onCreateView apply them later.
        executeRoute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tabs, container, false);
        mTabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
        mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);

        // Create the tabs (labels at the top) that switch between the primary views
        // The main thing to remember is that you must use an individual View object for each tab,
        // since each tab must have its own View object (you can't reuse one View for multiple tabs).
        mTabHost.addTab(setupTab(
                        new AvenirBookTextView(getActivity()),
                        getString(R.string.tab_addon_all)),
                AllAddOnFragment.class, bundle);
        // The order of addTab calls fixes the indices that onExecuteRoute and onListChanged rely
        // on. The All tab gets the sub group id bundle; the My tab gets no arguments.
        mTabHost.addTab(setupTab(
                        new AvenirBookTextView(getActivity()),
                        getString(R.string.tab_addon_my)),
                MyAddOnFragment.class, null);
        mTabHost.getTabWidget().setDividerDrawable(null);

        // Sets the initial "My" count from the shared list. A null list counts as zero.
        onListChanged(GlobalVariables.getMyAddOnList() == null ?
                0 : GlobalVariables.getMyAddOnList().size());

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tabs exist only after onCreateView, so a routed tab index is applied here rather than in
        // onCreate.
        if (currentTabIndex >= 0)
            mTabHost.setCurrentTab(currentTabIndex);
    }

    private TabHost.TabSpec setupTab(final View view, final String tag) {
        View tabview = createTabView(mTabHost.getContext(), tag);
        return mTabHost.newTabSpec(tag).setIndicator(tabview).setContent(
                new TabHost.TabContentFactory() {
                    public View createTabContent(String tag) {
                        return view;
                    }
                });
    }

    @Override
    public void onListChanged(int count) {
        // Child 1 is the "My" tab, so this needs onCreateView to have run. A count of 3 shows
        // "label (3)"; zero or below shows the plain label.
        TextView tv = (TextView) mTabHost.getTabWidget().getChildTabViewAt(1).findViewById(R.id.tabText);
        if (count > 0)
            tv.setText(String.format("%s (%d)", getString(R.string.tab_addon_my), count));
        else
            tv.setText(getString(R.string.tab_addon_my));
    }

    /**
     * Route Configuration
     */

    @Override
    public boolean onExecuteRoute() {
        // Path "my" selects tab 1. Path "all" selects tab 0 and stores the addon_category query as
        // ARGS_SUB_GROUP_ID, replacing any value from getInstance. Any other path clears the route
        // and returns false, as does having no path. Matching ignores case.
        boolean isRouted = false;
        if (RoutePaths.hasNextPath()) {
            String path = RoutePaths.getNextPath();
            switch (path.toLowerCase()) {
                case "my":
                    currentTabIndex = 1;
                    isRouted = true;
                    break;
                case "all":
                    currentTabIndex = 0;
                    isRouted = true;
                    String categoryId = RoutePaths.getQuery("addon_category");
                    // The bundle is null when the fragment was created without arguments.
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    bundle.putString(ARGS_SUB_GROUP_ID, categoryId);
                    break;
                default:
                    RoutePaths.clear();
                    break;
            }
        }
        return isRouted;
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(null);
    }
}
