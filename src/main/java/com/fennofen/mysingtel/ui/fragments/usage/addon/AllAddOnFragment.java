/*
 * Lists every add-on bundle, grouped, in a pull-to-refresh expandable list, with a spinner of
 * categories that filters it. The list of groups is cached in GlobalVariables: onResume draws from
 * the cache when it is present and fetches it otherwise, and each successful fetch stores the new
 * list and rebuilds both adapters. Choosing a category filters the list by sub-group id. Tapping a
 * bundle opens the roaming plan screen, the options screen or the detail screen, depending on the
 * bundle, and records the scroll position so that it can be restored on return. A "detail" route
 * opens a bundle chosen by its addon_id.
 */
package com.fennofen.mysingtel.ui.fragments.usage.addon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.addon.AddOnBundle;
import com.fennofen.mysingtel.domain.addon.AddOnBundleDetail;
import com.fennofen.mysingtel.domain.addon.AddOnBundleFilter;
import com.fennofen.mysingtel.domain.addon.AddOnBundleGroup;
import com.fennofen.mysingtel.domain.addon.AddOnSubBundle;
import com.fennofen.mysingtel.service.AddOnService;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.adapter.AddOnCategoryAdapter;
import com.fennofen.mysingtel.ui.adapter.AllAddOnAdapter;
import com.fennofen.mysingtel.ui.fragments.BaseRouteFragment;
import com.fennofen.mysingtel.ui.fragments.usage.roaming.RoamingPlanFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.ResponseCode;
import com.fennofen.mysingtel.util.RoutePaths;
import com.fennofen.mysingtel.util.StringUtility;

import java.util.ArrayList;
import java.util.List;

public class AllAddOnFragment extends BaseRouteFragment implements AdapterView.OnItemSelectedListener, View.OnClickListener, RoutePaths.List {
    /**
     * Bundle type, compared without case, for bundles that need a sub-bundle fetch and the options
     * screen.
     */
    private static final String GROUP_TYPE = "group";
    PullToRefreshExpandableListView lvProduct;
    AllAddOnAdapter adapter;
    LinearLayout llContent;
    LinearLayout llNoData;
    AddOnCategoryAdapter categoryAdapter;
    Spinner spnOptions;
    /**
     * The category value to preselect, first taken from the arguments and then replaced by each
     * spinner selection.
     */
    String keyword;
    /**
     * The first visible row and its pixel offset, saved on a tap and passed to setSelectionFromTop
     * when the list is shown again.
     */
    int selection;
    int top;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            keyword = getArguments().getString(AddOnFragment.ARGS_SUB_GROUP_ID);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A cached list means no network call here; the view is rebuilt and the saved scroll is
        // reapplied.
        if (GlobalVariables.getAllAddOnList() != null) {
            setViewData();
            lvProduct.getRefreshableView().setSelectionFromTop(selection, top);
        } else {
            showProgressDialog();
            // With no cache, a fetch runs with forceRefresh false; the progress dialog is hidden
            // in either callback.
            refreshData(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_addon_all, container, false);
        initViews(view);
        AnalyticTracker.trackByScreenName(getActivity(), "Mobile - All add-ons");
        return view;
    }

    private void initViews(View view) {
        view.findViewById(R.id.btnReload).setOnClickListener(this);
        llContent = (LinearLayout) view.findViewById(R.id.llContent);
        llNoData = (LinearLayout) view.findViewById(R.id.noData);
        spnOptions = (Spinner) view.findViewById(R.id.spnOptions);
        spnOptions.setOnItemSelectedListener(this);
        // Allows the spinner to take focus when touched.
        spnOptions.setFocusableInTouchMode(true);

        lvProduct = (PullToRefreshExpandableListView) view.findViewById(R.id.lvProducts);
        lvProduct.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // A pull always forces a fresh fetch.
                refreshData(true);
            }
        });
    }

    private void setViewData() {
        llContent.setVisibility(View.VISIBLE);
        llNoData.setVisibility(View.GONE);
        // Both adapters are rebuilt from the cached list each time, so getFilterData and the list
        // always reflect the same data.
        categoryAdapter = new AddOnCategoryAdapter(getActivity(), getFilterData());
        spnOptions.setAdapter(categoryAdapter);

        adapter = new AllAddOnAdapter(getActivity(), GlobalVariables.getAllAddOnList(), onItemClickListener, lvProduct.getRefreshableView());
        ExpandableListView lv = lvProduct.getRefreshableView();

        lv.setDividerHeight(0);
        lv.setAdapter(adapter);
        // The earlier scroll position is reapplied only when the adapter reports that every group
        // is expanded.
        if (adapter.isAllGroupExpanded()) {
            lvProduct.getRefreshableView().setSelectionFromTop(selection, top);
        }

        if (!StringUtility.isEmptyString(keyword)) {
            // The spinner entry whose value matches keyword, ignoring case, is preselected; with
            // no match the selection stays at the first entry, "All".
            for (int i = 0; i < categoryAdapter.getCount(); i++) {
                if (keyword.equalsIgnoreCase(categoryAdapter.getItem(i).getValue())) {
                    spnOptions.setSelection(i);
                    break;
                }
            }
        }
        // The route is handled after the list and the spinner are bound, so onExecuteRoute can
        // search the cached list.
        executeRoute();
    }

    private void refreshData(final boolean forceRefresh) {
        AddOnService.getBundles(forceRefresh).
                setSuccessListener(new IService.OnSuccessListener<List<AddOnBundleGroup>>() {
                    @Override
                    public void onSuccess(List<AddOnBundleGroup> result) {
                        GlobalVariables.setAllAddOnList(result);
                        hideProgressDialog();
                        // The pull indicator is stopped in both callbacks, whether the fetch began
                        // with a pull, a reload or onResume.
                        lvProduct.onRefreshComplete();
                        setViewData();
                    }
                }).setFailListener(new IService.OnFailListener() {
            @Override
            public void onFail(Response result) {
                hideProgressDialog();
                lvProduct.onRefreshComplete();
                // Codes 3 and 2001 end the session through MainActivity, and FORCE_UPGRADE goes to
                // handleFailed.
                if (result != null && (result.getCode() == 3 || result.getCode() == 2001)) {
                    ((MainActivity) getActivity()).sessionTimeout();
                } else if (result != null && result.getCode() == ResponseCode.FORCE_UPGRADE) {
                    ((MainActivity) getActivity()).handleFailed(result);
                } else {
                    // Every other failure, a null result included, hides the list and shows the
                    // no-data panel with its reload button.
                    llContent.setVisibility(View.GONE);
                    llNoData.setVisibility(View.VISIBLE);
                }
            }
        }).execute();
    }

    private void showAddOnDetail(final AddOnBundle bundle) {
        // The bundle with id "GROUP_001" opens RoamingPlanFragment directly, without a service
        // call or a progress dialog.
        if (!bundle.getItemId().equalsIgnoreCase("GROUP_001")) {
            showProgressDialog();
            if (bundle.getType().equalsIgnoreCase(GROUP_TYPE)) {
                // Group bundles fetch their sub-bundle by product type and item id, and then open
                // the options screen with the parent bundle and the result.
                AddOnService.getSubBundles(bundle.getProductType(), bundle.getItemId()).setSuccessListener(new IService.OnSuccessListener<AddOnSubBundle>() {
                    @Override
                    public void onSuccess(AddOnSubBundle result) {
                        hideProgressDialog();
                        ((MainActivity) getActivity()).switchFragment(AddOnOptionsFragment.getInstance(bundle, result), true);

                    }
                }).setFailListener(new IService.OnFailListener() {
                    @Override
                    public void onFail(Response result) {
                        hideProgressDialog();
                        ((MainActivity) getActivity()).handleFailed(result);
                    }
                }).execute();
            } else {
                // Other bundles fetch their detail by item id; blank title, price summary and
                // product code are filled from the bundle's header, price and item id.
                AddOnService.getBundleDetail(bundle.getItemId()).setSuccessListener(new IService.OnSuccessListener<AddOnBundleDetail>() {
                    @Override
                    public void onSuccess(AddOnBundleDetail result) {
                        if (StringUtility.isEmptyString(result.getTitle())) {
                            result.setTitle(bundle.getHeader());
                        }
                        if (StringUtility.isEmptyString(result.getTextPriceSummary())) {
                            result.setTextPriceSummary(bundle.getPrice());
                        }
                        if (StringUtility.isEmptyString(result.getProductCode())) {
                            result.setProductCode(bundle.getItemId());
                        }
                        hideProgressDialog();
                        AddOnDetailsFragment fragment = AddOnDetailsFragment.getInstance(result, null);
                        ((MainActivity) getActivity()).switchFragment(fragment, true);
                    }
                }).setFailListener(new IService.OnFailListener() {
                    @Override
                    public void onFail(Response result) {
                        hideProgressDialog();
                        ((MainActivity) getActivity()).handleFailed(result);
                    }
                }).execute();
            }
        } else {
            RoamingPlanFragment fragment = new RoamingPlanFragment();
            ((MainActivity) getActivity()).switchFragment(fragment, true);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        AddOnBundleFilter item = categoryAdapter.getItem(position);
        // The adapter records the selected index and is refreshed so that the spinner rows redraw
        // to match it.
        categoryAdapter.setSelectedIndex(position);
        categoryAdapter.notifyDataSetChanged();
        keyword = item.getValue();
        // Filtering uses the chosen category's value, which is the group's sub-group id, or the
        // first entry's value for "All".
        adapter.getFilter().filter(keyword);
        View currentFocusedView = getActivity().getCurrentFocus();
        if (currentFocusedView instanceof Spinner) {
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private AllAddOnAdapter.onItemClickListener onItemClickListener = new AllAddOnAdapter.onItemClickListener() {
        @Override
        public void onClick(final AddOnBundle bundle, int groupPositon, int childPosition) {
            AnalyticTracker.trackByEventName(getActivity(), "Selected[" + bundle.getItemId() + "]", "Mobile - All add-ons", "item_click");
            // The scroll state is saved after the detail request has started; the callbacks are
            // asynchronous, so it is stored before the screen switches.
            showAddOnDetail(bundle);
            selection = lvProduct.getRefreshableView().getFirstVisiblePosition();
            View v = lvProduct.getRefreshableView().getChildAt(0);
            // For example, with row 4 first visible, its top at 30 px and a top padding of 10 px,
            // selection is 4 and top is 20, so that row is later placed 20 px below the list's top
            // edge.
            top = (v == null) ? 0 : (v.getTop() - lvProduct.getRefreshableView().getPaddingTop());
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnReload:
                AnalyticTracker.trackByEventName(getActivity(), "reload button tapped", "Mobile - All add-ons", "button_press");
                showProgressDialog();
                // Reload forces a fresh fetch, the same as a pull.
                refreshData(true);
                break;
        }
    }

    /////////////////////////////////////////////
    /////////////////////// Helper Methods
    ////////////////////////////
    private ArrayList<AddOnBundleFilter> getFilterData() {
        // The list holds one "All" entry followed by one entry per group, labelled by the group
        // description and valued by its sub-group id, so three groups give four entries. It reads
        // the cache directly and is only called from setViewData.
        ArrayList<AddOnBundleFilter> temp = new ArrayList<>();
        temp.add(new AddOnBundleFilter("All", ""));
        for (AddOnBundleGroup item : GlobalVariables.getAllAddOnList()) {
            temp.add(new AddOnBundleFilter(item.getDescription(), item.getSubGroupId()));
        }
        return temp;
    }

    @Override
    public void onPause() {
        // The pull indicator is stopped when the fragment pauses, so it is not left running.
        lvProduct.onRefreshComplete();
        super.onPause();
    }


    /**
     * Route Configuration
     */

    @Override
    public boolean onExecuteRoute() {
        boolean isRouted = false;
        if (RoutePaths.hasNextPath()) {
            String path = RoutePaths.getNextPath();
            switch (path.toLowerCase()) {
                // The "detail" route searches every group, in order, for a bundle whose item id
                // equals addon_id, ignoring case; isFound breaks out of both loops at the first
                // match.
                case "detail":
                    String addOnId = RoutePaths.getQuery("addon_id");
                    boolean isFound = false;
                    if (!StringUtility.isEmptyString(addOnId)) {
                        for (AddOnBundleGroup group : GlobalVariables.getAllAddOnList()) {
                            for (AddOnBundle bundle : group.getAddOnBundles()) {
                                if (bundle.getItemId().equalsIgnoreCase(addOnId)) {
                                    isFound = true;
                                    showAddOnDetail(bundle);
                                    break;
                                }
                            }
                            if (isFound)
                                break;
                        }
                    }
                    // The route counts as handled even when addon_id is empty or no bundle
                    // matches.
                    isRouted = true;
                    break;
                default:
                    // Unknown paths clear the pending route, and the method returns false.
                    RoutePaths.clear();
                    break;
            }
        }
        return isRouted;
    }
}
