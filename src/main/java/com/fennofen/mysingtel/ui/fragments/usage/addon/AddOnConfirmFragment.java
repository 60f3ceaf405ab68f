/*
 * Shows the confirmation screen for subscribing to or unsubscribing from one add-on. Whether an
 * existing bundle was passed in decides which of the two it does. fetchData asks AddOnService for
 * confirmation details, stores them in the inherited details field and calls setViewData, which
 * fills the detail rows, total cost, agreement line and notes. Tapping submit opens a dialog with
 * the server's message, and proceeding runs the matching request, resets the cached add-on lists
 * and opens SubscribeResultActivity for a result. Cancelling, or an OK result from that activity,
 * sets a route in RoutePaths and asks the host activity to execute it.
 */
package com.fennofen.mysingtel.ui.fragments.usage.addon;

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
import android.widget.Button;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.LabelText;
import com.fennofen.mysingtel.domain.LogData;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.addon.AddOnBundleDetail;
import com.fennofen.mysingtel.domain.addon.AddOnMyBundle;
import com.fennofen.mysingtel.domain.more.appointment.ConfirmationDetails;
import com.fennofen.mysingtel.domain.usage.SubscribeResult;
import com.fennofen.mysingtel.service.AddOnService;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.SubscribeResultActivity;
import com.fennofen.mysingtel.ui.fragments.usage.BaseConfirmFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.RoutePaths;
import com.fennofen.mysingtel.util.StringUtility;

public class AddOnConfirmFragment extends BaseConfirmFragment {

    /**
     * Ties the SubscribeResultActivity launch to onActivityResult, which ignores results carrying
     * any other request code.
     */
    private static final int RESULT_REQUEST_CODE = 999;

    private static final String ARGS_ADDON_DETAILS = "args_addon_details";
    /**
     * Holds the user's existing bundle as passed to getInstance, whatever the key name says; when
     * null was stored, onCreate reads back null and the screen is in subscribe mode.
     */
    private static final String ARGS_MY_ADDON = "args_is_subscribe";
    /**
     * Read in onCreate and dereferenced in onViewCreated, onResume and every click and service
     * handler, so the arguments must always carry it.
     */
    private AddOnBundleDetail bundleDetail;
    // null when subscribing to a new add-on, set when unsubscribing from an existing one
    private AddOnMyBundle my;

    /**
     * Cancel returns to the full add-on list in subscribe mode and to the user's own add-ons in
     * unsubscribe mode; the route is only executed when the host implements RoutePaths.Execute,
     * otherwise it stays set but unused.
     */
    private View.OnClickListener mCancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AnalyticTracker.trackByEventName(getActivity(),"alert dialog ["+getString(R.string.dialog_cancel)+"]","Mobile - Add-on confirmation "+bundleDetail.getTitle(),"button_press");
            if (my == null)
                RoutePaths.setPath(new String[]{"usage", "local", "addons", "all"});
            else
                RoutePaths.setPath(new String[]{"usage", "local", "addons", "my"});
            if (getActivity() instanceof RoutePaths.Execute)
                ((RoutePaths.Execute) getActivity()).onExecuteRoute();
        }
    };

    private View.OnClickListener mAgreeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AnalyticTracker.trackByEventName(getActivity(),"agree button tapped","Mobile - Add-on confirmation "+bundleDetail.getTitle(),"button_press");
            // Each tap flips the agreement mark and submit mirrors it, so tapping a second time
            // disables submit again.
            ivAgree.setSelected(!ivAgree.isSelected());
            btnSubmit.setEnabled(ivAgree.isSelected());
        }
    };

    private DialogInterface.OnClickListener onSubmitListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only Proceed acts; the cancel button was given a null listener and just dismisses
            // the dialog.
            if (which == AlertDialog.BUTTON_POSITIVE) {
                // my picks the request: null subscribes to bundleDetail, anything else
                // unsubscribes from it.
                if (my == null) {
                    subScribeAddOn();
                } else {
                    unSubscribeAddOn();
                }
            }
        }
    };

    private View.OnClickListener mSubmitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button btn=(Button)v;

            // The label includes the button's current text, which setViewData may have replaced
            // with the server's submit text.
            AnalyticTracker.trackByEventName(getActivity(),"Buy Now button tapped","Mobile - Add-on "+btn.getText().toString()+" confirmation "+bundleDetail.getTitle(), "button_press");
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            // details is the inherited field filled by fetchData's success handler, so submit
            // relies on that load having finished; its message is rendered as HTML.
            dialog.setMessage(Html.fromHtml(details.getMessage()));
            dialog.setPositiveButton(getString(R.string.proceed), onSubmitListener);
            dialog.setNegativeButton(getString(R.string.dialog_cancel), null);
            dialog.show();
        }
    };

    /**
     * Pass null for my to open the screen in subscribe mode; both values travel as parcelable
     * arguments and are read back in onCreate.
     */
    public static AddOnConfirmFragment getInstance(AddOnBundleDetail details, AddOnMyBundle my) {
        AddOnConfirmFragment fragment = new AddOnConfirmFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARGS_ADDON_DETAILS, details);
        bundle.putParcelable(ARGS_MY_ADDON, my);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bundleDetail = getArguments().getParcelable(ARGS_ADDON_DETAILS);
            my = getArguments().getParcelable(ARGS_MY_ADDON);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Keeps the product title in a static field on LogData, shared beyond this fragment,
        // before the screen view is tracked.
        LogData.productName = bundleDetail.getTitle();
        // For example, with my null the tracked name is "Mobile - Add-on subscribe confirmation".
        String screen = "Mobile - Add-on "+(my == null ? "subscribe" :"unsubscribe") + " confirmation";
        AnalyticTracker.trackByScreenName(getActivity(), screen);

        btnCancel.setOnClickListener(mCancelClickListener);
        btnSubmit.setOnClickListener(mSubmitClickListener);
        ivAgree.setOnClickListener(mAgreeClickListener);
        // The label shares the toggle listener, so tapping either the icon or its text flips
        // agreement.
        view.findViewById(R.id.tvAgree).setOnClickListener(mAgreeClickListener);
    }

    @Override
    protected void setViewData() {
        // Clearing first lets setViewData run again on newly fetched details without duplicating
        // rows.
        llDetails.removeAllViews();
        if (details.getDetails() != null) {
            for (ConfirmationDetails.NameValuePair detail : details.getDetails()) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_detail_confirmation, llDetails, false);
                ((TextView) view.findViewById(R.id.tvName)).setText(detail.getName());
                TextView tvValue = ((TextView) view.findViewById(R.id.tvValue));
                tvValue.setText(detail.getValue());

                // Only rows with a link become tappable: the value is tinted blue and the pair is
                // stored as the view's tag, so the listener reads back the row it was attached to.
                if (!StringUtility.isEmptyString(detail.getLink())) {
                    tvValue.setTextColor(ContextCompat.getColor(getContext(), R.color.mid_blue));
                    tvValue.setTag(detail);
                    tvValue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ConfirmationDetails.NameValuePair tag = (ConfirmationDetails.NameValuePair) v.getTag();
                            AnalyticTracker.trackByEventName(getActivity(),"selected ["+tag.getLink()+"]","Mobile - Add-on confirmation " + bundleDetail.getTitle(),"link_tapped");
                            if (getActivity() instanceof MainActivity)
                                ((MainActivity) getActivity()).showLink(tag.getValue(), tag.getLink());
                        }
                    });
                }
                // A server color is applied after the link tint, so on linked rows it overrides
                // the blue; Color.parseColor throws IllegalArgumentException for a string it
                // cannot parse.
                if (!StringUtility.isEmptyString(detail.getColor())) {
                    ((TextView) view.findViewById(R.id.tvName)).setTextColor(Color.parseColor(detail.getColor()));
                    tvValue.setTextColor(Color.parseColor(detail.getColor()));
                }
                llDetails.addView(view);
            }
        }

        // An empty submit text keeps the button's existing label.
        if (!StringUtility.isEmptyString(details.getSubmitText()))
            btnSubmit.setText(details.getSubmitText());

        //setup totalCost
        if (details.getTotalCost() != null) {
            // The cost row appears only when the server sends a total cost, and its optional color
            // tints both the title and the amount.
            rlCost.setVisibility(View.VISIBLE);
            tvCostTitle.setText(details.getTotalCost().getName());
            tvCost.setText(details.getTotalCost().getValue());
            if (!StringUtility.isEmptyString(details.getTotalCost().getColor())) {
                tvCostTitle.setTextColor(Color.parseColor(details.getTotalCost().getColor()));
                tvCost.setTextColor(Color.parseColor(details.getTotalCost().getColor()));
            }
        } else {
            rlCost.setVisibility(View.GONE);
        }

        // With no confirmation message nothing needs agreeing, so the row is hidden and submit is
        // enabled at once; otherwise this code changes submit's enabled state only through the
        // agreement toggle.
        if (StringUtility.isEmptyString(details.getConfirmMessage())) {
            rlAgree.setVisibility(View.GONE);
            btnSubmit.setEnabled(true);
        } else {
            tvAgree.setText(details.getConfirmMessage());
        }

        tvHeader.setText(details.getHeader());
        llNote.removeAllViews();

        // A null or empty notes list hides the whole notes section.
        if (details.getNotes() == null || details.getNotes().size() == 0) {
            llNote.setVisibility(View.GONE);
        } else {
            llNote.setVisibility(View.VISIBLE);
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (LabelText detail : details.getNotes()) {
                View view = inflater.inflate(R.layout.item_label_desc, llNote, false);
                TextView tv = (TextView) view.findViewById(R.id.tvHeader);
                TextView tvDes = (TextView) view.findViewById(R.id.tvDes);

                // This event is logged when the note text is tapped.
                tvDes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticTracker.trackByEventName(getActivity(),"detail link tapped","Mobile - Add-on confirmation","link_tapped");
                    }
                });
                tv.setText(detail.getHeader());
                // Assumes the host activity is MainActivity, which turns each note into link text;
                // LinkMovementMethod then makes those links respond to taps.
                tvDes.setText(((MainActivity) getActivity()).getLinkText(detail,"Add-Ons"));
                tvDes.setMovementMethod(LinkMovementMethod.getInstance());
                llNote.addView(view);
            }
        }
    }

    @Override
    protected void fetchData() {
        showProgressDialog();

        // In subscribe mode the name and contract end date are sent as empty strings and the price
        // is the bundle's price summary; in unsubscribe mode all three come from my, with the
        // penalty amount in place of the price.
        AddOnService.getConfirmationDetails(my == null ? "" : my.getName(),
                bundleDetail.getProductCode(),
                bundleDetail.getProductType(),
                bundleDetail.getTitle(),
                bundleDetail.getPmpCombinedInfo(),
                my == null ? bundleDetail.getTextPriceSummary() : my.getPenaltyAmount(), my == null ? "" : my.getContractEndDate()).setSuccessListener(new IService.OnSuccessListener<ConfirmationDetails>() {
            @Override
            public void onSuccess(ConfirmationDetails result) {
                // details must be assigned before setViewData, which reads only that field, and
                // the progress dialog is hidden first.
                details = result;
                hideProgressDialog();
                setViewData();
            }
        }).setFailListener(new IService.OnFailListener() {
            @Override
            public void onFail(Response response) {
                hideProgressDialog();
                // On failure the host shows the error, and dismissing it takes the user back from
                // this screen.
                if (getActivity() instanceof MainActivity)
                    ((MainActivity) getActivity()).handleFailed(response, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AnalyticTracker.trackByEventName(getActivity(),"alert dialog [2131296490]","Mobile - Add-on confirmation "+bundleDetail.getTitle(),"view_click");
                            getActivity().onBackPressed();
                        }
                    });
            }
        }).execute();
    }

    /**
     * Called only from onSubmitListener when my is null, so the result extra below is always
     * "subscribe".
     */
    private void subScribeAddOn() {
        showProgressDialog();
        AddOnService.subscribe(bundleDetail.getProductCode(), bundleDetail.getProductType())
                .setSuccessListener(new IService.OnSuccessListener<SubscribeResult>() {
                    @Override
                    public void onSuccess(SubscribeResult result) {
                        hideProgressDialog();
                        AnalyticTracker.trackByEventName(getActivity(),"alert dialog ["+getString(R.string.proceed)+"]","Mobile - Add-on subscribe successful "+bundleDetail.getTitle(),"button_press");
                        // Both cached add-on lists are reset to null after a successful
                        // subscription, so neither keeps its contents from before the change.
                        GlobalVariables.setAllAddOnList(null);
                        GlobalVariables.setMyAddOnList(null);
                        Intent intent = new Intent(getActivity(), SubscribeResultActivity.class);
                        intent.putExtra("subscribe", my == null ? "subscribe" : "unsubscribe");
                        intent.putExtra("title",getString(R.string.title_activity_addons_subscribe));
                        intent.putExtra("args_back_button_text",getString(R.string.back_button_text_activity_addons_subscribe));
                        // The SubscribeResult goes along as the message extra, and the outcome
                        // returns to onActivityResult under RESULT_REQUEST_CODE.
                        intent.putExtra("message", result);
                        startActivityForResult(intent, RESULT_REQUEST_CODE);
                    }
                }).setFailListener(new IService.OnFailListener() {
            @Override
            public void onFail(Response response) {
                hideProgressDialog();
                ((MainActivity) getActivity()).handleFailed(response);
            }
        }).execute();
    }

    /**
     * Called only from onSubmitListener when my is set, so below only the user's own add-on list
     * is reset and the extra is "unsubscribe".
     */
    private void unSubscribeAddOn() {
        showProgressDialog();
        // Takes the product type before the code, the reverse of subscribe's argument order.
        AddOnService.unsubscribe(bundleDetail.getProductType(),
                bundleDetail.getProductCode(),
                bundleDetail.getTitle(),
                bundleDetail.getPmpCombinedInfo()).setSuccessListener(new IService.OnSuccessListener<SubscribeResult>() {
            @Override
            public void onSuccess(SubscribeResult result) {
                hideProgressDialog();
                AnalyticTracker.trackByEventName(getActivity(),"alert dialog ["+getString(R.string.proceed)+"]","Mobile - Add-on unsubscribe successful "+bundleDetail.getTitle(),"button_press");

                if (my == null)
                    GlobalVariables.setAllAddOnList(null);
                else GlobalVariables.setMyAddOnList(null);

                Intent intent = new Intent(getActivity(), SubscribeResultActivity.class);
                intent.putExtra("title",getString(R.string.title_activity_addons_subscribe));
                intent.putExtra("subscribe", my == null ? "subscribe" : "unsubscribe");
                intent.putExtra("args_back_button_text",getString(R.string.back_button_text_activity_addons_subscribe));
                intent.putExtra("message", result);
                startActivityForResult(intent, RESULT_REQUEST_CODE);
            }
        }).setFailListener(new IService.OnFailListener() {
            @Override
            public void onFail(Response response) {
                hideProgressDialog();
                ((MainActivity) getActivity()).handleFailed(response);
            }
        }).execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the title is restored when the user comes back to this screen.
        setActionBarTitle(bundleDetail.getTitle());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other request codes, and results that are not RESULT_OK, are ignored.
        if (requestCode == RESULT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // A deep-link callback carrying a URI routes to that link; any other OK result goes to
            // the full add-on list.
            if (data != null && "deep_link_callback".equals(data.getAction()) && data.getData() != null) {
                RoutePaths.set(data.getData());
            } else RoutePaths.setPath(new String[]{"usage", "local", "addons", "all"});

            if (getActivity() instanceof RoutePaths.Execute)
                ((RoutePaths.Execute) getActivity()).onExecuteRoute();
        }
    }
}
