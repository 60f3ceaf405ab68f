/*
 * Shows a form for reporting a network problem, checks it as the user edits it, and submits the
 * answers as a LocationInformation record. The locInfo field is the shared record: it starts from
 * the fragment arguments, gets coordinates in onResume, and gatherData fills it with the form
 * values just before submission. Each spinner change and each edit of the floor or location text
 * calls checkValid again to enable or disable submit. Submitting goes from the submit button
 * through checkValid to a confirmation dialog, and its positive button runs hideKeyboard,
 * gatherData and submitData in that order. Online, the record goes to FeedbackService; offline, it
 * is stored in GlobalVariables. In both cases a history row is written and
 * FeedbackResponseActivity is opened, and its OK result sends the host activity back to its list
 * page.
 */
package com.fennofen.mysingtel.ui.fragments.more.networkfeedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.data.tables.FeedbackSubmissionTable;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.more.networkfeedback.LocationInformation;
import com.fennofen.mysingtel.http.HttpHelper;
import com.fennofen.mysingtel.service.FeedbackService;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.ui.BaseActivity;
import com.fennofen.mysingtel.ui.FeedbackResponseActivity;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.MoreActivity;
import com.fennofen.mysingtel.ui.adapter.FeedbackAdapter;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.DateUtil;
import com.fennofen.mysingtel.util.Function;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.NetworkUtil;
import com.fennofen.mysingtel.util.StringUtility;

import java.util.Arrays;

/**
 * Acts as the click listener for both the form's views and the confirmation dialog's buttons, so
 * the class has two onClick overloads.
 */
public class NetworkFeedbackFragment extends BaseFragment implements View.OnClickListener, DialogInterface.OnClickListener {

    public static final String LOCATIONINFO = "locationinfo";
    public static final String MSISDN = "msisdn";
    Spinner spnLocation, spnNature, spnNetwork, spnFloor;
    EditText etComments, etFloor, etLocation;
    TextView tvLocation, tvFloor;
    Button btnSubmit;
    ImageView ivArrow;
    FeedbackAdapter adapter, networkAdapter, locationAdapter, floorAdapter;
    /**
     * Position of the nature spinner as last reported by its listener; gatherData turns it into
     * the value sent as the complaint type.
     */
    int selected_index;

    private ImageView ivIcon;
    /**
     * The *FirstLoaded flags are set true at the end of initViews so that the next selection
     * callback of each spinner is skipped. After that, each callback sets the matching *Toggled
     * flag, and checkValid requires all three to be set.
     */
    boolean isNatureFirstLoaded, isNetworkFirstLoaded, isLocationFirstLoaded;
    boolean isNatureToggled, isNetworkToggled, isLocationToggled;

    View llFloor;

    /**
     * The record that is built up and submitted. It can be null when the argument is null and the
     * device is online.
     */
    LocationInformation locInfo;
    /**
     * Request code for FeedbackResponseActivity, matched in onActivityResult.
     */
    public static final int SUCCESS_REQUEST_CODE = 1234;

    /**
     * Packs the number and the location record into the arguments bundle so they are kept when the
     * fragment is recreated; initViews and setViewData read LOCATIONINFO back.
     */
    public static NetworkFeedbackFragment newInstance(String strMsisdn, LocationInformation loc) {
        NetworkFeedbackFragment fragment = new NetworkFeedbackFragment();
        Bundle args = new Bundle();
        args.putString(MSISDN, strMsisdn);
        args.putParcelable(LOCATIONINFO, loc);
        fragment.setArguments(args);
        return fragment;
    }

    public NetworkFeedbackFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_network_feedback, container, false);
        initViews(view);
        setViewData();
        AnalyticTracker.trackByScreenName(getActivity(), "More - Network Feedback");
        return view;
    }

    /**
     * Attached to etFloor and etLocation. It checks the form again on every keystroke, and also
     * whenever the floor spinner writes text into etFloor.
     */
    private TextWatcher changeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            btnSubmit.setEnabled(checkValid());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * Binds the views, wires the listeners and adapters, and picks the location input mode. The
     * first-load flags are set at the very end, which only works because the spinners report their
     * first selection later, not during this method.
     */
    private void initViews(View view) {
        spnLocation = (Spinner) view.findViewById(R.id.spnLocation);
        spnNature = (Spinner) view.findViewById(R.id.spnNature);
        spnNetwork = (Spinner) view.findViewById(R.id.spnNetworkType);
        spnFloor = (Spinner) view.findViewById(R.id.spnFloor);
        etComments = (EditText) view.findViewById(R.id.etComments);
        etFloor = (EditText) view.findViewById(R.id.etFloor);
        etLocation = (EditText) view.findViewById(R.id.etLocation);
        tvLocation = (TextView) view.findViewById(R.id.tvLocation);
        tvFloor = (TextView) view.findViewById(R.id.tvFloor);
        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        ivArrow = (ImageView) view.findViewById(R.id.ivArrow);
        llFloor = view.findViewById(R.id.llFloor);
        ivIcon= (ImageView) view.findViewById(R.id.ivIcon);

        etFloor.addTextChangedListener(changeTextWatcher);
        etLocation.addTextChangedListener(changeTextWatcher);

        view.findViewById(R.id.rlLocation).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        view.findViewById(R.id.tvNetwork).setOnClickListener(this);
        view.findViewById(R.id.tvFaq).setOnClickListener(this);
        view.findViewById(R.id.tvHistoryLog).setOnClickListener(this);



        locationAdapter = new FeedbackAdapter(getActivity(), Arrays.asList(getResources().getStringArray(R.array.locationType)));
        spnLocation.setAdapter(locationAdapter);
        spnLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Location position 1 is the only choice that shows the floor row; gatherData and
                // checkValid also treat position 1 as the floor case.
                llFloor.setVisibility(position == 1 ? View.VISIBLE : View.GONE);

                locationAdapter.setSelectedIndex(position);

                if (isLocationFirstLoaded) {
                    isLocationFirstLoaded = false;
                } else {
                    isLocationToggled = true;
                }
                btnSubmit.setEnabled(checkValid());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        adapter = new FeedbackAdapter(getActivity(), Arrays.asList(getResources().getStringArray(R.array.natureFeedback)));
        spnNature.setAdapter(adapter);
        spnNature.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selected_index = position;
                adapter.setSelectedIndex(position);

                if (isNatureFirstLoaded) {
                    isNatureFirstLoaded = false;
                } else {
                    isNatureToggled = true;
                }
                btnSubmit.setEnabled(checkValid());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        networkAdapter = new FeedbackAdapter(getActivity(), Arrays.asList(getResources().getStringArray(R.array.networkType)));
        spnNetwork.setAdapter(networkAdapter);
        spnNetwork.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                networkAdapter.setSelectedIndex(position);

                if (isNetworkFirstLoaded) {
                    isNetworkFirstLoaded = false;
                } else {
                    isNetworkToggled = true;
                }
                btnSubmit.setEnabled(checkValid());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        floorAdapter = new FeedbackAdapter(getActivity(), Arrays.asList(getResources().getStringArray(R.array.floorLevel)));
        spnFloor.setAdapter(floorAdapter);
        spnFloor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Floor position 1 gives the prefix "B" and every other position gives "L".
                // gatherData joins the prefix with the floor number, so "B" and "2" give "B2".
                tvFloor.setText(position == 1 ? "B" : "L");

                // Position 2 fixes the floor to "1" and locks the field, and position 3 suggests
                // "2" but leaves it editable. Any other position clears the field. Each setText
                // also fires the TextWatcher.
                if (position == 2) {
                    etFloor.setEnabled(false);
                    etFloor.setText("1");
                } else {
                    if (position == 3) {
                        etFloor.setText("2");
                    } else {
                        etFloor.setText("");
                    }
                    etFloor.setEnabled(true);
                }
                floorAdapter.setSelectedIndex(position);

                btnSubmit.setEnabled(checkValid());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // If the argument has an address, that address is shown as the location. Otherwise, when
        // offline, an empty record is made so the offline path has something to fill, and the
        // typed-location field is shown.
        locInfo = getArguments().getParcelable(LOCATIONINFO);
        if (locInfo != null && locInfo.getAddress() != null) {
            tvLocation.setText(locInfo.getAddress());
        } else {
            if (!Function.isNetworkAvailable())
                locInfo = new LocationInformation();

            etLocation.setVisibility(View.VISIBLE);
        }


        //for no network case
        if (!Function.isNetworkAvailable()) {
            tvLocation.setVisibility(View.GONE);
            etLocation.setVisibility(View.VISIBLE);
            etLocation.setEnabled(true);
            ivIcon.setVisibility(View.GONE);
        } else {
            tvLocation.setVisibility(View.VISIBLE);
            etLocation.setVisibility(View.GONE);
        }

        isNatureFirstLoaded = true;
        isNetworkFirstLoaded = true;
        isLocationFirstLoaded = true;

    }

    /**
     * Must run after gatherData, because it reads compDate and the nature of feedback that
     * gatherData sets. The history row stores the date changed from yyyyMMddHHmmss to a display
     * format, the address or, when the address is empty, the floor description, and the nature
     * text.
     */
    private void submitData() {
        if (!Function.isNetworkAvailable()) {
            AnalyticTracker.trackByEventName(getActivity(), "offline data submit","More - Network Feedback - offline","button_press");
            // Offline, the record is kept in GlobalVariables and the history row gets "-" as its
            // response, because there is no server result.
            GlobalVariables.setOfflineNetworkFeedback(locInfo);

            FeedbackSubmissionTable.insertFeedbackSubmission(
                    DateUtil.getFormattedDate(locInfo.getCompDate(), "yyyyMMddHHmmss", "dd MMM yyyy HH:mm aa")
                    , locInfo.getAddress().equals("") ? locInfo.getLocDesc() : locInfo.getAddress()
                    , locInfo.getNatureOfFeedback()
                    , "-");
            startActivityForResult(new Intent(getActivity(), FeedbackResponseActivity.class), SUCCESS_REQUEST_CODE);
        } else {
            AnalyticTracker.trackByEventName(getActivity(), "online data submit","More - Network Feedback","button_press");

            showProgressDialog();
            // Online path: the progress dialog stays up until either listener runs. On success,
            // the string returned by the service is saved as the response column of the history
            // row.
            FeedbackService.feedbackSubmission(locInfo).setSuccessListener(new IService.OnSuccessListener<String>() {
                @Override
                public void onSuccess(String result) {
                    hideProgressDialog();
                    FeedbackSubmissionTable.insertFeedbackSubmission(
                            DateUtil.getFormattedDate(locInfo.getCompDate(), "yyyyMMddHHmmss", "dd MMM yyyy HH:mm aa")
                            , locInfo.getAddress().equals("") ? locInfo.getLocDesc() : locInfo.getAddress()
                            , locInfo.getNatureOfFeedback()
                            , result);

                    AnalyticTracker.trackByEventName(getActivity(), "insert data to database","More - Network Feedback","insert_to_database");

                    startActivityForResult(new Intent(getActivity(), FeedbackResponseActivity.class), SUCCESS_REQUEST_CODE);
                }
            }).setFailListener(new IService.OnFailListener() {
                @Override
                public void onFail(Response response) {
                    hideProgressDialog();
                    // Failure handling is left to the host activity. Hosts other than MainActivity
                    // and MoreActivity show nothing beyond hiding the progress dialog.
                    if (getActivity() instanceof MainActivity)
                        ((MainActivity) getActivity()).handleFailed(response);
                    else if (getActivity() instanceof MoreActivity)
                        ((MoreActivity) getActivity()).handleFailed(response);
                }
            }).execute();
        }
    }

    private void setViewData() {
        // Reads the location argument again. Offline with a null argument, this replaces the empty
        // record made in initViews with null, and checkValid creates a new one on its next call.
        locInfo = getArguments().getParcelable(LOCATIONINFO);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                AnalyticTracker.trackByEventName(getActivity(),"cancel button tapped","More - Network Feedback","button_press" );
                getActivity().onBackPressed();
                break;
            case R.id.btnSubmit:
                AnalyticTracker.trackByEventName(getActivity(),"submit button tapped","More - Network Feedback","button_press" );
                // Checked again here because the button state can lag behind the form. The
                // confirmation message then names the location that will be sent.
                if (!checkValid()) return;
                if (Function.isNetworkAvailable()) {
                    displayDialog(getString(R.string.feedback_submit_message) + " " + locInfo.getAddress(),
                            getString(R.string.dialog_proceed), null, getString(R.string.dialog_cancel));
                }else{
                    // Offline, the typed location wins, and the shown address is used only when
                    // nothing is typed.
                    String s = StringUtility.isEmptyString(etLocation.getText().toString()) ? tvLocation.getText().toString() : etLocation.getText().toString();
                    displayDialog(getString(R.string.feedback_submit_message) + " " + s,
                            getString(R.string.dialog_proceed), null, getString(R.string.dialog_cancel));
                }
                break;
            case R.id.tvNetwork:
                // The web links use the base URL from HttpHelper and differ only in the query
                // value, "plan" or "faq". The cast assumes the host is a BaseActivity.
                AnalyticTracker.trackByEventName(getActivity(),"network enhancement button tapped","More - Network Feedback - network enhancement","button_press" );
                ((BaseActivity) getActivity()).startWebActivity(getString(R.string.network_enhancement), HttpHelper.getEcapsUrl() + "/moreservices/mobilecoverage.jsp?a=plan");
                break;
            case R.id.tvFaq:
                AnalyticTracker.trackByEventName(getActivity(),"frequently asked question button tapped","More - Network Feedback - FAQ","button_press" );
                ((BaseActivity) getActivity()).startWebActivity(getString(R.string.faq), HttpHelper.getEcapsUrl() + "/moreservices/mobilecoverage.jsp?a=faq");
                break;
            case R.id.tvHistoryLog:
                AnalyticTracker.trackByEventName(getActivity(),"historical logs button tapped","More - Network Feedback - History","button_press" );
                NetworkHistoricalLogFragment fragment = new NetworkHistoricalLogFragment();
                showFragment(fragment);
                break;
        }
    }

    /**
     * Opens the history log fragment through whichever of the two known host activities holds this
     * fragment. With any other host the click does nothing.
     */
    private void showFragment(Fragment fragment) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).switchFragment(fragment, true);
        } else if (getActivity() instanceof MoreActivity) {
            ((MoreActivity) getActivity()).switchFragment(fragment, true);
        }
    }

    /**
     * Writes the same fix into both the current and the plain coordinate fields of the record.
     */
    public void setLatLng(double latitude, double longitude, float accuracy) {
        locInfo.setCurLatitude(latitude);
        locInfo.setCurLongitude(longitude);
        locInfo.setCurAccuracy(accuracy);
        locInfo.setLatitude(latitude);
        locInfo.setLongitude(longitude);
    }

    /**
     * Online only. NetworkUtil returns "lat,long,accuracy" or an empty string when there is no
     * fix. For example, "1.3,103.8,20.0" gives latitude 1.3, longitude 103.8 and accuracy 20.0,
     * and an empty string leaves the record unchanged.
     */
    private void getCurrentLocation() {
        if (Function.isNetworkAvailable()) {
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            String current = NetworkUtil.getCurrentLatLong(locationManager);
            if (!current.equals("")) {
                String[] arr = current.split(",");
                double latitude = Double.valueOf(arr[0]);
                double longitude = Double.valueOf(arr[1]);
                float accuracy = Float.valueOf(arr[2]);

                this.setLatLng(latitude, longitude, accuracy);
            }
        }
    }

    /**
     * Copies the form into locInfo once the user confirms, and stamps the completion date that
     * submitData later formats.
     */
    private void gatherData() {
        locInfo.setNatureOfFeedback(spnNature.getSelectedItem().toString());
        locInfo.setNetworkType(spnNetwork.getSelectedItem().toString());
        // The value array is offset by one from the spinner because position 0 never passes
        // checkValid. Position 3 maps to natureFeedbackValue[2].
        locInfo.setCompType(getResources().getStringArray(R.array.natureFeedbackValue)[selected_index - 1]);
        locInfo.setComplocType(spnLocation.getSelectedItem().toString());
        locInfo.setLocDesc(tvFloor.getText().toString() + etFloor.getText().toString());
        locInfo.setSignalStrength(GlobalVariables.signalStrength);
        locInfo.setFeedback(etComments.getText().toString());
        // When the location is not position 1, the details are just the location type. For
        // position 1, the details are cut to their first character and the floor number is
        // appended: "AB" with floor "12" becomes "A 12".
        if (spnLocation.getSelectedItemPosition() != 1) {
            locInfo.setComplocDetails(locInfo.getComplocType());
        } else {
            if (locInfo.getComplocDetails().length() > 1) {
                String s = locInfo.getComplocDetails();
                locInfo.setComplocDetails(String.valueOf(s.charAt(0)));
            }
            locInfo.setComplocDetails(locInfo.getComplocDetails() + " " + etFloor.getText().toString());
        }
        // Uses the same pattern that submitData parses when it formats the history date.
        locInfo.setCompDate(DateUtil.getTodayDate("yyyyMMddHHmmss"));
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle("Network Feedback");
        // Gets a fresh location fix whenever the screen comes back, then updates the button for
        // any change in connectivity.
        getCurrentLocation();
        btnSubmit.setEnabled(checkValid());
    }

    /**
     * Gates the submit button and has a side effect: when offline it creates locInfo if it is null
     * and copies the typed location into complocDetails on every call. Offline, a location must be
     * typed or shown, and a typed value made only of digits must be exactly six digits long:
     * "123456" passes, "12345" fails, and "Blk 5" passes. All three main spinners must have been
     * changed by the user and be off their prompt at position 0. When the location spinner is at
     * position 1, the floor text must also be non-empty and not "0", and it may not be "1" while
     * the floor spinner is at position 2.
     */
    private boolean checkValid() {

        if (!Function.isNetworkAvailable()) {
            if (locInfo == null)
                locInfo = new LocationInformation();

            String locDetail = etLocation.getText().toString();
            String locationDetail=tvLocation.getText().toString();

            if ((StringUtility.isEmptyString(locDetail) && StringUtility.isEmptyString(locationDetail)) ||
                    (locDetail.matches("[0-9]+") && locDetail.length() != 6)){
                return false;
            }
            // Offline, the typed location becomes the complaint location details, and for location
            // position 1 gatherData shortens it and adds the floor.
            locInfo.setComplocDetails(etLocation.getText().toString());

        }

        if (isNatureToggled && spnNature.getSelectedItemPosition() != 0 && isNetworkToggled && isLocationToggled &&
                spnLocation.getSelectedItemPosition() != 0 &&
                (spnLocation.getSelectedItemPosition() != 1 ||
                        (!StringUtility.isEmptyString(etFloor.getText().toString()) &&
                                !etFloor.getText().toString().equals("0") &&
                                (spnFloor.getSelectedItemPosition() != 2 ||
                                        !etFloor.getText().toString().equals("1"))))
                ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Closes any progress dialog before showing the confirmation. The neutral title passed in is
     * null from both callers here.
     */
    private void displayDialog(String message, String positiveButtonTitle, String neutralButtonTitle, String negativeButtonTitle) {
        hideProgressDialog();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(positiveButtonTitle, this);
        alertDialogBuilder.setNeutralButton(neutralButtonTitle, this);
        alertDialogBuilder.setNegativeButton(negativeButtonTitle, this);
        AlertDialog dialog = alertDialogBuilder.create();
        // Touching outside does not dismiss the dialog, so the user must pick a button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Only the positive button acts. Cancel just lets the dialog close, and the form stays as
        // it was.
        switch (i) {
            case AlertDialog.BUTTON_POSITIVE:
                AnalyticTracker.trackByEventName(getActivity(),"alert dialog ["+getString(R.string.dialog_proceed)+"]","Network Feedback","dialog_positive_btn_press" );
                hideKeyboard();
                gatherData();
                submitData();
                break;
        }
    }

    /**
     * Uses the comments field's window token to close the soft keyboard for the window before
     * submission.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etComments.getWindowToken(), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the response screen leaves the form. The host then shows its main
        // list, and any other result leaves the user on this fragment.
        if (requestCode == SUCCESS_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).displayMorePage();
            } else if (getActivity() instanceof MoreActivity) {
                ((MoreActivity) getActivity()).showList();
            }
        }
    }
}
