/*
 * Lists the options of one roaming product so the user can search them and pick one, then sends
 * the user to the next step of the purchase. The plan, the product and the key come from the
 * arguments that getInstance stores and onCreate reads back. onCreateView finds the views first
 * and then attaches the adapter and the search watcher, because setViewData uses those views. Each
 * search keystroke filters the adapter, and the filter listener shows the not-found text when no
 * rows match. Tapping a row loads more data for that option, copies it into the shared product and
 * picks the next fragment from what the response requires.
 */
package com.fennofen.mysingtel.ui.fragments.usage.roaming;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingAdditionalInfo;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingPlan;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingProduct;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingProductOption;
import com.fennofen.mysingtel.listener.AdapterFilterListener;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.service.RoamingService;
import com.fennofen.mysingtel.ui.BaseActivity;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.adapter.RoamingDestinationAdapter;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class RoamingDestinationFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Bundle keys written by getInstance and read in onCreate; both sides must use the same
     * constants or the fields stay null.
     */
    private static final String ARGS_PRODUCT = "args_product";
    private static final String ARGS_PLAN = "args_plan";
    private static final String ARGS_VOUCHER_KEY = "args_voucher_key";

    FrameLayout flSearch;
    ListView lvDestinations;
    TextView tvNotFound;
    ImageView ivClear;
    EditText etSearch;
    private RoamingDestinationAdapter adapter;
    /**
     * Filled in onCreate; onItemClick mutates mProduct with additional info before handing it to
     * the next fragment.
     */
    RoamingPlan mPlan;
    RoamingProduct mProduct;
    String key;

    /**
     * Registered on etSearch in setViewData, so it only runs once the adapter exists.
     */
    private TextWatcher mSearchTextChangedListener = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear icon shows only while there is text to clear.
            if (s.length() == 0) {
                ivClear.setVisibility(View.GONE);
            } else {
                ivClear.setVisibility(View.VISIBLE);
            }
            // The adapter filters the rows and reports the resulting count through
            // adapterFilterListener.
            adapter.getFilter().filter(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Stores everything in the arguments bundle, so onCreate can read the values back when the
     * fragment is re-created.
     */
    public static RoamingDestinationFragment getInstance(RoamingPlan mPlan, RoamingProduct mProduct, String key) {
        RoamingDestinationFragment fragment = new RoamingDestinationFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARGS_PLAN, mPlan);
        bundle.putParcelable(ARGS_PRODUCT, mProduct);
        bundle.putString(ARGS_VOUCHER_KEY, key);
        fragment.setArguments(bundle);
        return fragment;
    }

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		Bundle arguments = getArguments();
		if ( arguments != null ) {
			mPlan = arguments.getParcelable( ARGS_PLAN );
			mProduct = arguments.getParcelable( ARGS_PRODUCT );
			key = arguments.getString( ARGS_VOUCHER_KEY );
		}
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_roaming_destination, container, false);
        // Order matters: setViewData uses the views that initViews looks up.
        initViews(view);
        setViewData();

        AnalyticTracker.trackByScreenName(getActivity(), "Mobile - Roaming Plan - Plan details");
        return view;
    }

    private void initViews(View view) {
        flSearch = (FrameLayout) view.findViewById(R.id.flSearch);
        lvDestinations = (ListView) view.findViewById(R.id.lvDestinations);
        tvNotFound = (TextView) view.findViewById(R.id.tvNotFound);
        ivClear = (ImageView) view.findViewById(R.id.ivClear);
        etSearch = (EditText) view.findViewById(R.id.etSearch);
        lvDestinations.setOnItemClickListener(this);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text runs onTextChanged with length 0, which hides this icon and
                // filters with an empty query.
                etSearch.setText("");
            }
        });
    }

    private void setViewData() {
        adapter = new RoamingDestinationAdapter(getActivity(), R.layout.item_roaming_destination, mProduct.getOptions(), mProduct.getProductType(), adapterFilterListener, onLinkTagClickListener);
        lvDestinations.setAdapter(adapter);
        etSearch.addTextChangedListener(mSearchTextChangedListener);
        // The list and adapter are still built when the product is not searchable; only the search
        // box is hidden.
        if (!mProduct.isSearchable()) {
            flSearch.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume, so the title comes back after returning from a later step.
        setActionBarTitle(mPlan.getHeader());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The option is read from the row's view holder tag, not from the adapter position.
        RoamingDestinationAdapter.OptionsViewHolder holder = (RoamingDestinationAdapter.OptionsViewHolder) view.getTag();
        final RoamingProductOption option = holder.option;
        // Both the success and the failure listener hide this dialog.
        showProgressDialog();
        RoamingService.getAdditionalInfo(mProduct.getProductCode(), mProduct.getProductType(), option.getCode()).setSuccessListener(new IService.OnSuccessListener<RoamingAdditionalInfo>() {
            @Override
            public void onSuccess(RoamingAdditionalInfo info) {
                hideProgressDialog();
                // The additional info is copied into mProduct so every next fragment receives it
                // through the product it is given.
                mProduct.setForeignDate(info.getForeignDate());
                mProduct.setSubscribeOnBehalfList(info.getSubscribeOnBehalfList());
                mProduct.setDisplay(info.getConfirmationMessage());

				// Parsed with the pattern "yyyyMMdd HHmmss"; the routing below uses this start for
				// the end-date and confirm screens.
				Date startDate = DateUtil.toDate( info.getForeignDate().getStartDate(), "yyyyMMdd HHmmss" );

				Calendar c = Calendar.getInstance();
				c.setTime( startDate );
				// Adds getTotalDays calendar days, e.g. 5 days gives an end five days after the
				// start at the same time of day.
				c.add( Calendar.DATE, info.getForeignDate().getTotalDays() );
				Date endDate = c.getTime();


				BaseFragment fragment;
                // Checks run in this order: a non-empty on-behalf list wins, then a required start
                // date, then a required end date, otherwise straight to confirmation; e.g. an
                // empty list with only the end date required opens the end-date calendar.
                if (info.getSubscribeOnBehalfList() != null && info.getSubscribeOnBehalfList().size() > 0) {
					fragment = RoamingOnBehalfFragment.getInstance( mPlan, mProduct, option, key );
                } else if (mProduct.getForeignDate().isStartDateRequire()) {
					fragment = RoamingCalendarStartFragment.getInstance( mPlan, mProduct, option, "", key );
                } else if (mProduct.getForeignDate().isEndDateRequire()) {
					// Passes the parsed start as epoch milliseconds, since only the end date is
					// left to choose.
					fragment = RoamingCalendarEndFragment.getInstance( startDate.getTime(), mPlan, mProduct, option, "", key );
				} else {
					// Both dates are already fixed, so both go as milliseconds to the confirmation
					// step.
					fragment = RoamingConfirmFragment.getInstance( startDate.getTime(), endDate.getTime(), mPlan, mProduct, option, "", key );
				}

                // Navigation only happens when the host is MainActivity.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).switchFragment(fragment, true);
                }
            }
        }).setFailListener(new IService.OnFailListener() {
            @Override
            public void onFail(Response response) {
                hideProgressDialog();
                // Failure handling is left to MainActivity; the user stays on this list.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).handleFailed(response);
                }
            }
        }).execute();
    }

	private AdapterFilterListener adapterFilterListener = new AdapterFilterListener() {
		@Override
		public void OnAdapterFiltered(Object object, int count) {
			// Count 0 shows the not-found text, any match hides it.
			tvNotFound.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
		}
	};

	private View.OnClickListener onLinkTagClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Expects the clicked view's tag to be the RoamingProductOption whose link was tapped.
			RoamingProductOption roamingProductOption = (RoamingProductOption) v.getTag();
			// The event label embeds the option URL and the category appends the plan header.
			AnalyticTracker.trackByEventName( getActivity(), "link[" + roamingProductOption.getUrl() + "]", "Mobile - Roaming - Roaming Plan- Plan details" + mPlan.getHeader(), "button_press" );
			((BaseActivity) getActivity()).showLink(roamingProductOption.getDetail1(), roamingProductOption.getUrl());
		}
	};
}
