/*
 * Shows the purchase options of one add-on sub-bundle and opens the detail screen for the option
 * picked. Both bundles arrive as parcelables in the arguments and are read in onCreate;
 * onCreateView only inflates and wires the views, and each onResume fills them and then starts
 * route handling. A tapped row, or a "group" route carrying an option_id query, goes through
 * loadAddonBundle, which fetches the option's detail, fills in any blank fields and switches
 * MainActivity to AddOnDetailsFragment.
 */
package com.fennofen.mysingtel.ui.fragments.usage.addon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.addon.AddOnBundle;
import com.fennofen.mysingtel.domain.addon.AddOnBundleDetail;
import com.fennofen.mysingtel.domain.addon.AddOnSubBundle;
import com.fennofen.mysingtel.domain.addon.AddOnSubBundleOption;
import com.fennofen.mysingtel.service.AddOnService;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.adapter.AddOnOptionsAdapter;
import com.fennofen.mysingtel.ui.fragments.BaseRouteFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.RoutePaths;
import com.fennofen.mysingtel.util.StringUtility;

public class AddOnOptionsFragment extends BaseRouteFragment implements AdapterView.OnItemClickListener, RoutePaths.QueryParameter, RoutePaths.AddOns {
    /**
     * Argument keys shared by getInstance and onCreate; the two must stay in step or onCreate
     * reads null.
     */
    private static final String ARGS_ADDON_BUNDLE = "args_addon_bundle";
    private static final String ARGS_ADDON_SUB_BUNDLE = "args_addon_sub_bundle";
    TextView tvHeader;
    TextView tvDescription;
    TextView tvSizeTitle;
    TextView tvCostTitle;
    ListView lvOptions;
    private AddOnOptionsAdapter adapter;
    /**
     * The parent bundle is used only to supply a fallback title when the fetched detail has none.
     */
    private AddOnBundle addOnBundle;
    private AddOnSubBundle addOnSubBundle;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment AddOnOptionsFragment.
     */
    public static AddOnOptionsFragment getInstance(AddOnBundle addOnBundle, AddOnSubBundle addOnSubBundle) {
        AddOnOptionsFragment fragment = new AddOnOptionsFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_ADDON_BUNDLE, addOnBundle);
        args.putParcelable(ARGS_ADDON_SUB_BUNDLE, addOnSubBundle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both bundles stay null, and setViewData would then fail on
        // addOnSubBundle in onResume.
        if (getArguments() != null) {
            addOnBundle = getArguments().getParcelable(ARGS_ADDON_BUNDLE);
            addOnSubBundle = getArguments().getParcelable(ARGS_ADDON_SUB_BUNDLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        AnalyticTracker.trackByScreenName(getActivity(), "Mobile - All add-ons - Add-ons Options");
        View view = inflater.inflate(R.layout.fragment_add_on_options, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        tvHeader = (TextView) view.findViewById(R.id.tvHeader);
        tvDescription = (TextView) view.findViewById(R.id.tvDescription);
        tvSizeTitle = (TextView) view.findViewById(R.id.tvSizeTitle);
        tvCostTitle = (TextView) view.findViewById(R.id.tvCostTitle);
        lvOptions = (ListView) view.findViewById(R.id.lvOptions);
        // Row taps come back to onItemClick on this fragment.
        lvOptions.setOnItemClickListener(this);
    }

    private void setViewData() {
        setActionBarTitle(addOnSubBundle.getTitle());
        tvHeader.setText(addOnSubBundle.getHeader());
        // An empty detail string hides the description with GONE, so it takes no space in the
        // layout.
        if (addOnSubBundle.getDetail().length() > 0) {
            tvDescription.setText(addOnSubBundle.getDetail());
        } else {
            tvDescription.setVisibility(View.GONE);
        }
        tvCostTitle.setText(addOnSubBundle.getCost());
        tvSizeTitle.setText(addOnSubBundle.getSize());
        // The list shows the sub-bundle's options exactly as received, in the same order.
        adapter = new AddOnOptionsAdapter(getActivity(), R.layout.item_add_on_option, addOnSubBundle.getOptions());
        lvOptions.setAdapter(adapter);
        // Route handling starts only after the options are bound, so a routed option is looked up
        // in the sub-bundle that is already on screen.
        executeRoute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The views are refilled on every resume, including when the user returns from the detail
        // screen.
        setViewData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The option comes from the ViewHolder kept in the row's tag rather than from the
        // position, so the tag must always hold the adapter's holder.
        AddOnOptionsAdapter.ViewHolder holder = (AddOnOptionsAdapter.ViewHolder) view.getTag();
        AddOnSubBundleOption option = holder.getItem();

        showProgressDialog();
        // The progress dialog shown above is hidden in both the success and the fail callback of
        // this call.
        loadAddonBundle(option);
    }

    private void loadAddonBundle(final AddOnSubBundleOption option) {
        AddOnService.getBundleDetail(option.getItemId()).
                setSuccessListener(new IService.OnSuccessListener<AddOnBundleDetail>() {
                    @Override
                    public void onSuccess(AddOnBundleDetail result) {
                        // The service result may leave fields blank; each blank field is filled
                        // from local data before the detail screen uses it.
                        if (StringUtility.isEmptyString(result.getTitle())) {
                            result.setTitle(addOnBundle.getHeader());
                        }
                        if (StringUtility.isEmptyString(result.getTextPriceSummary())) {
                            // The fallback price summary is the option's unit followed by its
                            // price.
                            result.setTextPriceSummary(option.getUnit() + option.getPrice());
                        }
                        if (StringUtility.isEmptyString(result.getProductCode())) {
                            // With no product code returned, the option's own item id is used in
                            // its place.
                            result.setProductCode(option.getItemId());
                        }
                        hideProgressDialog();
                        AddOnDetailsFragment fragment = AddOnDetailsFragment.getInstance(result, null);
                        ((MainActivity) getActivity()).switchFragment(fragment, true);
                    }
                }).setFailListener(new IService.OnFailListener() {
            @Override
            public void onFail(Response result) {
                // Failures are passed to MainActivity, which decides how to report them.
                hideProgressDialog();
                ((MainActivity) getActivity()).handleFailed(result);
            }
        }).execute();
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
                // A "group" route selects an option by its item id; only the first match is
                // loaded, and when no id matches, nothing happens.
                case "group":
                    String optionId = RoutePaths.getQuery("option_id");
                    for (AddOnSubBundleOption option : addOnSubBundle.getOptions()) {
                        if (option.getItemId().equals(optionId)) {
                            loadAddonBundle(option);
                            break;
                        }
                    }
                    break;
            }
            // Any next path, whether it is recognised or not, counts as routed.
            isRouted = true;
        }
        return isRouted;
    }
}
