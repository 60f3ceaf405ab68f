/*
 * Collects a mobile number and an email address to enter a lucky draw for one reward item, then
 * submits them through RewardsService.redeemDelight. The item and the retrieval mode come in as
 * parcelable arguments. onCreateView reads them and then fills the message and disclaimer from the
 * retrieval mode's message list. Proceed checks the number and then the email before sending. A
 * successful result, or a failure with an ordinary code, opens RewardSuccessActivity for a result,
 * and when that returns the host activity is asked to show the rewards page. A null response and a
 * few specific codes are passed to the host's handleFailed instead.
 */
package com.fennofen.mysingtel.ui.fragments.rewards;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.rewards.RRItem;
import com.fennofen.mysingtel.domain.rewards.RetrievalMode;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.service.RewardsService;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.RewardSuccessActivity;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.Function;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.ResponseCode;

public class RewardsRedeemFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARGS_RETRIEVAL = "args_retrieval";
    private static final String ARGS_ITEM = "args_item";
    /**
     * Matched in onActivityResult to recognise the return from the result screen started by
     * redemptionComplete.
     */
    private static final int REQUEST_CODE_REDEEM = 4;

    TextView tvMessage;
    TextView tvDisclaimer;
    EditText etNumber, etEmail;
    Button btnRedeem, btnCancel;

    /**
     * Both fields are filled from the arguments in onCreateView and read by setViewData and
     * redeemReward.
     */
    private RRItem rrItem;
    private RetrievalMode retrievalMode;

    public static RewardsRedeemFragment newInstances(RetrievalMode retrievalMode, RRItem rrItem) {
        RewardsRedeemFragment instance = new RewardsRedeemFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_RETRIEVAL, retrievalMode);
        args.putParcelable(ARGS_ITEM, rrItem);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title is restored when the user comes back to this screen.
        setActionBarTitle("Enter Lucky Draw");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lucky_draw_form, container, false);
        initViews(view);

        rrItem = getArguments().getParcelable(ARGS_ITEM);
        retrievalMode = getArguments().getParcelable(ARGS_RETRIEVAL);

        // Must follow the argument reads above, because it dereferences retrievalMode.
        setViewData();
        AnalyticTracker.trackByScreenName(getActivity(), "Rewards - Delights & Deals - Take part now");
        return view;
    }

    private void initViews(View view) {
        etEmail = (EditText) view.findViewById(R.id.editTextFieldTwo);
        etNumber = (EditText) view.findViewById(R.id.editTextField);

        btnRedeem = (Button) view.findViewById(R.id.btnProceed);
        btnRedeem.setOnClickListener(this);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);

        tvMessage = (TextView) view.findViewById(R.id.message);
        tvDisclaimer = (TextView) view.findViewById(R.id.tvDisclaimer);

        // Caps input at 8 characters for the number and 50 for the email, with a separate filter
        // array for each field.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(8);
        etNumber.setFilters(FilterArray);
        FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(50);
        etEmail.setFilters(FilterArray);
    }

    private void setViewData() {
        // Entry 0 is shown as HTML in the message, entry 1 as plain text in the disclaimer, and a
        // missing or null entry shows as empty.
        if (retrievalMode.getRetrievalMessage() != null) {
            tvMessage.setText(Html.fromHtml(retrievalMode.getRetrievalMessage().size() > 0 && retrievalMode.getRetrievalMessage().get(0) != null ? retrievalMode.getRetrievalMessage().get(0) : ""));
            tvDisclaimer.setText(retrievalMode.getRetrievalMessage().size() > 1 && retrievalMode.getRetrievalMessage().get(1) != null ? retrievalMode.getRetrievalMessage().get(1) : "");
        } else {
            // With no message list at all, both views are cleared.
            tvMessage.setText("");
            tvDisclaimer.setText("");
        }
    }

    private void redeemReward(final String email, final String mobile) {
        showProgressDialog();
        // Shows a progress dialog that both listeners hide. The fourth argument is always an empty
        // string, and email and mobile are passed through as entered.
        RewardsService.redeemDelight(rrItem.getItemId(), rrItem.getMemberNo(), retrievalMode.getRetrievalMode(), "", email, mobile)
                .setSuccessListener(new IService.OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String message) {
                        // A success goes to redemptionComplete with the service's message, which
                        // also resets the global reward state.
                        redemptionComplete(true, message);
                        hideProgressDialog();
                    }
                }).setFailListener(new IService.OnFailListener() {
            @Override
            public void onFail(Response response) {
                hideProgressDialog();
                // A null response, code 3, code 2001 or FORCE_UPGRADE goes to the host's
                // handleFailed. Any other code opens the result screen in its failed state with
                // the server's message.
                if (response != null && response.getCode() != 3 && response.getCode() != 2001 && response.getCode() != ResponseCode.FORCE_UPGRADE) {
                    redemptionComplete(false, response.getMessage());
                } else {
                    ((MainActivity) getActivity()).handleFailed(response);
                }
            }
        }).execute();
    }

    /**
     * Only on success does this clear the globally cached account summary and raise the
     * delight-refresh flag. The result screen gets the item, the message and the success flag in
     * every case.
     */
    private void redemptionComplete(boolean success, String message) {
        if (success) {
            GlobalVariables.setRRAccountSummary(null);
            GlobalVariables.setRefreshDelight(true);
        }
        Intent intent = new Intent(getActivity(), RewardSuccessActivity.class);
        intent.putExtra("extra_item", rrItem);
        intent.putExtra("extra_message", message);
        intent.putExtra("extra_is_success", success);
        // Started for a result so that onActivityResult can route back to the rewards page once
        // the result screen closes.
        startActivityForResult(intent, REQUEST_CODE_REDEEM);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                AnalyticTracker.trackByEventName(getActivity(), "Lucky draw cancel button click", "Rewards - Delights & Deals - Take part now", "button_press");
                getActivity().onBackPressed();
                break;
            case R.id.btnProceed:
                AnalyticTracker.trackByEventName(getActivity(), "Lucky draw proceed button click", "Rewards - Delights & Deals - Take part now", "button_press");
                // The number is validated before the email, and only the first failing check
                // raises an alert. The request is sent only when both checks pass.
                if (!Function.isMobileNumberValid(etNumber.getText().toString())) {
                    ((MainActivity) getActivity()).showAlert(getString(R.string.please_enter_a_valid_num));
                } else if (!Function.isEmailValid(etEmail.getText().toString())) {
                    ((MainActivity) getActivity()).showAlert(getString(R.string.invalid_email));
                } else {
                    // Email comes first here to match the parameter order of redeemReward.
                    redeemReward(etEmail.getText().toString(), etNumber.getText().toString());
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored: any return for this request shows the rewards page, provided
        // the host is a MainActivity.
        if (requestCode == REQUEST_CODE_REDEEM) {
            if (getActivity() != null && getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).displayRewardsPage();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
