/*
 * Lets the user choose whose number a roaming product is bought for, then routes to the next step.
 * getInstance puts a "Myself" entry for the selected account at the head of the product's
 * subscriber list before packing the product, plan, option and voucher key into arguments.
 * onCreate unpacks them, and onCreateView lists the product's subscribers. Tapping a subscriber
 * parses the product's start date, adds its total days to get an end date, and opens the start
 * calendar, the end calendar or the confirm screen depending on which dates the product requires.
 */
package com.fennofen.mysingtel.ui.fragments.usage.roaming;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingPlan;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingProduct;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingProductOption;
import com.fennofen.mysingtel.domain.usage.roaming.SubscribeOnBehalf;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.adapter.RoamingOnBehalfAdapter;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.DateUtil;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.StringUtility;

import java.util.Calendar;
import java.util.Date;

public class RoamingOnBehalfFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private static final String ARGS_PRODUCT = "args_product";
    private static final String ARGS_PLAN = "args_plan";
    private static final String ARGS_OPTION = "args_option";
    private static final String ARGS_VOUCHER_KEY = "args_voucher_key";

    RoamingProduct mProduct;
    RoamingPlan mPlan;
    RoamingProductOption mOption;
    String key;

    ListView lvSubscribe;
    private RoamingOnBehalfAdapter adapter;

    public static RoamingOnBehalfFragment getInstance(RoamingPlan plan, RoamingProduct product, RoamingProductOption
            option,
                                                      String key) {
        // The entry goes only when the selected account has a number. It is inserted at index 0 of
        // the product's own list before parcelling, so the packed product already contains it.
        if (!StringUtility.isEmptyString(GlobalVariables.getSelectedAccount().getMsisdn())) {
            SubscribeOnBehalf mySubscribe = new SubscribeOnBehalf();
            mySubscribe.setName("Myself");
            mySubscribe.setMSISDN(GlobalVariables.getSelectedAccount().getMsisdn());
            product.getSubscribeOnBehalfList().add(0, mySubscribe);
        }

        RoamingOnBehalfFragment f = new RoamingOnBehalfFragment();
        Bundle b = new Bundle();

        b.putParcelable(ARGS_PRODUCT, product);
        b.putParcelable(ARGS_PLAN, plan);
        b.putParcelable(ARGS_OPTION, option);
        b.putString(ARGS_VOUCHER_KEY, key);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments every field stays null; setViewData reads mProduct without a check.
        if (getArguments() != null) {
            mPlan = getArguments().getParcelable(ARGS_PLAN);
            mProduct = getArguments().getParcelable(ARGS_PRODUCT);
            mOption = getArguments().getParcelable(ARGS_OPTION);
            key = getArguments().getString(ARGS_VOUCHER_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_roaming_on_behalf, container, false);

        initView(v);
        setViewData();
        AnalyticTracker.trackByScreenName(getActivity(), "Mobile - Roaming - Roaming Plans - RoamingOnBehalf");

        return v;
    }

    public void initView(View v) {
        lvSubscribe = (ListView) v.findViewById(R.id.lvSubscribe);
        lvSubscribe.setOnItemClickListener(this);
    }

    public void setViewData() {
        adapter = new RoamingOnBehalfAdapter(getActivity(), mProduct.getSubscribeOnBehalfList());
        lvSubscribe.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter stores a SubscribeViewHolder as each row's tag, and the chosen subscriber is
        // read from it.
        SubscribeOnBehalf subscribe = ((RoamingOnBehalfAdapter.SubscribeViewHolder) view.getTag()).subscribe;
        AnalyticTracker.trackByEventName(getActivity(), "Selected[" + subscribe.getMSISDN() + "]", "Mobile - Roaming - Roaming Plans by plan - RoamingOnBehalf", "item_click");

        // The start date text must match the pattern year, month, day, a space, then hours,
        // minutes and seconds.
        Date startDate = DateUtil.toDate(mProduct.getForeignDate().getStartDate(), "yyyyMMdd HHmmss");

        Calendar c = Calendar.getInstance();
        c.setTime(startDate);
        // Calendar.add moves across month ends; for example, day 28 of a 30-day month plus 5 days
        // lands on day 3 of the next month.
        c.add(Calendar.DAY_OF_MONTH, mProduct.getForeignDate().getTotalDays());
        Date endDate = c.getTime();

        String msisdn;
        // The own number is matched case-insensitively and sent as an empty string; any other
        // subscriber's number is passed on as is.
        if (GlobalVariables.getSelectedAccount().getMsisdn().equalsIgnoreCase(subscribe.getMSISDN())) {
            msisdn = "";
        } else {
            msisdn = subscribe.getMSISDN();
        }

        BaseFragment fragment;

        // The start-date requirement is checked first, so a product needing both dates goes to the
        // start calendar. Needing only an end date passes the parsed start; needing neither passes
        // both computed dates to confirmation.
        if (mProduct.getForeignDate().isStartDateRequire()) {
            fragment = RoamingCalendarStartFragment.getInstance(mPlan, mProduct, mOption, msisdn, key);
        } else if (mProduct.getForeignDate().isEndDateRequire()) {
            fragment = RoamingCalendarEndFragment.getInstance(startDate.getTime(), mPlan, mProduct, mOption, msisdn, key);
        } else {
            fragment = RoamingConfirmFragment.getInstance(startDate.getTime(), endDate.getTime(), mPlan, mProduct, mOption, msisdn, key);
        }

        // Outside MainActivity the tap is only tracked and no screen opens.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).switchFragment(fragment, true);
        }
    }
}
