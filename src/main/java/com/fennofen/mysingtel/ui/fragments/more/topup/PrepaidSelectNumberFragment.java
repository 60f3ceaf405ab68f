/*
 * Lets the user pick one of their mobile accounts to pay for a prepaid top-up, asks them to
 * confirm, and submits the order. The product, the prepaid number, and the confirm and display
 * messages come from the newInstance arguments. The accounts come from
 * ProfileUtil.getMobileAccountList on the global user profile. Tapping a row saves its view holder
 * in the holder field and shows displayMessage with the price and that row's msisdn filled in.
 * Proceed then calls the one-time or subscription top-up, chosen by the product's mode. This
 * fragment listens for both success and failure. On success it shows confirmMessage, and tapping
 * the alert's button returns to the usage page or the More page.
 */
package com.fennofen.mysingtel.ui.fragments.more.topup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.more.topup.TopupProduct;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.service.PrepaidService;
import com.fennofen.mysingtel.ui.BaseActivity;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.adapter.PrepaidSelectNumberAdapter;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.ProfileUtil;

/**
 * Select number to be charged to..
 */
public class PrepaidSelectNumberFragment extends BaseFragment implements DialogInterface
        .OnClickListener, IService.OnSuccessListener, IService.OnFailListener {

    /**
     * Compared case-insensitively with the product mode; any other mode is sent as a subscription.
     */
    private static final String TOPUP_ONETIME = "onetime";


    private static final String ARGS_PRODUCT = "args_product";
    private static final String ARGS_PREPAID_NUMBER = "args_prepaid_number";
    private static final String ARGS_CONFIRM_MESSAGE = "args_confirm_message";
    private static final String ARGS_DISPLAY_MESSAGE = "args_display_message";

    private PrepaidSelectNumberAdapter adapter;
    TextView tvDesc;
    ListView lvNumbers;

    private TopupProduct product;
    private String prepaidNumber;
    private String confirmMessage;
    private String displayMessage;
    /**
     * Set by a row tap and read later by onClick; the confirm dialog opens only after a tap, so it
     * is set by the time Proceed runs.
     */
    PrepaidSelectNumberAdapter.ViewHolder holder;

    public static PrepaidSelectNumberFragment newInstance(TopupProduct product, String
            prepaidNumber, String confirmMsg, String displayMsg) {
        PrepaidSelectNumberFragment fragment = new PrepaidSelectNumberFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_PRODUCT, product);
        args.putString(ARGS_PREPAID_NUMBER, prepaidNumber);
        args.putString(ARGS_CONFIRM_MESSAGE, confirmMsg);
        args.putString(ARGS_DISPLAY_MESSAGE, displayMsg);
        fragment.setArguments(args);
        return fragment;
    }

    public PrepaidSelectNumberFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            product = getArguments().getParcelable(ARGS_PRODUCT);
            prepaidNumber = getArguments().getString(ARGS_PREPAID_NUMBER);
            confirmMessage = getArguments().getString(ARGS_CONFIRM_MESSAGE);
            displayMessage = getArguments().getString(ARGS_DISPLAY_MESSAGE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_prepaid_select_number, container, false);
        setView(view);

        AnalyticTracker.trackByScreenName(getActivity(),"More - Topup prepaid - Charge to postpaid");
        return view;
    }

    private void setView(View view) {
        tvDesc = (TextView) view.findViewById(R.id.tvDesc);
        lvNumbers = (ListView) view.findViewById(R.id.lvNumbers);
        adapter = new PrepaidSelectNumberAdapter(getActivity(), ProfileUtil
                .getMobileAccountList(GlobalVariables.getUserProfile()));
        lvNumbers.setAdapter(adapter);

        //add click listener for numbers
        lvNumbers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                AnalyticTracker.trackByEventName(getActivity(), "select number",
                        "More - Topup prepaid - Charge to postpaid:select postpaid number",
                        "select_number");

                holder = (PrepaidSelectNumberAdapter.ViewHolder) view.getTag();
                //update display message, replace price and msisdn
                String message = displayMessage;
                message = message.replace("{0}", product.getPrice());
                message = message.replace("{1}", holder.profile.getMsisdn());
                //show confirm message dialog.
                showConfimMessage(message);
            }
        });

        // The prepaid_select_desc format takes the price and then the description, and the result
        // is rendered as HTML.
        tvDesc.setText(Html.fromHtml(String.format(getString(R.string.prepaid_select_desc), product.getPrice(), product.getDescription())));
    }

    /**
     * Show dialog
     */
    private void showConfimMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The filled-in message is parsed as HTML before it is shown.
        builder.setMessage(Html.fromHtml(message));
        // A null listener makes Cancel simply close the dialog without sending anything.
        builder.setNegativeButton(R.string.cancel, null);
        // Passing this sends Proceed to onClick(DialogInterface, int); that is the only button
        // wired to it.
        builder.setPositiveButton(R.string.proceed, this);
        builder.create().show();
    }

    /**
     * Proceed click from alert dialog
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The progress dialog stays open until onSuccess or onFail closes it.
        showProgressDialog();
        // "ONETIME" in any letter case takes the one-time path, which also sends the description;
        // the subscription call does not send it.
        if (product.getMode().equalsIgnoreCase(TOPUP_ONETIME)) {
            PrepaidService.topupOneTime(product.getCode(), product.getMode(), prepaidNumber,
                    holder.profile.getMsisdn(), product.getDescription())
                    .setSuccessListener(this).setFailListener(this).execute();
        } else {
            PrepaidService.topupSubScribe(product.getCode(), product.getMode(),
                    prepaidNumber, holder.profile.getMsisdn()).setSuccessListener(this)
                    .setFailListener(this).execute();
        }
    }

    /**
     * topup one time/subscription success response.
     */
    @Override
    public void onSuccess(Object result) {
        // The dialog is closed before the confirmation alert is shown.
        hideProgressDialog();
        ((BaseActivity) getActivity()).showAlert(confirmMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getActivity() instanceof MainActivity) {
                    MainActivity activity = ((MainActivity) getActivity());
                    // After the user acknowledges the alert, the app goes to the usage page if the
                    // mobile section is selected, to the More page if More is selected, and
                    // otherwise stays here.
                    if (activity.isMobileSelected()) {
                        activity.displayUsagePage();
                    } else if (activity.isMoreSelected()){
                        activity.displayMorePage();
                    }

                }
            }
        });
    }

    @Override
    public void onFail(Response response) {
        hideProgressDialog();
        // Failures are handed to MainActivity.handleFailed only when MainActivity is the host.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).handleFailed(response);
        }

    }


}
