/*
 * Shows one reward item passed in as a fragment argument and drives its redemption. onCreateView
 * reads the item, and onActivityCreated fills the views through showData, which picks the first
 * retrieval mode when the item has modes and is in stock. Tapping redeem either opens the redeem
 * form for the four email or SMS modes, or asks for confirmation and calls the redeem service
 * directly. The service result opens RewardSuccessActivity for a result, and its return sends
 * MainActivity to the rewards page. A successful redemption clears the cached account summary and
 * marks promotions and delights for refresh in GlobalVariables.
 */
package com.fennofen.mysingtel.ui.fragments.rewards;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.rewards.RRItem;
import com.fennofen.mysingtel.domain.rewards.RetrievalMode;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.service.RewardsService;
import com.fennofen.mysingtel.ui.BaseActivity;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.RewardSuccessActivity;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.ResponseCode;
import com.fennofen.mysingtel.util.StringUtility;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RewardsDetailFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARGS_ITEM = "args_item";
    /**
     * Retrieval mode values that route redemption to RewardsRedeemFragment instead of the
     * confirmation prompt; onClick compares them case-sensitively with equals.
     */
    private static final String RETRIEVAL_MODE_SEND_EMAIL = "Email";
    private static final String RETRIEVAL_MODE_SEND_SMS = "SendSMSCoupon";
    private static final String RETRIEVAL_MODE_LUCKY_DRAW_SEND_SMS = "LuckyDrawSMS";
    private static final String RETRIEVAL_MODE_LUCKY_DRAW_SEND_EMAIL = "LuckyDrawEmail";

    /**
     * Request codes for showPrompt: only CONFIRMATION_REDEEM_DELIGHT makes the positive button
     * call redeemReward, while TERMS just closes the dialog.
     */
    private static final int CONFIRMATION_REDEEM_DELIGHT = 0;
    /**
     * Request code for RewardSuccessActivity; onActivityResult checks it to return MainActivity to
     * the rewards page.
     */
    private static final int REQUEST_CODE_REDEEM = 4;
    private static final int TERMS = 2;
    ImageView ivPic;
    ImageView ivBadge;
    TextView tvTitle;
    LinearLayout llDesc;
    TextView tvQuickDesc;
    TextView tvTerms;
    TextView tvOutOfStock;
    Button btnRedeem;

    private RRItem rrItem;
    /**
     * First entry of the item's retrieval modes, set in showData only when the list is non-empty
     * and the item is in stock; otherwise it stays null, which makes a redeem tap skip both
     * redemption paths.
     */
    private RetrievalMode retrievalMode;

    /**
     * Stores the item as a Parcelable argument so that getArguments returns it in onCreateView,
     * also after the fragment is recreated.
     */
    public static RewardsDetailFragment getInstance(RRItem rrItem) {
        RewardsDetailFragment instance = new RewardsDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_ITEM, rrItem);
        instance.setArguments(args);
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rewards_detail, container, false);
        initViews(view);
        // Read after initViews but before onActivityCreated, because showData and onResume both
        // need rrItem.
        rrItem = getArguments().getParcelable(ARGS_ITEM);
        AnalyticTracker.trackByScreenName(getActivity(), "Rewards - Delights & Deals detail");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showData();
    }

    private void initViews(View view) {
        ivPic = (ImageView) view.findViewById(R.id.ivPic);
        ivBadge = (ImageView) view.findViewById(R.id.ivBadge);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        llDesc = (LinearLayout) view.findViewById(R.id.llDesc);
        tvQuickDesc = (TextView) view.findViewById(R.id.tvQuickDesc);
        tvTerms = (TextView) view.findViewById(R.id.tvTerms);
        tvOutOfStock = (TextView) view.findViewById(R.id.tvOutOfStock);
        btnRedeem = (Button) view.findViewById(R.id.btnRedeem);
        btnRedeem.setOnClickListener(this);
        tvTerms.setOnClickListener(this);
        // Waits for the first layout so that ivPic has a real width; the listener removes itself,
        // so this sizing runs once.
        ViewTreeObserver vto = ivPic.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ivPic.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // scale the height to keep the image's aspect ratio at full width
                if (ivPic.getDrawable() != null) {
                    // Height is the view width divided by the drawable's intrinsic width, times
                    // its intrinsic height; a 1080 px wide view with a 540 by 300 drawable gives
                    // 1080 / 540 * 300 = 600.
                    int height = (int) ((float) ivPic.getWidth() / ivPic.getDrawable().getMinimumWidth() * ivPic.getDrawable().getMinimumHeight());
                    ivPic.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
                }
            }
        });
    }

    private void showData() {
        // The banner loads with caching off, so each display fetches it again; on failure the
        // fallback drawable is shown and onError leaves the height alone.
        Picasso.get().load(rrItem.getTopBannerImageUrl())
                .error(R.drawable.delights_image_logo)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .into(ivPic, new Callback() {
                    @Override
                    public void onSuccess() {
                        if (ivPic.getDrawable() != null) {
                            int height = (int) ((float) ivPic.getWidth() / (float) ivPic.getDrawable().getMinimumWidth() * ivPic.getDrawable().getMinimumHeight());
                            ivPic.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
                        }
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
        // A missing badge URL hides the badge view rather than showing the fallback drawable.
        if (StringUtility.isEmptyString(rrItem.getBadgeUrl())) {
            ivBadge.setVisibility(View.GONE);
        } else {

            Picasso.get().load(rrItem.getBadgeUrl())
                    .error(R.drawable.list_image_logo)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(ivBadge);
        }
        tvTitle.setText(rrItem.getItemName());

        if (rrItem.getDesc() != null && rrItem.getDesc().size() > 0) {
            tvQuickDesc.setText(rrItem.getDesc().get(0));
        } else {
            tvQuickDesc.setText("");
        }

        // The button is hidden when its text is empty or equals "na" in any letter case.
        if (StringUtility.isEmptyString(rrItem.getButtonText()) || rrItem.getButtonText().equalsIgnoreCase("na")) {
            btnRedeem.setVisibility(View.GONE);
        } else {
            btnRedeem.setText(rrItem.getButtonText());
        }

        ArrayList<RetrievalMode> retrievalModeList = rrItem.getRetrievalModesList();
        // With no retrieval modes or no stock, the button is disabled and the item's out-of-stock
        // message is shown. When in stock, the message view is hidden only if that message is
        // empty; otherwise it is left as is.
        if (retrievalModeList == null || retrievalModeList.size() <= 0 || rrItem.isOutOfStock()) {
            btnRedeem.setEnabled(false);
            tvOutOfStock.setText(rrItem.getOutOfStockMessage());
            tvOutOfStock.setVisibility(View.VISIBLE);
        } else {
            retrievalMode = retrievalModeList.get(0);
            btnRedeem.setEnabled(true);

            if (StringUtility.isEmptyString(rrItem.getOutOfStockMessage())) {
                tvOutOfStock.setVisibility(View.GONE);
            }
        }

        // Runs after the stock checks so it overrides them: a "B" item always gets an enabled
        // button and no out-of-stock text, even without retrieval modes.
        if (rrItem.getSystemId().equals("B")) {
            btnRedeem.setEnabled(true);
            tvOutOfStock.setVisibility(View.GONE);
        }

        // Cleared first so that a repeated showData does not stack rows. Entry 0 of the
        // description already fills tvQuickDesc, so the loop starts at 1; three entries add two
        // rows.
        llDesc.removeAllViews();
        for (int i = 1; rrItem.getDesc() != null && i < rrItem.getDesc().size(); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_reward_detail_desc, llDesc, false);
            ((TextView) view).setText(rrItem.getDesc().get(i));
            llDesc.addView(view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set only inside MainActivity; for system ids other than L, D and B it is
        // left unchanged.
        if (getActivity() instanceof MainActivity) {
            if (rrItem.getSystemId().equalsIgnoreCase("L")) {
                setActionBarTitle("Delights");
            } else if (rrItem.getSystemId().equalsIgnoreCase("D")) {
                setActionBarTitle("Deals");
            } else if (rrItem.getSystemId().equalsIgnoreCase("B")) {
                setActionBarTitle("Birthday Treats");
            }

        }
    }

    @Override
    public void onClick(View v) {
        String message;
        switch (v.getId()) {
            case R.id.btnRedeem:
                AnalyticTracker.trackByEventName(getActivity(), "redeem now button tapped", "Rewards - Delights & Deals detail", "button_press");
                // Two independent steps follow: redemption through retrievalMode when one was
                // chosen, then the booking link for a "B" item. A "B" item that has a mode runs
                // both.
                if (retrievalMode != null) {
                    if (retrievalMode.getRetrievalMode().equals(RETRIEVAL_MODE_SEND_SMS)
                            || retrievalMode.getRetrievalMode().equals(RETRIEVAL_MODE_SEND_EMAIL)
                            || retrievalMode.getRetrievalMode().equals(RETRIEVAL_MODE_LUCKY_DRAW_SEND_SMS)
                            || retrievalMode.getRetrievalMode().equals(RETRIEVAL_MODE_LUCKY_DRAW_SEND_EMAIL)) {
                        ((MainActivity) getActivity()).switchFragment(RewardsRedeemFragment.newInstances(retrievalMode, rrItem), true);
                    } else {
                        // Falls back to an empty message when the list is null or empty or its
                        // first entry is null. The text is rendered as HTML.
                        message = "";
                        if (retrievalMode.getRetrievalMessage() != null && retrievalMode.getRetrievalMessage().size() > 0) {
                            if (retrievalMode.getRetrievalMessage().get(0) != null) {
                                message = retrievalMode.getRetrievalMessage().get(0);
                            }
                        }
                        // The positive button of this prompt leads to redeemReward with an empty
                        // email and mobile.
                        showPrompt(CONFIRMATION_REDEEM_DELIGHT, Html.fromHtml(message), getString(R.string.proceed), getString(R.string.cancel));
                    }
                }

                if (rrItem.getSystemId().equals("B")) {
                    ((BaseActivity) getActivity()).showLink(rrItem.getItemName(), rrItem.getBookingUrl());
                }

                break;
            case R.id.tvTerms:
                AnalyticTracker.trackByEventName(getActivity(), "terms & condition tapped", "Rewards - Delights & Deals detail", "terms_and_conditions_tapped");
                // The terms dialog has only an OK button, so showPrompt also stops it from closing
                // on an outside touch.
                showPrompt(TERMS, rrItem.getTnc(), getString(R.string.dialog_okay), null);
                break;
        }
    }

    /**
     * Builds and shows an alert. requestCode decides what the positive button does after it logs
     * the tap and closes the dialog. A null negative label means no negative button and no closing
     * by outside touch.
     */
    private void showPrompt(final int requestCode, CharSequence message, final String positive, String negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AnalyticTracker.trackByEventName(getActivity(), "alert dialog [" + positive + "]", "Rewards - Delights & Deals detail", "dialog_positive_btn_press");
                dialog.dismiss();
                switch (requestCode) {
                    case CONFIRMATION_REDEEM_DELIGHT:
                        redeemReward("", "");
                        break;
                }
            }
        });
        if (negative != null) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Needs retrievalMode to be set, which holds because the confirmation prompt is reached only
     * when it is non-null. Passes an empty string as the fourth argument, plus the given email and
     * mobile.
     */
    private void redeemReward(String email, String mobile) {
        showProgressDialog();
        RewardsService
                .redeemDelight(rrItem.getItemId(), rrItem.getMemberNo(), retrievalMode.getRetrievalMode(), "", email, mobile)
                .setSuccessListener(new IService.OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // The server's result string becomes the message on the success screen.
                        redemptionComplete(true, result);
                        hideProgressDialog();
                    }
                })
                .setFailListener(new IService.OnFailListener() {
                    @Override
                    public void onFail(Response response) {
                        hideProgressDialog();
                        // A null response, or code 3, 2001 or FORCE_UPGRADE, goes to
                        // MainActivity's shared failure handling; any other code opens the result
                        // screen as a failure with the server's message.
                        if (response != null && response.getCode() != 3 && response.getCode() != 2001 && response.getCode() != ResponseCode.FORCE_UPGRADE) {
                            redemptionComplete(false, response.getMessage());
                        } else {
                            ((MainActivity) getActivity()).handleFailed(response);
                        }
                    }
                }).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the result screen, after success or failure, sends MainActivity back to
        // the rewards page.
        if (requestCode == REQUEST_CODE_REDEEM) {
            if (getActivity() != null) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).displayRewardsPage();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    private void redemptionComplete(boolean success, String message) {

        if (success) {
            // These resets make RewardsFragment fetch the account summary, promotions and delights
            // again on next use instead of reusing cached values.
            GlobalVariables.setRRAccountSummary(null);
            GlobalVariables.setRefreshPromotions(true);
            GlobalVariables.setRefreshDelight(true);
        }
        // The item, message and outcome travel as extras; the activity starts for a result so that
        // onActivityResult can act on its return.
        Intent intent = new Intent(getActivity(), RewardSuccessActivity.class);
        intent.putExtra("extra_item", rrItem);
        intent.putExtra("extra_message", message);
        intent.putExtra("extra_is_success", success);
        startActivityForResult(intent, REQUEST_CODE_REDEEM);
    }
}
