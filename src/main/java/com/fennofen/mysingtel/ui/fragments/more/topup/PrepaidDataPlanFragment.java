/*
 * Shows the plans of one prepaid top-up category in an expandable list and forwards a tapped plan
 * to the number-entry screen. The category comes in as a Parcelable argument from newInstance and
 * is read back in onCreate. setView then builds the adapter from the category's social data plans,
 * and onResume uses it for the title. Tapping a child reads the product from the view's holder tag
 * and passes it to PrepaidNumberFragment through MainActivity.switchFragment, together with the
 * category's confirm and display messages.
 */
package com.fennofen.mysingtel.ui.fragments.more.topup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.more.topup.TopupPrepaidCategory;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.adapter.PrepaidDataPlanAdapter;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;

public class PrepaidDataPlanFragment extends BaseFragment {
    /**
     * Bundle key under which newInstance stores the category and onCreate reads it back.
     */
    private static final String ARG_OPTION = "args_option";

    private PrepaidDataPlanAdapter adapter;

    ExpandableListView lvDataPlans;

    private TopupPrepaidCategory category;

    /**
     * The category travels in the argument Bundle rather than a constructor parameter, so the
     * system can restore it when it recreates the fragment through the empty constructor.
     */
    public static PrepaidDataPlanFragment newInstance(TopupPrepaidCategory option) {
        PrepaidDataPlanFragment fragment = new PrepaidDataPlanFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_OPTION, option);
        fragment.setArguments(args);
        return fragment;
    }

    public PrepaidDataPlanFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            category = getArguments().getParcelable(ARG_OPTION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_prepaid_data_plan, container, false);
        // Runs after onCreate has set category, which setView needs for the adapter's plan list.
        setView(view);

        AnalyticTracker.trackByScreenName(getActivity(), "More - Topup prepaid - Top Up / Buy Data Plans / Buy Social Plans");
        return view;
    }


    public void setView(View view){
        lvDataPlans = (ExpandableListView) view.findViewById(R.id.lvDataPlans);
        adapter = new PrepaidDataPlanAdapter(category.getSocialDataPlans(), getActivity());
        lvDataPlans.setAdapter(adapter);

        //click listener for child
        lvDataPlans.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // Child rows carry the adapter's ChildViewHolder as their tag; its product is the
                // plan that was tapped.
                final PrepaidDataPlanAdapter.ChildViewHolder holder = (PrepaidDataPlanAdapter.ChildViewHolder) v.getTag();

                AnalyticTracker.trackByEventName(getActivity(), holder.product.getDescription(),
                        "More - Topup prepaid - Top Up / Buy Data Plans / Buy Social Plans","item_click");

                //forward to NumberFragment
                PrepaidNumberFragment fragment = PrepaidNumberFragment.newInstance(holder.product,
                        category.getConfirmMessage(), category.getDisplayMessage());
                // Navigation happens only when the host is MainActivity; under any other host the
                // tap is tracked and nothing else happens.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).switchFragment(fragment, true);
                }
                // Returning true marks the child click as handled.
                return true;
            }
        });

        //set no click listener for group view
        lvDataPlans.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes every group tap, so the list's default expand or
                // collapse on tap does not happen.
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on each resume, so it reappears whenever this fragment returns to
        // the foreground.
        setActionBarTitle(category.getTitle());
    }
}
