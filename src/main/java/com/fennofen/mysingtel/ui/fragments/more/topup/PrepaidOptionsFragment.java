/*
 * Lists the prepaid top-up categories and opens the plan list of the one tapped. The categories
 * are held in the static prepaidOptions field. newInstance sets that field directly and also puts
 * the list in the arguments, and onCreate then replaces the field with the copy from the
 * arguments. initViews builds the adapter from this field. A tap takes the category from the
 * adapter and opens PrepaidDataPlanFragment through MainActivity.
 */
package com.fennofen.mysingtel.ui.fragments.more.topup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.more.topup.TopupPrepaidCategory;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.adapter.PrepaidOptionsAdapter;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;

import java.util.ArrayList;

public class PrepaidOptionsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public static final String ARG_PREPAID_OPTION = "args_prepaid_option";


    ListView lvOptions;

    PrepaidOptionsAdapter adapter;
    /**
     * Static, so all instances share one list: whichever newInstance or onCreate call ran last
     * decides what the next initViews shows.
     */
    static ArrayList<TopupPrepaidCategory> prepaidOptions;

    public static PrepaidOptionsFragment newInstance(ArrayList<TopupPrepaidCategory> options) {
        PrepaidOptionsFragment fragment = new PrepaidOptionsFragment();
        Bundle args = new Bundle();
        prepaidOptions = options;
        args.putParcelableArrayList(ARG_PREPAID_OPTION, options);
        fragment.setArguments(args);
        return fragment;
    }


    public PrepaidOptionsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            prepaidOptions = getArguments().getParcelableArrayList(ARG_PREPAID_OPTION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_prepaid_options, container, false);
        initViews(view);
        AnalyticTracker.trackByScreenName(getActivity(), "More - Topup prepaid");
        return view;
    }

    private void initViews(View view) {
        lvOptions = (ListView) view.findViewById(R.id.lvOptions);
        // The adapter is built from the shared static list as it stands when the view is created.
        adapter = new PrepaidOptionsAdapter(getActivity(), prepaidOptions);
        lvOptions.setAdapter(adapter);
        lvOptions.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter, which is built from prepaidOptions.
        TopupPrepaidCategory item = adapter.getItem(position);

        // Tracking and navigation both happen only when the host is MainActivity.
        if(getActivity() instanceof MainActivity) {
            AnalyticTracker.trackByEventName(getActivity(), "Selected [" + item.getTitle() + "]",
                    "More - Topup prepaid", "item_click");
            ((MainActivity) getActivity()).switchFragment(PrepaidDataPlanFragment.newInstance(item), true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fixed prepaid title is set again on each resume, after returning from the plan
        // screen.
        setActionBarTitle(getString(R.string.prepaid_title));
    }

}
