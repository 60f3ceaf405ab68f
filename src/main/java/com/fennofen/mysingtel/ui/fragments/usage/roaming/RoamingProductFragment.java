/*
 * Lists roaming plans in an always-expanded list and routes a chosen plan to the next step of the
 * purchase flow. The plan groups come from the fragment arguments or, when absent, from
 * RoamingService.getPlans on resume; either way setViewData builds the adapter and then runs
 * executeRoute, whose hook here handles a "detail" path. Tapping a plan row or following the route
 * calls showPlanDetail, which fetches the product and, for a country-scoped screen, additional
 * info. The result picks one of the on-behalf, start calendar, end calendar, confirm, destination
 * or redemption screens. mGroups, mCountry and selectedCountry are filled in onCreate and read
 * later by these callbacks.
 */
package com.fennofen.mysingtel.ui.fragments.usage.roaming;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.LogData;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingAdditionalInfo;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingPlan;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingProduct;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingProductGroup;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingProductOption;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingSubGroup;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.service.RoamingService;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.adapter.RoamingPlansListAdapter;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.ui.fragments.BaseRouteFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.DateUtil;
import com.fennofen.mysingtel.util.RoutePaths;
import com.fennofen.mysingtel.util.StringUtility;

import java.util.Calendar;
import java.util.Date;

public class RoamingProductFragment extends BaseRouteFragment implements RoutePaths.List {
    /**
     * Bundle keys shared by getInstance, onCreate, onResume and the reload analytics call.
     */
    private static final String ARGS_COUNTRY = "args_country";
    private static final String ARGS_PLAN = "args_plan";
    private static final String ARGS_COUNTRY_NAME = "args_country_name";
    RoamingSubGroup mCountry;
    RoamingProductGroup mGroups;

    ExpandableListView elvPlans;
    LinearLayout llNoData;
    Button btnReload;

    RoamingPlansListAdapter roamingPlansListAdapter;

    /**
     * Set to true in onCreate whenever an arguments bundle exists, which getInstance always
     * supplies. It makes showPlanDetail derive an option code and request additional info.
     */
    boolean selectedCountry = false;

    /**
     * Passed to each adapter built in setViewData, so a tapped plan row opens the same detail flow
     * as a routed "detail" path.
     */
    private RoamingPlansListAdapter.onItemClickListener mViewPlanClickListener = new RoamingPlansListAdapter.onItemClickListener() {
        @Override
        public void onClick(RoamingPlan plan) {
            showPlanDetail(plan);
        }
    };

    /**
     * Keeps the country, the plan groups and the display name in the arguments bundle; the
     * fragment reads them back in onCreate and onResume. A null groups value makes onResume fetch
     * the plans from the service.
     */
    public static RoamingProductFragment getInstance(RoamingSubGroup country, RoamingProductGroup groups, String countryName) {
        RoamingProductFragment fragment = new RoamingProductFragment();

        Bundle args = new Bundle();
        args.putParcelable(ARGS_COUNTRY, country);
        args.putParcelable(ARGS_PLAN, groups);
        args.putString(ARGS_COUNTRY_NAME, countryName);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fragments built without getInstance have no arguments, so mCountry and mGroups stay null
        // and selectedCountry stays false.
        if (getArguments() != null) {
            mCountry = getArguments().getParcelable(ARGS_COUNTRY);
            mGroups = getArguments().getParcelable(ARGS_PLAN);
            selectedCountry = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_roaming_product, container, false);
        initViews(view);
        AnalyticTracker.trackByScreenName(getActivity(), "Mobile - Roaming - Roaming Plans by plan");
        return view;
    }

    private void fetchData() {
        showProgressDialog();
        // Shows a progress dialog for the request; each callback hides it, so a request must not
        // return without hiding it.
        RoamingService.getPlans()
                .setSuccessListener(new IService.OnSuccessListener<RoamingProductGroup>() {
                    @Override
                    public void onSuccess(RoamingProductGroup result) {
                        llNoData.setVisibility(View.GONE);
                        elvPlans.setVisibility(View.VISIBLE);
                        // The fetched groups replace mGroups, so later resumes rebuild from them
                        // without fetching again.
                        mGroups = result;
                        setViewData();
                        hideProgressDialog();
                    }
                }).setFailListener(new IService.OnFailListener() {
            @Override
            public void onFail(Response response) {
                hideProgressDialog();
                // Response codes 3 and 2001 go to the activity's session timeout handling. Any
                // other failure, including a null response, shows the no-data panel with its
                // reload button in place of the list.
                if (response != null && (response.getCode() == 3 || response.getCode() == 2001))
                    ((MainActivity) getActivity()).sessionTimeout();
                else {
                    llNoData.setVisibility(View.VISIBLE);
                    elvPlans.setVisibility(View.GONE);
                }
            }
        }).execute();
    }

    private void initViews(View view) {
        // The reload button sits inside the no-data panel, so it is looked up from that panel.
        llNoData = (LinearLayout)view.findViewById(R.id.noData);
        btnReload = (Button)llNoData.findViewById(R.id.btnReload);

        elvPlans = (ExpandableListView) view.findViewById(R.id.elvPlans);
        // Consume group clicks so groups can't be collapsed
        elvPlans.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event label joins the fixed screen name with the country name argument, and
                // it is sent only when arguments exist.
                if (getArguments()!=null){
                    AnalyticTracker.trackByEventName(getActivity(),"reload button tapped","Mobile - Roaming - Roaming Plans by plan"+(getArguments()!= null? getArguments().getString(ARGS_COUNTRY_NAME):""),"button_press");
                }

                fetchData();
            }
        });
    }

    private void setViewData() {
        // A new adapter is built on every call from the current mGroups, which must be non-null
        // here. onResume and a successful fetch are the two callers.
        roamingPlansListAdapter = new RoamingPlansListAdapter(mGroups.getSubgroups(), getActivity(), mViewPlanClickListener);
        elvPlans.setAdapter(roamingPlansListAdapter);
        executeRoute();
    }

    private void showPlanDetail(final RoamingPlan plan) {
        LogData.productName = plan.getHeader();
        AnalyticTracker.trackByEventName(getActivity(),"Show plan detail","Mobile - Roaming Plan- Plan details"+plan.getHeader(),"button_press");
        // A plan with a non-empty flag or price is a purchasable product, so its full info is
        // fetched first. A plan with both empty goes straight to the data roam redemption screen.
        if (!StringUtility.isEmptyString(plan.getFlag()) || !StringUtility.isEmptyString(plan.getPrice())) {
            showProgressDialog();
            String itemId = plan.getItemid();
            RoamingService.getPlanInfo(itemId).setSuccessListener(

                    new IService.OnSuccessListener<RoamingProduct>() {
                        @Override
                        public void onSuccess(final RoamingProduct product) {
                            hideProgressDialog();
                            if (selectedCountry) {
                                // Uses the plan's own code and falls back to the country's
                                // subgroup id when that code is empty.
                                final String optionCode = StringUtility.isEmptyString(plan.getCode()) ? mCountry.getSubgroupid() : plan.getCode();
                                RoamingService.getAdditionalInfo(product.getProductCode(), product.getProductType(), optionCode)
                                        .setSuccessListener(new IService.OnSuccessListener<RoamingAdditionalInfo>() {
                                            @Override
                                            public void onSuccess(RoamingAdditionalInfo result) {
                                                hideProgressDialog();
                                                // A non-empty option code from the service overrides
                                                // the locally chosen one.
                                                String resolvedOptionCode = StringUtility.isEmptyString(result.getOptionCode()) ? optionCode : result.getOptionCode();

                                                RoamingProductOption roamingProductOption = new RoamingProductOption(resolvedOptionCode);
                                                // Copies the additional info onto the product, so
                                                // the branch checks below that read
                                                // product.getForeignDate() see the service's foreign
                                                // date.
                                                product.setForeignDate(result.getForeignDate());
                                                product.setSubscribeOnBehalfList(result.getSubscribeOnBehalfList());
                                                product.setDisplay(result.getConfirmationMessage());

                                                Date startDate = null;
                                                Date endDate = null;
                                                // The end date is the start date, parsed as
                                                // "yyyyMMdd HHmmss", plus totalDays calendar days.
                                                // For example, with totalDays of 5 it falls five
                                                // days after the start, at the same time of day.
                                                if (result.getForeignDate() != null) {
                                                    startDate = DateUtil.toDate(result.getForeignDate().getStartDate(), "yyyyMMdd HHmmss");
                                                    Calendar cal = Calendar.getInstance();
                                                    cal.setTime(startDate);
                                                    cal.add(Calendar.DATE, result.getForeignDate().getTotalDays());
                                                    endDate = cal.getTime();
                                                }

                                                BaseFragment fragment;
                                                // The checks run in order: a non-empty on-behalf
                                                // list always wins, then a missing foreign date
                                                // shows a generic error without navigating, then a
                                                // required start date, then a required end date, and
                                                // otherwise confirmation with both dates.
                                                if (result.getSubscribeOnBehalfList() != null && result.getSubscribeOnBehalfList().size() > 0) {
                                                    fragment = RoamingOnBehalfFragment.getInstance(plan, product, roamingProductOption, "");
                                                } else if (product.getForeignDate() == null) {
                                                    showMessage(R.string.exception_other);
                                                    return;
                                                } else if (product.getForeignDate().isStartDateRequire()) {
                                                    fragment = RoamingCalendarStartFragment.getInstance(plan, product, roamingProductOption, "", "");
                                                } else if (product.getForeignDate().isEndDateRequire()) {
                                                    // startDate is set here, because the null foreign
                                                    // date case has already returned and the product's
                                                    // foreign date came from the same result.
                                                    fragment = RoamingCalendarEndFragment.getInstance(startDate.getTime(), plan, product, roamingProductOption, "", "");
                                                } else {
                                                    fragment = RoamingConfirmFragment.getInstance(startDate.getTime(), endDate.getTime(), plan, product, roamingProductOption, "", "");
                                                }

                                                // Navigation happens only when the host is
                                                // MainActivity; otherwise the screen silently stays
                                                // put.
                                                if (getActivity() instanceof MainActivity) {
                                                    ((MainActivity) getActivity()).switchFragment(fragment, true);
                                                }
                                            }
                                        }).setFailListener(new IService.OnFailListener() {
                                    @Override
                                    public void onFail(Response response) {
                                        hideProgressDialog();
                                        if (getActivity() instanceof MainActivity) {
                                            ((MainActivity) getActivity()).handleFailed(response);
                                        }
                                    }
                                }).execute();
                            } else {
                                Fragment fragment;
                                // Without a selected country, a product with options goes to
                                // destination selection before any on-behalf or date handling.
                                if (product.getOptions() != null && product.getOptions().size() > 0 && !selectedCountry) {
                                    fragment = RoamingDestinationFragment.getInstance(plan, product, "");
                                } else if (product.getSubscribeOnBehalfList() != null && product.getSubscribeOnBehalfList().size() > 0) {
                                    fragment = RoamingOnBehalfFragment.getInstance(plan, product, null, "");
                                } else if (product.getForeignDate() == null) {
                                    showMessage(R.string.exception_other);
                                    return;
                                } else if (product.getForeignDate().isStartDateRequire()) {
                                    fragment = RoamingCalendarStartFragment.getInstance(plan, product, null, "", "");
                                } else if (product.getForeignDate().isEndDateRequire()) {
                                    // Only the start date is parsed here, because the end calendar
                                    // screen takes just the start time.
                                    Date startDate = DateUtil.toDate(product.getForeignDate().getStartDate(), "yyyyMMdd HHmmss");
                                    fragment = RoamingCalendarEndFragment.getInstance(startDate.getTime(), plan, product, null, "", "");
                                } else {
                                    // Same end date rule as the country branch: the start date
                                    // plus totalDays calendar days.
                                    Date startDate = DateUtil.toDate(product.getForeignDate().getStartDate(), "yyyyMMdd HHmmss");
                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(startDate);
                                    cal.add(Calendar.DATE, product.getForeignDate().getTotalDays());
                                    Date endDate = cal.getTime();

                                    fragment = RoamingConfirmFragment.getInstance(startDate.getTime(), endDate.getTime(), plan, product, null, "", "");
                                }
                                if (getActivity() instanceof MainActivity) {
                                    ((MainActivity) getActivity()).switchFragment(fragment, true);
                                }
                            }
                        }
                    }).setFailListener(
                    new IService.OnFailListener() {
                        @Override
                        public void onFail(Response response) {
                            hideProgressDialog();
                            if (getActivity() instanceof MainActivity) {
                                ((MainActivity) getActivity()).handleFailed(response);
                            }
                        }
                    }
            ).execute();
        } else {
            if (getActivity() instanceof MainActivity) {

                if (selectedCountry) {
                    // Same option code fallback as the purchasable path: the plan code, else the
                    // country's subgroup id.
                    final String optionCode = StringUtility.isEmptyString(plan.getCode()) ? mCountry.getSubgroupid() : plan.getCode();
                    ((MainActivity) getActivity()).switchFragment(RoamingDataRoamRedemptionFragment.getInstance(plan, optionCode), true);
                } else {
                    ((MainActivity) getActivity()).switchFragment(RoamingDataRoamRedemptionFragment.getInstance(plan), true);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the action bar title to the country name passed to getInstance.
        if (getArguments() != null)
            setActionBarTitle(getArguments().getString(ARGS_COUNTRY_NAME));
        // Fetches only when no groups are held; otherwise it rebuilds the adapter from the cached
        // groups, which also runs the route again.
        if (mGroups == null)
            fetchData();
        else
            setViewData();
    }

    @Override
    public boolean onExecuteRoute() {
        if (RoutePaths.hasNextPath()) {
            final String path = RoutePaths.getNextPath();
            // The path is lowercased, so "Detail" and "DETAIL" match too.
            switch (path.toLowerCase()) {
                case "detail":
                    // The "roaming_id" query is compared case-insensitively with each plan's item
                    // id across all subgroups, and the first match opens its detail.
                    final String productId = RoutePaths.getQuery("roaming_id");
                    boolean found = false;
                    if (!StringUtility.isEmptyString(productId)) {
                        for (RoamingSubGroup group : mGroups.getSubgroups()) {
                            for (RoamingPlan plan : group.getPlansList()) {
                                if (plan.getItemid().equalsIgnoreCase(productId)) {
                                    found = true;
                                    showPlanDetail(plan);
                                    break;
                                }
                            }

                            // The inner break only leaves the plan loop, so the flag is needed to
                            // stop scanning the other subgroups.
                            if (found) {
                                break;
                            }
                        }
                    }

                    if (found) {
                        return true;
                    }
                    // An empty id or no matching plan falls through to return false and leaves the
                    // route paths untouched.
                    break;

                default:
                    // An unknown path clears every pending route path before reporting that
                    // nothing was handled.
                    RoutePaths.clear();
                    return false;
            }
        }

        return false;
    }
}
