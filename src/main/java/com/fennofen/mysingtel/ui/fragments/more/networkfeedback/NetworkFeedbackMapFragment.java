/*
 * Lets the user pick the place a network feedback report is about, from the device's own location
 * fix, by panning the map, or by choosing a place from search, and collects it in one
 * LocationInformation record. That record also holds the msisdn, the operator name and the cell
 * id. onActivityCreated creates the record and a signal-strength listener. onStart then either
 * asks for the fine location permission or connects a GoogleApiClient and starts a 30 second
 * timeout. onConnected asks for high-accuracy updates, and onLocationChanged stores the fix,
 * reverse-geocodes it through MapService and disconnects. Camera moves and search picks overwrite
 * the chosen point and its address. The button hands the record to NetworkFeedbackFragment only
 * once an address is present.
 */
package com.fennofen.mysingtel.ui.fragments.more.networkfeedback;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.more.networkfeedback.LocationInformation;
import com.fennofen.mysingtel.domain.more.networkfeedback.PlaceDetails;
import com.fennofen.mysingtel.domain.more.networkfeedback.PlacesResult;
import com.fennofen.mysingtel.listener.SignalStrengthListener;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.service.MapService;
import com.fennofen.mysingtel.ui.BaseActivity;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.MoreActivity;
import com.fennofen.mysingtel.ui.adapter.PlacesAutoCompleteAdapter;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.NetworkUtil;

import java.util.ArrayList;

/**
 * Implements the map, location, Play services and view callbacks itself, so `this` is passed to
 * each of those APIs.
 */
public class NetworkFeedbackMapFragment extends BaseFragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, AdapterView.OnItemClickListener, GoogleMap.OnCameraChangeListener,
        TextView.OnEditorActionListener, View.OnClickListener, LocationListener {

    /**
     * Null until the getMapAsync callback delivers the map; updateMap and onCameraChange do
     * nothing while it is null.
     */
    GoogleMap googleMap;
    /**
     * Kept across onCreateView calls, so a recreated view reuses the layout inflated the first
     * time.
     */
    View view;
    TextView tvLocation;
    Button btnLocation;
    ProgressBar progressBar;
    AutoCompleteTextView tvSearch;
    PlacesAutoCompleteAdapter adapter;
    GoogleApiClient locationClient;
    ImageView ivCancel;
    LocationManager locationManager;
    TelephonyManager telephonyManager;
    /**
     * Shared record filled in by the permission, location, map and search paths and passed on when
     * the button is tapped. It keeps the device fix (current coordinates and accuracy) apart from
     * the chosen point (plain coordinates).
     */
    LocationInformation locInfo;
    LocationRequest mLocationRequest;
    SignalStrengthListener signalStrengthListener;

    static final String ARGS_MSISDN = "msisdn";
    /**
     * Runs for 30 seconds; its 10 second ticks do nothing. It is started with each connection
     * attempt and cancelled in onStop.
     */
    private CountDownTimer cdTimer = new CountDownTimer(30000, 10000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // An empty address after 30 seconds means no geocode has succeeded, so the spinner is
            // replaced by a failure message and location work stops.
            if (locInfo.getAddress().equals("")) {
                tvLocation.setText(R.string.unable_to_locate);
                progressBar.setVisibility(View.GONE);
                if (locationClient != null)
                    locationClient.disconnect();
            }
        }
    };

    /**
     * The msisdn travels in the arguments bundle so that getBundle can read it after the fragment
     * is created.
     */
    public static NetworkFeedbackMapFragment newInstance(String msisdn) {
        NetworkFeedbackMapFragment fragment = new NetworkFeedbackMapFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_MSISDN, msisdn);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_network_feedback_map, container, false);
        }
        // Runs on every call, including when the layout is reused, so views and listeners are
        // bound again each time.
        initViews(view);
        AnalyticTracker.trackByScreenName(getActivity(), "More - Network feedback - Shows map");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initialize must run first, because getBundle writes into the locInfo record it creates.
        initialize();
        getBundle();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back from the settings screen or the permission dialog
        // checks the permission again and reconnects.
        setSubmissionData();
    }

    @Override
    public void onStop() {
        cdTimer.cancel();
        if (locationClient != null) {
            // Updates are removed only from a connected client; after onLocationChanged has
            // disconnected it, only the disconnect call remains.
            if (locationClient.isConnected())
                LocationServices.FusedLocationApi.removeLocationUpdates(locationClient, this);
            locationClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (signalStrengthListener != null && telephonyManager != null) {
            // LISTEN_NONE unregisters the listener; the field is cleared because initialize builds
            // a new one the next time the activity is created.
            telephonyManager.listen(signalStrengthListener, PhoneStateListener.LISTEN_NONE);
            signalStrengthListener = null;
        }
        super.onDestroyView();
    }

    private void initialize() {
        // An existing record is kept rather than reset, so data gathered earlier on this instance
        // survives.
        if (locInfo == null)
            locInfo = new LocationInformation();
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        signalStrengthListener = new SignalStrengthListener();
        telephonyManager.listen(signalStrengthListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    private void getBundle() {
        String msisdn = getArguments().getString(ARGS_MSISDN);
        // An empty msisdn leaves the record's msisdn as it was.
        if (!msisdn.equals(""))
            locInfo.setMsisdn(msisdn);
    }

    private void setUpLocationClient() {
        if (locationManager != null) {
            // Runs only when both the GPS and network providers are off. Then no client is
            // connected and no timer starts; the dialog just offers the location settings screen.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                    !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getString(R.string.network_on_settings_message));
                builder.setPositiveButton(R.string.network_map_button_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        getActivity().startActivity(intent);
                    }
                });
                builder.setNegativeButton(R.string.dialog_okay, null);

                AlertDialog dialog = builder.create();
                // A touch outside the dialog will not dismiss it; the user must press one of the
                // two buttons.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                // The client is built once and reused, while connect and the timer are called on
                // every pass through here.
                if (locationClient == null) {
                    locationClient = new GoogleApiClient.Builder(getActivity())
                            .addApi(LocationServices.API)
                            .addConnectionCallbacks(this)
                            .addOnConnectionFailedListener(this)
                            .build();
                }
                locationClient.connect();
                cdTimer.start();
            }
        }
    }

    private void initViews(View view) {
        // The map comes once it is ready; the camera listener is attached then.
        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapFeedback)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;
                googleMap.setOnCameraChangeListener(NetworkFeedbackMapFragment.this);
            }
        });

        tvLocation = (TextView) view.findViewById(R.id.tvLocation);
        btnLocation = (Button) view.findViewById(R.id.btnLocation);
        btnLocation.setOnClickListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Starts empty; the text watcher fills it with place predictions as the user types.
        adapter = new PlacesAutoCompleteAdapter(getActivity(), R.layout.row_search_list_item);
        tvSearch = (AutoCompleteTextView) view.findViewById(R.id.tvSearch);
        tvSearch.setAdapter(adapter);
        tvSearch.setOnItemClickListener(this);

        ivCancel = (ImageView) view.findViewById(R.id.ivCancel);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticTracker.trackByEventName(getActivity(), "Map: cancel button tapped", "More - Network feedback - Shows map", "button_press");
                tvSearch.setText("");
            }
        });
        // Covers a map that an earlier getMapAsync call has already delivered, so the camera
        // listener is attached straight away.
        if (googleMap != null)
            googleMap.setOnCameraChangeListener(this);

        tvSearch.addTextChangedListener(mNetworkFeedbackTextWatcher);
    }

    private void getAddressFromLatLng(double latitude, double longitude) {
        // The query is the coordinates joined by a comma; for example, 1.29 and 103.85 become
        // "1.29,103.85". A null result is ignored, while a failure stores an empty address.
        MapService.getAddressFromLatLng(latitude + "," + longitude)
                .setSuccessListener(new IService.OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null)
                            updateAddress(result);
                    }
                })
                .setFailListener(new IService.OnFailListener() {
                    @Override
                    public void onFail(Response response) {
                        updateAddress("");
                    }
                }).execute();
    }

    /**
     * With isCurrent true it stores the device fix, including its accuracy. Otherwise it stores
     * the chosen point and ignores the accuracy, which is why callers pass 0 in that case.
     */
    public void setCurLatLng(double latitude, double longitude, float accuracy, boolean isCurrent) {
        if (isCurrent) {
            locInfo.setCurLatitude(latitude);
            locInfo.setCurLongitude(longitude);
            locInfo.setCurAccuracy(accuracy);
        } else {
            locInfo.setLatitude(latitude);
            locInfo.setLongitude(longitude);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle("Network Feedback");
    }

    public void updateMap(LatLng latLng) {
        // Animated to zoom 16 for a device fix; a search pick instead jumps to zoom 15.
        if (googleMap != null) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        }
    }

    /**
     * Hides the spinner whatever the address. Only a non-empty address enables the button; an
     * empty one leaves the button's state as it was.
     */
    private void updateAddress(String address) {
        tvLocation.setText(address);
        locInfo.setAddress(address);
        progressBar.setVisibility(View.GONE);

        if (address.length() > 0)
            btnLocation.setEnabled(true);
    }

    private void setSubmissionData() {
        // The record's provider is the network operator name reported by the telephony service.
        locInfo.setProvider(telephonyManager.getNetworkOperatorName());
        // The cell id is read only once fine location is granted, either here or in
        // onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestLocationPermission();
        } else {
            setUpLocationClient();
            locInfo.setCid(NetworkUtil.getCellId(telephonyManager));
        }
    }

    private void requestLocationPermission() {
        final String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        // When a rationale is due, an indefinite snackbar asks first and its OK action makes the
        // request. Otherwise the request goes out at once, using the request code 4 that
        // onRequestPermissionsResult matches.
        if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            SnackbarManager.show(
                    Snackbar.with(getActivity())
                            .type(SnackbarType.MULTI_LINE)
                            .text(R.string.permission_location_message)
                            .textColor(Color.WHITE)
                            .actionLabel(R.string.ok)
                            .actionColor(Color.RED)
                            .duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE)
                            .actionListener(
                                    new ActionClickListener() {
                                        @Override
                                        public void onActionClicked(Snackbar snackbar) {
                                            requestPermissions(permissions, 4);
                                        }
                                    }),
                    (ViewGroup) getView());
        } else {
            requestPermissions(permissions, 4);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // One permission was requested, so exactly one granted result counts as success. An empty
        // array, from a cancelled request, falls through to the denial alert.
        if (requestCode == 4) {
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locInfo.setCid(NetworkUtil.getCellId(telephonyManager));
                setUpLocationClient();
            } else {
                AnalyticTracker.trackByEventName(getActivity(), "Map: read location", "Network Feedback", "sms_permission_denied");
                ((BaseActivity) getActivity()).showAlert(getString(R.string.permission_location_denied));
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The first fix is stored as the current position. Moving the camera to it then fires
        // onCameraChange, which also stores the map centre as the chosen point and geocodes it.
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        float accuracy = location.getAccuracy();
        LatLng latLng = new LatLng(latitude, longitude);
        setCurLatLng(latitude, longitude, accuracy, true);
        updateMap(latLng);
        getAddressFromLatLng(latitude, longitude);
        // Disconnecting after one fix stops further updates, so only the first fix arriving after
        // each connect is used.
        locationClient.disconnect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Asks for high-accuracy fixes every 1000 ms; in practice only the first is consumed
        // before the disconnect.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(1000);

        // Either the coarse or the fine permission lets the update request go ahead; a request is
        // made only when both are missing.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestLocationPermission();
        } else {
            LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, mLocationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, final long id) {
        AnalyticTracker.trackByEventName(getActivity(), "Map: location autocomplete", "More - Network feedback - Shows map", "item_click");

        // The selected prediction's reference is used to fetch place details. On success the
        // chosen point and formatted address are set and the camera jumps there, which fires
        // onCameraChange and may replace that address with the geocoded map centre.
        final PlacesResult placeResult = adapter.getItem(position);
        MapService.getPlaceDetails(placeResult.getRef())
                .setSuccessListener(new IService.OnSuccessListener<PlaceDetails>() {
                    @Override
                    public void onSuccess(PlaceDetails result) {
                        final LatLng latLng = result.getLatLng();
                        setCurLatLng(latLng.latitude, latLng.longitude, 0, false);
                        updateAddress(result.getFormattedAddress());
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                    }
                }).setFailListener(new IService.OnFailListener() {
            @Override
            public void onFail(Response response) {
                updateAddress("");
            }
        }).execute();
        // The keyboard is hidden at once, without waiting for the details request.
        hideKeyboard();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(tvSearch.getWindowToken(), 0);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (googleMap != null) {
            // Reads the map's current target rather than the passed position, so every camera
            // change stores the centre as the chosen point and sends one geocode request.
            LatLng latLng = googleMap.getCameraPosition().target;
            setCurLatLng(latLng.latitude, latLng.longitude, 0, false);
            getAddressFromLatLng(latLng.latitude, latLng.longitude);
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        // Only the Done action is consumed; any other action returns false so default handling
        // still applies.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard();
            handled = true;
        }
        return handled;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLocation:
                AnalyticTracker.trackByEventName(getActivity(), "Map: set feedback location button", "More - Network feedback - Shows map", "button_press");
                // An empty address means nothing has been located yet, so an alert is shown
                // instead of moving on.
                if (locInfo.getAddress().equals(""))
                    ((BaseActivity) getActivity()).showAlert(getString(R.string.please_locate_feedback_location));
                else {
                    NetworkFeedbackFragment network = NetworkFeedbackFragment.newInstance(locInfo.getMsisdn(), locInfo);
                    // The next screen opens only under MainActivity or MoreActivity; any other
                    // host activity gets no transition.
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).switchFragment(network, true);
                    } else if (getActivity() instanceof MoreActivity) {
                        ((MoreActivity) getActivity()).switchFragment(network, true);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the clear icon only when there is text. Each non-empty change sends a place search,
     * and the results replace the adapter's contents.
     */
    private TextWatcher mNetworkFeedbackTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() == 0) {
                ivCancel.setVisibility(View.GONE);
            } else {
                ivCancel.setVisibility(View.VISIBLE);

                MapService.getPlaceList(s.toString())
                        .setSuccessListener(new IService.OnSuccessListener<ArrayList<PlacesResult>>() {
                            @Override
                            public void onSuccess(ArrayList<PlacesResult> result) {
                                adapter.update(result);
                                adapter.notifyDataSetChanged();
                            }
                        }).execute();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
