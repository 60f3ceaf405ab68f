/*
 * Shows a summary of the appointment held in the shared selected-service map from GlobalVariables,
 * lets the user reopen one part of it for changes, and submits it as a new or updated booking.
 * onCreateView reads the map, initViews attaches the footer (two checkboxes and the cancel and
 * confirm buttons) and the adapter, and setData fills the adapter and derives the handset stock
 * code and the two shop codes. List taps and button taps both go through showConfirmationPrompt
 * with a request code, and its positive button acts on that code by switching fragments or calling
 * the confirm or update service. A successful submit opens a success screen, and when that screen
 * returns, onActivityResult sends the user to the More page.
 */
package com.fennofen.mysingtel.ui.fragments.more.appointment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.more.appointment.ChooseAppointment;
import com.fennofen.mysingtel.domain.more.appointment.ChooseStoreCategory;
import com.fennofen.mysingtel.domain.more.appointment.RecontractService;
import com.fennofen.mysingtel.domain.more.appointment.SelectedService;
import com.fennofen.mysingtel.domain.more.appointment.ServiceSubmitMessage;
import com.fennofen.mysingtel.domain.more.appointment.ServiceType;
import com.fennofen.mysingtel.service.AppointmentService;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.ui.AppointmentSuccessActivity;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.adapter.ConfirmAppointmentAdapter;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.StringUtility;

import java.util.ArrayList;
import java.util.Map;

public class AppointmentConfirmFragment extends BaseAppointmentFragment implements View.OnClickListener {
    /**
     * Used as the request code when the success screen is started and checked again in
     * onActivityResult. It is also handed to the adapter.
     */
    private static final int REQUEST_CODE_CONFIRM = 1000;

    /**
     * Key written by getInstance and read back in onCreateView.
     */
    private static final String ARGS_MOBILE = "args_mobile";

    // request to show confirmation dialog
    private static final int CONFIRM_APPOINTMENT = 1;
    /**
     * These codes are compared only in the switch in showConfirmationPrompt, so they only need to
     * differ from each other.
     */
    private static final int CHANGE_STORE_REQUEST = 3;
    private static final int CHANGE_HANDSET_REQUEST = 4;
    private static final int CANCEL_REQUEST = 5;
    private static final int UPDATE_APPOINTMENT = 6;
    private static final int CHANGE_DATE_REQUEST = 7;
    private static final int CHANGE_TIMESLOT_REQUEST = 8;
    private static final int CHANGE_SERVICE = 9;

    /**
     * Putting the flag in the arguments bundle lets it survive fragment re-creation. It is later
     * passed on to storeList's store fragment, availableAppointment and the time fragment.
     */
    public static AppointmentConfirmFragment getInstance(boolean isMobile) {
        AppointmentConfirmFragment fragment = new AppointmentConfirmFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARGS_MOBILE, isMobile);
        fragment.setArguments(args);
        return fragment;
    }

    private ConfirmAppointmentAdapter confirmAppntAdapter = null;

    private String prsShopCode;
    private String eShopCode;

    /**
     * Map of the chosen service parts. This class reads it directly by keys 0 (service tag and
     * name) and 3 (date description).
     */
    private Map<Integer, SelectedService> selServiceHashMap;
    /**
     * Built from the map's values in updateSelServiceDetails and sent as-is to both
     * confirmAppointment and updateAppointment.
     */
    private ArrayList<SelectedService> selServiceList;
    private boolean isMobile;

    ListView lvServiceDetail;
    Button btnCancel;
    Button btnConfirm;
    LinearLayout llTerms;
    LinearLayout llEligibility;
    ImageView ivEligibility;
    ImageView ivTerms;
    TextView tvTerms;

    /**
     * Filled in updateSelServiceDetails from the entry whose service number is 1. It stays empty
     * when there is no such entry.
     */
    private String handsetStockCode;
    private String type;
    /**
     * Date passed to the time fragment. It is set to null for a date change and to entry 3's
     * description for a time-slot change.
     */
    private String currentDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_appointment_confirm, container, false);
        // Assumes the fragment was built by getInstance. With no arguments bundle, getArguments
        // returns null and this line throws.
        isMobile = getArguments().getBoolean(ARGS_MOBILE);
        type = GlobalVariables.getServiceType();
        // Must be loaded before initViews, because the adapter constructor receives this map.
        selServiceHashMap = GlobalVariables.getSelServiceHashMap();

        initViews(view);
        // Runs after initViews because it uses the adapter created there.
        setData();
        AnalyticTracker.trackByScreenName(getActivity(), "More - Book appointment - Confirm");
        return view;
    }

    /**
     * Rebuilds selServiceList from the map, then scans it. Service number 1 supplies the handset
     * stock code and number 2 supplies both shop codes. Only the stock code is reset first. If no
     * entry has number 2, the shop codes keep whatever values they held before.
     */
    private void updateSelServiceDetails() {

        if(selServiceList != null){
            selServiceList.clear();
        }
        selServiceList = new ArrayList<>();
        // The list order follows the map's iteration order, and this is the order the submit calls
        // receive.
        selServiceList.addAll(selServiceHashMap.values());

        handsetStockCode = "";
        // If several entries share a service number, the last one scanned wins.
        for (SelectedService ser : selServiceList) {
            if (ser.getServiceNo() == 1) {
                handsetStockCode = ser.getStockCode();
            }
            if (ser.getServiceNo() == 2) {
                eShopCode = ser.getEShopCode();
                prsShopCode = ser.getPRSShopCode();
            }
        }
    }

    private void initViews(View v) {


        lvServiceDetail = (ListView) v.findViewById(R.id.lvServiceDetail);
        // The footer is inflated against the list so its layout params apply, but it is not
        // attached there. Adding it before setAdapter keeps it working on older Android versions,
        // which reject footers added after an adapter is set.
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_footer_confirm_appointment, lvServiceDetail, false);
        lvServiceDetail.addFooterView(footerView);
        setupFooterView(footerView);

        confirmAppntAdapter = new ConfirmAppointmentAdapter(getActivity(), selServiceHashMap, mItemClickListener, REQUEST_CODE_CONFIRM);
        lvServiceDetail.setAdapter(confirmAppntAdapter);
    }

    /**
     * Wires the footer controls. The confirm button's starting enabled state comes from the
     * layout, and toggleConfirmButtonState changes it only after a checkbox row is tapped.
     */
    private void setupFooterView(View v) {
        btnCancel = (Button) v.findViewById(R.id.btnCancel);
        btnConfirm = (Button) v.findViewById(R.id.btnConfirm);


        ivTerms = (ImageView) v.findViewById(R.id.ivTerms);
        ivEligibility = (ImageView) v.findViewById(R.id.ivEligibility);

        llTerms = (LinearLayout) v.findViewById(R.id.llTerms);
        llEligibility = (LinearLayout) v.findViewById(R.id.llEligibility);
        tvTerms = (TextView) v.findViewById(R.id.tvTerms);

        llTerms.setOnClickListener(mTermsClickListener);
        llEligibility.setOnClickListener(mEligibilityClickListener);

        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        SpannableString ss = new SpannableString(getString(R.string.appointment_terms_conditions));

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AnalyticTracker.trackByEventName(getActivity(), "terms & condition tapped", "More - Book appointment - Confirm", "terms_and_conditions_tapped");
                showAlert(getString(R.string.terms_and_conditions));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(getContext(), R.color.mid_blue));

            }
        };

        // The span starts at character 17 and runs to the end, so only the tail of the terms text
        // can be tapped. The string must be at least 17 characters long or setSpan throws.
        ss.setSpan(clickableSpan, 17, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // A TextView passes taps to a ClickableSpan only when it has a LinkMovementMethod, so
        // without this line the span would never fire.
        tvTerms.setMovementMethod(new LinkMovementMethod());
        tvTerms.setText(ss);

    }

    /**
     * Refreshes the adapter from the map and then recomputes the stock and shop codes that the
     * change and cancel paths read.
     */
    private void setData() {
        confirmAppntAdapter.setDataList(selServiceHashMap);
        confirmAppntAdapter.notifyDataSetChanged();
        updateSelServiceDetails();
    }

    /**
     * The whole row is tappable. The icon's selected state acts as the checkbox value, and
     * toggleConfirmButtonState reads it.
     */
    private View.OnClickListener mTermsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AnalyticTracker.trackByEventName(getActivity(), "terms & condition checked", "More - Book appointment - Confirm", "terms_and_conditions_tapped");
            ivTerms.setSelected(!ivTerms.isSelected());
            toggleConfirmButtonState();
        }
    };

    private View.OnClickListener mEligibilityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AnalyticTracker.trackByEventName(getActivity(), "eligibility checked", "More - Book appointment - Confirm", "eligibility_confirm");
            ivEligibility.setSelected(!ivEligibility.isSelected());
            toggleConfirmButtonState();
        }
    };


    /**
     * Shared by the confirm and update calls. It hides the progress dialog and starts the success
     * screen for a result, so that onActivityResult can navigate once that screen closes.
     */
    private IService.OnSuccessListener<ServiceSubmitMessage> mAppointmentConfirmedListener = new IService.OnSuccessListener<ServiceSubmitMessage>() {
        @Override
        public void onSuccess(ServiceSubmitMessage result) {
            hideProgressDialog();
            Intent intent = new Intent(getActivity(), AppointmentSuccessActivity.class);
            intent.putExtra("message", result);
            startActivityForResult(intent, REQUEST_CODE_CONFIRM);
        }
    };

    /**
     * Stores the tapped model in selectedItem, which changeHandset reads, and maps its service
     * number to a request code. All four cases use the same prompt text. Any other number leaves
     * requestCode at -1, which matches no case in the prompt's switch, so choosing proceed then
     * does nothing.
     */
    private ConfirmAppointmentAdapter.ItemClickListener mItemClickListener =new ConfirmAppointmentAdapter.ItemClickListener() {

                @Override
                public void onItemClick(int grpPosition, View convertView, ViewGroup parent, SelectedService model) {

                    selectedItem = model;
                    int requestCode = -1;
                    String message = "";
                    String positive = getString(R.string.dialog_proceed);
                    String negative = getString(R.string.dialog_cancel);

                    switch (selectedItem.getServiceNo()) {
                        // Service numbers 0 and 1 both lead to the handset change.
                        case 0:
                        case 1: {
                            AnalyticTracker.trackByEventName(getActivity(), "change handset", "More - Book appointment - Confirm", "item_click");
                            requestCode = CHANGE_HANDSET_REQUEST;
                            message = getString(R.string.change_event_store_time);
                            break;
                        }
                        case 2: {

                            AnalyticTracker.trackByEventName(getActivity(), "change store", "More - Book appointment - Confirm", "item_click");
                            requestCode = CHANGE_STORE_REQUEST;
                            message = getString(R.string.change_event_store_time);
                            break;
                        }
                        case 3: {

                            AnalyticTracker.trackByEventName(getActivity(), "change date", "More - Book appointment - Confirm", "item_click");
                            requestCode = CHANGE_DATE_REQUEST;
                            message = getString(R.string.change_event_store_time);
                            break;
                        }
                        case 4: {
                            AnalyticTracker.trackByEventName(getActivity(), "change time", "More - Book appointment - Confirm", "item_click");
                            requestCode = CHANGE_TIMESLOT_REQUEST;
                            message = getString(R.string.change_event_store_time);
                            break;
                        }

                    }
                    // Nothing changes until the user accepts this prompt. The actual work is done
                    // in the positive button handler.
                    showConfirmationPrompt(requestCode, message, positive, negative);

                }
            };

        /**
         * Depends on selectedItem, which the item click listener sets before the prompt is shown.
         * Calling this without a prior item tap would dereference null.
         */
        private void changeHandset() {
        if (getActivity() instanceof MainActivity) {
            MainActivity main = (MainActivity) getActivity();
            AppointmentHandsetFragment fragment = AppointmentHandsetFragment
                    .getInstance(false, selectedItem.getImageUrl());
            main.switchFragment(fragment, true);
        }
    }

    /**
     * Loads the store list for the current handset stock code and, on success, pushes the store
     * picker. Passing this as the fail listener means failures go to the fragment's own
     * OnFailListener, which it must inherit from BaseAppointmentFragment because this class
     * declares only View.OnClickListener.
     */
    private void changeStore() {


        showProgressDialog();

        AppointmentService.
                storeList(handsetStockCode, false)
                .setSuccessListener(new IService.OnSuccessListener<ArrayList<ChooseStoreCategory>>() {

                    @Override
                    public void onSuccess(ArrayList<ChooseStoreCategory> result) {
                        hideProgressDialog();
                        // getActivity returns null once the fragment is detached, and instanceof
                        // is false for null, so a late response is dropped instead of crashing.
                        if (getActivity() instanceof MainActivity) {

                            MainActivity main = (MainActivity) getActivity();
                            AppointmentStoreFragment fragment = AppointmentStoreFragment
                                    .getInstance(result, isMobile, handsetStockCode);
                            main.switchFragment(fragment, true);
                        }
                    }
                })
                .setFailListener(this).execute();
    }

    /**
     * Requests open slots for the chosen store's two shop codes and the handset. The caller sets
     * currentDate first, and the time fragment receives that date.
     */
    private void changeTime() {

        showProgressDialog();
        AppointmentService.availableAppointment(eShopCode, prsShopCode, false, isMobile, handsetStockCode)
                .setSuccessListener(new IService.OnSuccessListener<ArrayList<ChooseAppointment>>() {

                    @Override
                    public void onSuccess(ArrayList<ChooseAppointment> result) {
                        hideProgressDialog();
                        if (getActivity() instanceof MainActivity) {

                            MainActivity main = (MainActivity) getActivity();
                            AppointmentTimeFragment fragment = AppointmentTimeFragment
                                    .getInstance(result, isMobile, currentDate);
                            main.switchFragment(fragment, true);
                        }
                    }
                })
                .setFailListener(this).execute();
    }

    /**
     * Reached only through the CHANGE_SERVICE request code. Entry 0 must exist in the map. A tag
     * equal to newservice, ignoring case, loads new-service types. Any other tag loads the
     * recontract list for existing services.
     */
    private void changeService(){

        showProgressDialog();

        if(selServiceHashMap.get(0).getTag().equalsIgnoreCase("newservice")){
            AppointmentService.
                    serviceType("newservice")
                    .setSuccessListener(new IService.OnSuccessListener<ArrayList<ServiceType>>() {
                        @Override
                        public void onSuccess(ArrayList<ServiceType> result) {
                            hideProgressDialog();
                            if (getActivity()instanceof MainActivity){
                                MainActivity main = (MainActivity) getActivity();
                                AppointmentNewServiceFragment fragment = AppointmentNewServiceFragment.
                                        getInstance(GlobalVariables.getSelServiceHashMap().get(0).getServiceName(),
                                                "newservice", result);
                                main.switchFragment(fragment, true);
                            }

                        }
                    }).setFailListener(this).execute();
        }
        else{
            AppointmentService.
                    recontractServiceList("existingservice")
                    .setSuccessListener(new IService.OnSuccessListener<ArrayList<RecontractService>>() {
                        @Override
                        public void onSuccess(ArrayList<RecontractService> result) {
                            hideProgressDialog();
                            if ((getActivity() instanceof MainActivity)) {
                                MainActivity main = (MainActivity) getActivity();
                                AppointmentRecontractServiceFragment fragment = AppointmentRecontractServiceFragment.getInstance(
                                        GlobalVariables.getSelServiceHashMap().get(0).getServiceName(), "existingservice", result);
                                main.switchFragment(fragment, true);
                            }
                        }
                    }).setFailListener(this).execute();
        }

    }


    /**
     * Builds and shows a two-button dialog. requestCode is final because the anonymous positive
     * listener captures it and reads it later, when the user taps.
     */
    private void showConfirmationPrompt(final int requestCode, String message, String positive, String negative) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses the dialog before acting, so it is gone before any fragment switch or
                // progress dialog appears.
                dialog.dismiss();

                switch (requestCode) {
                    case CHANGE_HANDSET_REQUEST: {
                        AnalyticTracker.trackByEventName(getActivity(), "change handset", "More - Book appointment - Confirm", "item_click");
                        changeHandset();
                        break;
                    }

                    case CHANGE_STORE_REQUEST: {
                        AnalyticTracker.trackByEventName(getActivity(), "change store", "More - Book appointment - Confirm", "item_click");
                        changeStore();
                        break;
                    }

                    case CHANGE_DATE_REQUEST: {
                        AnalyticTracker.trackByEventName(getActivity(), "change date", "More - Book appointment - Confirm", "item_click");
                        // Clearing the date is the only difference from the time-slot path, which
                        // passes entry 3's description instead.
                        currentDate = null;
                        changeTime();
                        break;
                    }

                    case CHANGE_SERVICE: {
                        AnalyticTracker.trackByEventName(getActivity(), "change service", "More - Book appointment - Confirm", "item_click");
                        changeService();
                        break;
                    }


                    case CHANGE_TIMESLOT_REQUEST: {
                        AnalyticTracker.trackByEventName(getActivity(), "change time slot", "More - Book appointment - Confirm", "item_click");
                        // Requires an entry under key 3 in the map. Without one, this line throws.
                        currentDate = selServiceHashMap.get(3).getDesc();
                        changeTime();
                        break;
                    }

                    case CANCEL_REQUEST: {

                        AnalyticTracker.trackByEventName(getActivity(), "cancel request", "More - Book appointment - Confirm", "button_press");
                        if (getActivity() instanceof MainActivity) {

                            MainActivity main = (MainActivity) getActivity();
                            main.displayMorePage();
                        }
                        break;
                    }
                    case CONFIRM_APPOINTMENT: {

                        // The progress dialog stays up until the success or fail listener hides
                        // it.
                        showProgressDialog();
                        AnalyticTracker.trackByEventName(getActivity(), "confirm appointment", "More - Book appointment - Confirm", "button_press");
                        // Sends the list built by the last setData call. Changes made to the map
                        // later are not included until updateSelServiceDetails runs again.
                        AppointmentService.confirmAppointment(GlobalVariables.getServiceType(), selServiceList)
                                .setSuccessListener(mAppointmentConfirmedListener)
                                .setFailListener(new IService.OnFailListener() {
                                    @Override
                                    public void onFail(Response response) {
                                        // After the failure dialog is acknowledged, its button
                                        // returns the user to the More page. This cast assumes the
                                        // host is MainActivity.
                                        hideProgressDialog();
                                        ((MainActivity) getActivity()).handleFailed(response, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                ((MainActivity) getActivity()).displayMorePage();
                                            }
                                        });

                                    }
                                })
                                .execute();
                        break;
                    }

                    case UPDATE_APPOINTMENT: {

                        showProgressDialog();

                        AnalyticTracker.trackByEventName(getActivity(), "update appointment", "More - Book appointment - Confirm", "button_press");
                        // An update also sends the appointment and service ids held in
                        // GlobalVariables. Success and failure are handled the same way as for a
                        // new booking.
                        AppointmentService.updateAppointment(GlobalVariables.getAppointmentID(), GlobalVariables.getServiceId(), selServiceList, GlobalVariables.getServiceType())
                                .setSuccessListener(mAppointmentConfirmedListener)
                                .setFailListener(new IService.OnFailListener() {
                                    @Override
                                    public void onFail(Response response) {
                                        hideProgressDialog();
                                        ((MainActivity) getActivity()).handleFailed(response, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                ((MainActivity) getActivity()).displayMorePage();
                                            }
                                        });

                                    }
                                })
                                .execute();

                        break;
                    }

                }
            }
        });
        // Cancelling only closes the dialog and changes no state.
        builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Confirm is enabled only when both the eligibility and the terms icons are selected.
     * Unselecting either one disables it again.
     */
    private void toggleConfirmButtonState() {
        if (ivEligibility.isSelected() && ivTerms.isSelected()) {
            btnConfirm.setEnabled(true);
        } else {
            btnConfirm.setEnabled(false);
        }
    }

    /**
     * Set on each list item tap and read by changeHandset.
     */
    private SelectedService selectedItem;

    /**
     * Only btnConfirm and btnCancel use this listener, so the default branch is the cancel button.
     * Confirm chooses an update or a new booking from the GlobalVariables flag. Cancel uses yes
     * and no labels and picks its message by whether a handset is chosen.
     */
    @Override
    public void onClick(View v) {
        String messageText;
        String positive = getString(R.string.dialog_proceed);
        String negative = getString(R.string.dialog_cancel);
        int requestCode;

        switch (v.getId()) {
            case R.id.btnConfirm: {
                // This event is logged when the button is pressed, before the user answers the
                // prompt.
                AnalyticTracker.trackByEventName(getActivity(), "alert dialog [" + getString(R.string.dialog_proceed) + "]", "More - Book appointment - Confirm", "dialog_positive_btn_press");
                if(GlobalVariables.isAppointmentUpdate()){
                    requestCode = UPDATE_APPOINTMENT;
                } else {
                    requestCode = CONFIRM_APPOINTMENT;
                }
                messageText = "You are about to book an appointment with Fennofen.";

                break;
            }

            default: {
                requestCode = CANCEL_REQUEST;
                positive = getString(R.string.yes);
                negative = getString(R.string.no);

                // When handsetStockCode is the empty string set by updateSelServiceDetails, the
                // cancel_without_handset text is shown. A non-empty code selects
                // cancel_with_handset.
                messageText = getString(StringUtility.isEmptyString(handsetStockCode) ?
                        R.string.cancel_without_handset : R.string.cancel_with_handset);

                break;
            }
        }

        showConfirmationPrompt(requestCode, messageText, positive, negative);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Setting the title on every resume restores it when the user comes back from the
        // fragments this screen pushes.
        setActionBarTitle("Your Appointment");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so closing the success screen in any way returns the
        // user to the More page.
        if (requestCode == REQUEST_CODE_CONFIRM && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).displayMorePage();
        }
    }

}
