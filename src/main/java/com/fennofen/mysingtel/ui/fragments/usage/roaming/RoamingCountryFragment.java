/*
 * Lists roaming destinations in an expandable list, with groups that cannot collapse and a search
 * box that filters the adapter. The country data is loaded once through
 * RoamingService.getCountries, which creates both mGroups and the adapter; later resumes only
 * rebind them. Choosing a country, either by tapping it or through a "detail" route with a
 * country_id, fetches that country's plans and switches to RoamingProductFragment. Route handling
 * runs from setViewData, after the data it searches has loaded.
 */
package com.fennofen.mysingtel.ui.fragments.usage.roaming;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.LogData;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingProductGroup;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingSubGroup;
import com.fennofen.mysingtel.listener.AdapterFilterListener;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.service.RoamingService;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.adapter.RoamingCountryAdapter;
import com.fennofen.mysingtel.ui.fragments.BaseRouteFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.RoutePaths;
import com.fennofen.mysingtel.util.StringUtility;

/**
 * Also provides onExecuteRoute through RoutePaths.List, so a route can open a country directly.
 */
public class RoamingCountryFragment extends BaseRouteFragment implements
        ExpandableListView.OnChildClickListener, RoutePaths.List {

    ExpandableListView lvDestinations;
    TextView tvNotFound;
    EditText etSearch;
    ImageView ivClear;
    FrameLayout flSearch;
    /**
     * Holds the full response from getCountries. The adapter shows its subgroups, and
     * onExecuteRoute searches their children by id.
     */
    RoamingProductGroup mGroups;
    /**
     * A null adapter means the data has not loaded yet, and onResume uses this to choose between
     * fetching and rebinding.
     */
    private RoamingCountryAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_romaing_country,
                container, false);
        initViews(view);

        AnalyticTracker.trackByScreenName(getActivity(),"Mobile - Roaming - Roaming Plans by destination");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume fetches the data. Later resumes, for example after returning from a
        // country's plans, rebind the data already loaded.
        if (adapter == null) {
            fetchData();
        } else {
            setViewData();
        }
    }

    private void initViews(View view) {
        flSearch = (FrameLayout) view.findViewById(R.id.flSearch);
        lvDestinations = (ExpandableListView) view
                .findViewById(R.id.lvDestinations);
        tvNotFound = (TextView) view.findViewById(R.id.tvNotFound);
        ivClear = (ImageView) view.findViewById(R.id.ivClear);
        etSearch = (EditText) view.findViewById(R.id.etSearch);

        lvDestinations.setOnChildClickListener(this);
        // groups stay expanded; swallow group clicks
        lvDestinations
                .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent,
                            View v, int groupPosition, long id) {
                        return true;
                    }
                });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticTracker.trackByEventName(getActivity(),  "clear country filter button tapped", "Mobile - Roaming - Roaming Plans by destination", "button_press");
                // Setting empty text fires the watcher, which hides this button and resets the
                // filter to the empty string.
                etSearch.setText("");
            }
        });
    }

    private void fetchData() {
        showProgressDialog();
        RoamingService
                .getCountries()
                .setSuccessListener(
                        new IService.OnSuccessListener<RoamingProductGroup>() {
                            @Override
                            public void onSuccess(RoamingProductGroup result) {
                                hideProgressDialog();
                                mGroups = result;
                                // The adapter is built over the subgroups of the loaded response
                                // and reports filter results to adapterFilterListener.
                                adapter = new RoamingCountryAdapter(
                                        getActivity(), mGroups.getSubgroups(),
                                        adapterFilterListener);
                                setViewData();
                            }
                        })
                .setFailListener(new IService.OnFailListener() {
                    @Override
                    public void onFail(Response result) {
                        hideProgressDialog();
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).handleFailed(result);
                        }
                    }
                }).execute();
    }

    private void setViewData() {
        // The adapter is attached and search is enabled before the route runs, because a "detail"
        // route searches mGroups.
        lvDestinations.setAdapter(adapter);
        etSearch.addTextChangedListener(mSearchTextChangedListener);
        executeRoute();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
            int groupPosition, int childPosition, long id) {
        // Each child row carries the adapter's ViewHolder as its tag, and the tapped country comes
        // from that holder. Returning true marks the click as handled.
        RoamingCountryAdapter.ViewHolder holder = (RoamingCountryAdapter.ViewHolder) v
                .getTag();
        showCountryDetail(holder.getCountry());
        return true;
    }

    private void showCountryDetail(final RoamingSubGroup item) {
        showProgressDialog();
		// The static LogData.countryName is set to the chosen country before the request, so it is
		// set whether the request succeeds or fails.
		LogData.countryName = item.getDescription();
        AnalyticTracker.trackByEventName(getActivity(), "selected[" + item.getDescription() + "]"
                , "Mobile - Roaming - Roaming Plans by destination", "item_click");
        RoamingService
                .getPlanByCountry(item.getPlansList().get(0).getItemid(),
                        item.getSubgroupid())
                .setSuccessListener(
                        new IService.OnSuccessListener<RoamingProductGroup>() {
                            @Override
                            public void onSuccess(RoamingProductGroup result) {
                                hideProgressDialog();
                                if (getActivity() instanceof MainActivity) {
                                    MainActivity activity = (MainActivity) getActivity();
                                    // The plans response is passed on together with the country,
                                    // and the country's description is used as the title.
                                    activity.switchFragment(
                                            RoamingProductFragment.getInstance(
                                                    item, result,
                                                    item.getDescription()),
                                            true);
                                }
                            }
                        })
                .setFailListener(new IService.OnFailListener() {
                    @Override
                    public void onFail(Response result) {
                        hideProgressDialog();
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).handleFailed(result);
                        }
                    }
                }).execute();
    }

    private TextWatcher mSearchTextChangedListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // The clear icon is shown only while there is search text.
            if (s.length() == 0) {
                ivClear.setVisibility(View.GONE);
            } else {
                ivClear.setVisibility(View.VISIBLE);
            }
            // Filtering reports its outcome through adapterFilterListener rather than through a
            // return value.
            adapter.getFilter().filter(s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private AdapterFilterListener adapterFilterListener = new AdapterFilterListener() {
        @Override
        public void OnAdapterFiltered(Object result, int length) {
            // The not-found message appears only when the filter leaves zero entries.
            tvNotFound.setVisibility(length > 0 ? View.GONE : View.VISIBLE);
        }
    };

    @Override
    public boolean onExecuteRoute() {
        boolean isConsumed = false;
        if (RoutePaths.hasNextPath()) {
            // The next path segment is lowercased, so "Detail" and "DETAIL" both match. Any other
            // segment clears the whole route.
            switch (RoutePaths.getNextPath().toLowerCase()) {
            case "detail":
                RoamingSubGroup subGroup=null;
               // The country_id query is matched against the children of every subgroup, ignoring
               // case. The labelled break leaves both loops at the first match.
               String countryID = RoutePaths.getQuery("country_id");
                if(!StringUtility.isEmptyString(countryID)){
                    java.util.List<RoamingSubGroup> mGroupRoamingSubs = mGroups.getSubgroups();
                    loop: for(RoamingSubGroup roamingGroup: mGroupRoamingSubs){
                        java.util.List<RoamingSubGroup> mSubGroupRoaming = roamingGroup.getChild();
                        for(RoamingSubGroup roamingSubGroup: mSubGroupRoaming)    {
                            if(roamingSubGroup.getSubgroupid().equalsIgnoreCase(countryID)){
                                subGroup = roamingSubGroup;
                                break loop;
                            }
                        }
                    }
                }
                // With no id or no match, the route is neither consumed nor cleared.
                if(subGroup!=null) {
                    showCountryDetail(subGroup);
                    isConsumed = true;
                }
                break;
            default:
                RoutePaths.clear();
                break;
            }
        }
        return isConsumed;
    }
}
