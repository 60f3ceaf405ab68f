/*
 * Shows the confirmation step for buying a roaming add-on. The factory packs the chosen period,
 * plan, product, optional option, number and voucher key into fragment arguments, and onCreate
 * reads them back into fields. fetchData loads ConfirmationDetails from RoamingService into the
 * inherited details field, and setViewData renders that field into the base class's views. The buy
 * button opens a dialog built from details, and Proceed calls RoamingService.subscribe with the
 * same values. A successful subscribe opens SubscribeResultActivity, and its OK result sets and
 * runs the next route on the host activity.
 */
package com.fennofen.mysingtel.ui.fragments.usage.roaming;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.LabelText;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.more.appointment.ConfirmationDetails;
import com.fennofen.mysingtel.domain.usage.SubscribeResult;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingPlan;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingProduct;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingProductOption;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.service.RoamingService;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.SubscribeResultActivity;
import com.fennofen.mysingtel.ui.fragments.usage.BaseConfirmFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.DateUtil;
import com.fennofen.mysingtel.util.RoutePaths;
import com.fennofen.mysingtel.util.StringUtility;

import java.util.Date;

public class RoamingConfirmFragment extends BaseConfirmFragment {

    /**
     * Bundle keys that are shared by getInstance and onCreate. The number key is protected, so
     * code outside this class can read the same argument.
     */
    private static final String ARGS_START_DATE = "args_start_date";
    private static final String ARGS_END_DATE   = "args_end_date";
    protected static final String ARGS_NUMBER    = "args_number";
    private static final String ARGS_PLAN = "args_plan";
    private static final String ARGS_PRODUCT = "args_product";
    private static final String ARGS_OPTION = "args_option";
    private static final String ARGS_VOUCHER_KEY = "args_voucher_key";

    /**
     * Millisecond timestamps, since both are wrapped in java.util.Date before the subscribe call;
     * each is sent to the server in the "yyyyMMdd HHmmss" pattern.
     */
    long selectedStart;
    long selectedEnd;
    RoamingPlan mPlan;
    RoamingProduct mProduct;
    String mNumber;
    /**
     * The voucher key from the arguments, passed unchanged as the last argument of subscribe.
     */
    String key;
    /**
     * May be null. When it is, both service calls send an empty option code and the cost line gets
     * no validity suffix.
     */
    RoamingProductOption mOption;


    /**
     * Builds the fragment by storing every value in the arguments Bundle, so the values survive
     * the fragment being recreated; onCreate is where they are read back.
     */
    public static RoamingConfirmFragment getInstance(long start, long end, RoamingPlan plan, RoamingProduct product, RoamingProductOption option, String number, String voucherKey) {
        RoamingConfirmFragment fragment = new RoamingConfirmFragment();

        Bundle args = new Bundle();
        args.putLong(ARGS_START_DATE, start);
        args.putLong(ARGS_END_DATE, end);
        args.putParcelable(ARGS_PRODUCT, product);
        args.putParcelable(ARGS_PLAN, plan);
        args.putParcelable(ARGS_OPTION, option);
        args.putString(ARGS_NUMBER, number);
        args.putString(ARGS_VOUCHER_KEY, voucherKey);

        fragment.setArguments(args);

        return fragment;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The agree icon and the tvAgree label share one listener, so tapping either toggles the
        // same agreement state.
        btnCancel.setOnClickListener(mCancelClickListener);
        btnSubmit.setOnClickListener(mBuyClickListener);
        ivAgree.setOnClickListener(mAgreeClickListener);
        view.findViewById(R.id.tvAgree).setOnClickListener(mAgreeClickListener);

        // The screen name string includes a trailing space and is sent exactly as written.
        AnalyticTracker.trackByScreenName(getActivity(), "Mobile - Add-on subscribe confirmation ");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, every field keeps its default value of 0 or null.
        if (getArguments() != null) {
            selectedStart = getArguments().getLong(ARGS_START_DATE);
            selectedEnd = getArguments().getLong(ARGS_END_DATE);
            mPlan = getArguments().getParcelable(ARGS_PLAN);
            mProduct = getArguments().getParcelable(ARGS_PRODUCT);
            mOption = getArguments().getParcelable(ARGS_OPTION);
            mNumber = getArguments().getString(ARGS_NUMBER);
            key = getArguments().getString(ARGS_VOUCHER_KEY);
        }
    }

    @Override
    protected void fetchData() {
        // The progress dialog is hidden in both callbacks, so it closes whether the request
        // succeeds or fails.
        showProgressDialog();
        // The request carries the same product code, type, option code, formatted period and
        // number that subscribe sends later, so the quote matches the purchase.
        RoamingService.getConfirmationDetails(mProduct.getProductCode(), mProduct.getProductType(), mOption != null ? mOption.getCode() : "", DateUtil.formatDate(selectedStart, "yyyyMMdd HHmmss"), DateUtil.formatDate(selectedEnd,"yyyyMMdd HHmmss"), mNumber)
                .setSuccessListener(new IService.OnSuccessListener<ConfirmationDetails>() {
                    @Override
                    public void onSuccess(ConfirmationDetails result) {
                        // details must be assigned before setViewData runs, because rendering, the
                        // buy dialog and subscribe all read this field.
                        details = result;
                        hideProgressDialog();
                        setViewData();
                    }
                })
                .setFailListener(new IService.OnFailListener() {
                    @Override
                    public void onFail(Response result) {
                        hideProgressDialog();
                        // The button of the error dialog goes back, so a failed quote leaves the
                        // screen instead of showing an empty confirmation.
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).handleFailed(result, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getActivity().onBackPressed();
                                }
                            });
                        }
                    }
                })
                .execute();
    }

    @Override
    protected void setViewData() {
        // Clearing the rows first lets setViewData run again without duplicating them.
        llDetails.removeAllViews();
        if (details.getDetails() != null) {
            for (ConfirmationDetails.NameValuePair detail : details.getDetails()) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_detail_confirmation, llDetails, false);
                ((TextView) view.findViewById(R.id.tvName)).setText(detail.getName());
                TextView tvValue = (TextView) view.findViewById(R.id.tvValue);
                tvValue.setText(detail.getValue());
                // Only rows whose pair has a link become clickable. The pair is stored as the
                // view's tag, so the click handler reads the title and link from the tapped view.
                if (!StringUtility.isEmptyString(detail.getLink())) {
                    // web links are shown in link colour
                    if (StringUtility.containString(detail.getLink(), new String[]{"http", "https"})) {
                        tvValue.setTextColor(ContextCompat.getColor(getContext(), R.color.mid_blue));
                    }
                    tvValue.setTag(detail);
                    tvValue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ConfirmationDetails.NameValuePair tag = (ConfirmationDetails.NameValuePair) view.getTag();
                            AnalyticTracker.trackByEventName(getActivity(), "Link[" + tag.getLink() + "]", "Mobile - Add-on confirmation", "link tap");
                            if (getActivity() instanceof MainActivity) {
                                ((MainActivity) getActivity()).showLink(tag.getValue(), tag.getLink());
                            }
                        }
                    });
                }
                // A server colour overrides the link colour set above, because it is applied
                // afterwards. The colour must be a string that Color.parseColor accepts, such as
                // "#RRGGBB".
                if (!StringUtility.isEmptyString(detail.getColor())) {
                    ((TextView) view.findViewById(R.id.tvName)).setTextColor(Color.parseColor(detail.getColor()));
                    tvValue.setTextColor(Color.parseColor(detail.getColor()));
                }
                llDetails.addView(view);
            }
        }

        tvHeader.setText(details.getHeader());
        if (!StringUtility.isEmptyString(details.getSubmitText())) {
            btnSubmit.setText(details.getSubmitText());
        }

        // Without a total cost the whole cost row is hidden, and subscribe then sends an empty
        // cost.
        if (details.getTotalCost() != null) {
            tvCostTitle.setText(details.getTotalCost().getName());
            if (mOption != null) {
                // The option's validity is appended with no separator, so a value of "5.00" and a
                // validity of "/7 days" display as "5.00/7 days".
                tvCost.setText(details.getTotalCost().getValue() + mOption.getValidity());
            } else {
                tvCost.setText(details.getTotalCost().getValue());
            }
            if (!StringUtility.isEmptyString(details.getTotalCost().getColor())) {
                tvCostTitle.setTextColor(Color.parseColor(details.getTotalCost().getColor()));
                tvCost.setTextColor(Color.parseColor(details.getTotalCost().getColor()));
            }
        } else {
            rlCost.setVisibility(View.GONE);
        }

        // without a confirm message there is nothing to agree to
        if (StringUtility.isEmptyString(details.getConfirmMessage())) {
            rlAgree.setVisibility(View.GONE);
            btnSubmit.setEnabled(true);
        } else {
            // When a confirm message exists, the agree row stays visible and mAgreeClickListener
            // decides whether submit is enabled.
            tvAgree.setText(details.getConfirmMessage());
        }

        llNote.removeAllViews();
        // The notes section is shown only when the list is non-null and non-empty; otherwise it is
        // hidden.
        if (details.getNotes() != null && details.getNotes().size() != 0) {
            llNote.setVisibility(View.VISIBLE);

            LayoutInflater inflater = LayoutInflater.from(getActivity());

            for (LabelText note : details.getNotes()) {
                View view = inflater.inflate(R.layout.item_label_desc, llNote, false);
                TextView tvHeader = (TextView) view.findViewById(R.id.tvHeader);
                TextView tvDes = (TextView) view.findViewById(R.id.tvDes);
                // One analytics event is sent for each note as it is rendered, and the note's
                // header is appended to the category.
                AnalyticTracker.trackByEventName(getActivity(), "alert dialog [2131296490]", "Mobile - Add-on confirmation"+note.getHeader(), "view_click");
                tvHeader.setText(note.getHeader());
                // MainActivity builds the note text with the plan header as extra input.
                // LinkMovementMethod on the next line makes links in that text respond to taps.
                tvDes.setText(((MainActivity)getActivity()).getLinkText(note, mPlan.getHeader()));
                tvDes.setMovementMethod(LinkMovementMethod.getInstance());
                llNote.addView(view);
            }
        } else {
            llNote.setVisibility(View.GONE);
        }       
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action bar title is set from the plan header on every resume, so it is restored
        // after returning from another screen.
        setActionBarTitle(mPlan.getHeader());
    }

    private View.OnClickListener mCancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Cancel sets the route to usage/roaming/plan. The route runs only if the host
            // activity implements RoutePaths.Execute; otherwise the path is only stored.
            RoutePaths.setPath(new String[]{"usage", "roaming", "plan"});
            if (getActivity() instanceof RoutePaths.Execute) {
                ((RoutePaths.Execute)getActivity()).onExecuteRoute();
            }
        }
    };

    private View.OnClickListener mAgreeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Flips the selected state, and submit is enabled exactly when the agree icon is
            // selected.
            ivAgree.setSelected(!ivAgree.isSelected());
            btnSubmit.setEnabled(ivAgree.isSelected());
        }
    };

    private DialogInterface.OnClickListener onSubmitListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            // Only Proceed triggers the purchase. The Cancel button was registered with a null
            // listener, so it just closes the dialog.
            if (which == AlertDialog.BUTTON_POSITIVE) {
                showProgressDialog();

                AnalyticTracker.trackByEventName(getActivity(), "alert Dialog["+getString(R.string.proceed)+"]", "Mobile - Add-on confirmation", "dialog_proceed_btn_press");

                // The day count sent is DateUtil.getDaySpan plus one, so a span of 0 is sent as
                // "1" and a span of 6 as "7". The cost is the quoted total value, or an empty
                // string when there is no total.
                RoamingService.subscribe(mProduct.getProductCode(), mProduct.getProductType(), mOption != null ? mOption.getCode() : "", DateUtil.formatDate(selectedStart, "yyyyMMdd HHmmss"), DateUtil.formatDate(selectedEnd, "yyyyMMdd HHmmss"), String.valueOf(DateUtil.getDaySpan(new Date(selectedStart), new Date(selectedEnd)) + 1), details.getTotalCost() != null ? details.getTotalCost().getValue() : "", mPlan.getType(), mNumber, key)
                        .setSuccessListener(new IService.OnSuccessListener<SubscribeResult>() {
                            @Override
                            public void onSuccess(SubscribeResult result) {
                                hideProgressDialog();
                                Intent intent = new Intent(getActivity(), SubscribeResultActivity.class);
                                intent.putExtra("title", mPlan.getHeader());
                                // The label passed on is the server's submit text in lower case,
                                // or the button's current text in lower case when the server sends
                                // none.
                                intent.putExtra("subscribe", !StringUtility.isEmptyString(details.getSubmitText()) ? details.getSubmitText().toLowerCase() : btnSubmit.getText().toString().toLowerCase());
                                intent.putExtra("args_back_button_text", getString(R.string.back_button_text_activity_roaming_subscribe));
                                intent.putExtra("message", result);
                                // Starting the activity for a result with RESULT_REQUEST_CODE
                                // routes its outcome back to onActivityResult below.
                                startActivityForResult(intent, RESULT_REQUEST_CODE);
                            }
                        })
                        .setFailListener(new IService.OnFailListener() {
                            @Override
                            public void onFail(Response result) {
                                hideProgressDialog();
                                if (getActivity() instanceof MainActivity) {
                                    ((MainActivity)getActivity()).handleFailed(result);
                                }
                            }
                        })
                        .execute();
            }
        }
    };

    /**
     * Used only to match the result of SubscribeResultActivity in onActivityResult.
     */
    private static final int RESULT_REQUEST_CODE = 999;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the subscribe result screen changes the route; any other result
        // leaves this screen unchanged.
        if(requestCode == RESULT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // A result with the "deep_link_callback" action and a data URI sets the route from
            // that URI. Any other OK result returns to usage/roaming.
            if (data != null && "deep_link_callback".equals(data.getAction()) && data.getData() != null) {
                RoutePaths.set(data.getData());
            } else {
                RoutePaths.setPath(new String[]{"usage", "roaming"});
            }
            if (getActivity() instanceof RoutePaths.Execute) {
                ((RoutePaths.Execute) getActivity()).onExecuteRoute();
            }
        }
    }

    private View.OnClickListener mBuyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AnalyticTracker.trackByEventName(getActivity(), "buy button tapped", "Mobile - Add-on confirmation", "button_press");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // The server message is treated as HTML and rendered with Html.fromHtml. Proceed hands
            // control to onSubmitListener.
            builder.setMessage(Html.fromHtml(details.getMessage()));
            builder.setNegativeButton(R.string.cancel, null);
            builder.setPositiveButton(R.string.proceed, onSubmitListener);
            builder.create().show();
        }
    };

}
