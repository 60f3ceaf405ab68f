/*
 * Shows one add-on's title, price, validity, description and detail rows, with a button that opens
 * AddOnConfirmFragment for the same bundle. The optional existing bundle decides the mode. Without
 * it the button subscribes, unless the add-on is already subscribed. With it the button
 * unsubscribes and the price block is hidden. Views are looked up once in onCreateView, and
 * setViewData refills them on every onResume.
 */
package com.fennofen.mysingtel.ui.fragments.usage.addon;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.LabelText;
import com.fennofen.mysingtel.domain.addon.AddOnBundleDetail;
import com.fennofen.mysingtel.domain.addon.AddOnMyBundle;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.StringUtility;

public class AddOnDetailsFragment extends BaseFragment implements View.OnClickListener {

    public static final String ARGS_DETAIL = "args_detail";
    public static final String ARGS_MY_ADDON = "args_my_addon";

    TextView tvTitle, tvDescription, tvPrice, tvPeriod;
    LinearLayout llDetails;
    LinearLayout llPrice;
    Button btnSubscribe;
    ImageView ivSuccess;
    AddOnBundleDetail details;

    /**
     * Null means subscribe mode; when set, the screen offers unsubscribing and hands this bundle
     * on to the confirmation screen.
     */
    AddOnMyBundle my;

    public static AddOnDetailsFragment getInstance(AddOnBundleDetail details, AddOnMyBundle my) {
        AddOnDetailsFragment fragment = new AddOnDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARGS_DETAIL, details);
        bundle.putParcelable(ARGS_MY_ADDON, my);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            details = getArguments().getParcelable(ARGS_DETAIL);
            my = getArguments().getParcelable(ARGS_MY_ADDON);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_addon_detail, container, false);
        initViews(view);
        AnalyticTracker.trackByScreenName(getActivity(), "Mobile - Add on details");
        return view;
    }

    private void initViews(View view) {
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvDescription = (TextView) view.findViewById(R.id.tvDescription);
        tvPrice = (TextView) view.findViewById(R.id.tvPrice);
        llDetails = (LinearLayout) view.findViewById(R.id.llDetails);
        llPrice = (LinearLayout) view.findViewById(R.id.llPrice);
        btnSubscribe = (Button) view.findViewById(R.id.btnSubscribe);
        tvPeriod = (TextView) view.findViewById(R.id.tvPeriod);
        ivSuccess = (ImageView) view.findViewById(R.id.ivSuccess);
        btnSubscribe.setOnClickListener(this);
    }

    /**
     * Runs on every resume; empty price, validity or description strings hide their views, and
     * detail rows are cleared before being added so repeated resumes do not duplicate them.
     */
    private void setViewData() {
        tvTitle.setText(details.getTitle());
        String price = details.getTextPriceSummary();
        if (!StringUtility.isEmptyString(price)) {
            tvPrice.setText(price);
        } else tvPrice.setVisibility(View.GONE);

        if (StringUtility.isEmptyString(details.getTextPriceValidity()))
            tvPeriod.setVisibility(View.GONE);
        else tvPeriod.setText(details.getTextPriceValidity());

        if (StringUtility.isEmptyString(details.getDescription()))
            tvDescription.setVisibility(View.GONE);
        else {
            // Assumes the host is MainActivity, which turns the description into link text;
            // LinkMovementMethod then makes those links respond to taps.
            tvDescription.setText(((MainActivity) getActivity()).getLinkText(details.getDescription(), "Add Ons"));
            tvDescription.setMovementMethod(LinkMovementMethod.getInstance());
        }
        llDetails.removeAllViews();

        if (details.getDetails() != null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (LabelText detail : details.getDetails()) {
                View view = inflater.inflate(R.layout.item_label_desc, llDetails, false);
                TextView tv = (TextView) view.findViewById(R.id.tvHeader);
                TextView tvDes = (TextView) view.findViewById(R.id.tvDes);

                // Logged when the row's description is tapped.
                tvDes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticTracker.trackByEventName(getActivity(), "detail link tapped", "Mobile - Add on details", "link_tapped");
                    }
                });
                tv.setText(detail.getHeader());
                tvDes.setText(((MainActivity) getActivity()).getLinkText(detail, "Add-Ons"));
                tvDes.setMovementMethod(LinkMovementMethod.getInstance());
                llDetails.addView(view);
            }
        }

        if (my == null) {
            // Without an existing bundle the state follows isSubscribed: a subscribed add-on shows
            // the success icon and a disabled "Already Subscribed" button, otherwise an enabled
            // "Subscribe".
            ivSuccess.setVisibility(details.isSubscribed() ? View.VISIBLE : View.GONE);
            if (details.isSubscribed()) {
                btnSubscribe.setEnabled(false);
                btnSubscribe.setText("Already Subscribed");
            } else {
                btnSubscribe.setEnabled(true);
                btnSubscribe.setText("Subscribe");
            }
        } else {
            // With an existing bundle the button unsubscribes and is enabled only when
            // isDisplayNotCastable is false, and the price block is hidden.
            btnSubscribe.setText("Unsubscribe");
            btnSubscribe.setEnabled(!my.isDisplayNotCastable());
            llPrice.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubscribe:
                // Passes the same details and my, so the confirmation screen opens in the matching
                // subscribe or unsubscribe mode.
                AnalyticTracker.trackByEventName(getActivity(),"subscribe button tapped","Mobile - Add on details","button_press");
                ((MainActivity) getActivity()).switchFragment(AddOnConfirmFragment.getInstance(details, my), true);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle("Add-Ons");
        // Data is applied here rather than in onCreateView, so it is reapplied whenever the
        // fragment comes back to the foreground.
        setViewData();
    }
}
