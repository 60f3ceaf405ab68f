/*
 * Lets the user choose where network feedback applies, on a map, and passes that place with device
 * details to the feedback form. One LocationInformation object holds the shared state. onCreate
 * fills it from the last known position, the launching intent's msisdn and the telephony manager.
 * A single fused high-accuracy fix then writes the device position, and each camera stop writes
 * the map centre as a separate pair. Each position change starts a ReverseGeocodeTask with this
 * activity, and showLocationText stores the address, which the set-as-feedback button requires
 * before it will continue.
 */
package com.fennofen.mysingtel.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.fragment.app.FragmentActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.LocationInformation;
import com.fennofen.mysingtel.domain.PlacePrediction;
import com.fennofen.mysingtel.task.PlaceDetailsTask;
import com.fennofen.mysingtel.task.ReverseGeocodeTask;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.util.DeviceInfo;
import com.fennofen.mysingtel.ui.adapter.PlaceSuggestionAdapter;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;

/**
 * Registers itself as the listener for button clicks, suggestion picks, editor actions, Google API
 * connection events, fused location fixes, camera idle events and dialog results, so all of these
 * callbacks share the fields below.
 */
public class NetworkFeedbackMapActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        TextView.OnEditorActionListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener, GoogleMap.OnCameraIdleListener, DialogResultListener {
    TextView locationDetailsText;
    LocationInformation locationInfo;
    ProgressBar progressBar;
    GoogleApiClient locationClient;
    private Typeface typeface;
    private TextView titleView;
    private TelephonyManager telephonyManager;
    private com.fennofen.mysingtel.listener.SignalStrengthListener phoneListener;
    private LocationManager locationManager;
    private GoogleMap map;
    private Button setAsFeedbackButton;
    private ImageButton clearButton;
    private AutoCompleteTextView searchText;
    private PlaceSuggestionAdapter suggestionAdapter;
    /**
     * Passed to PlaceDetailsTask on every suggestion pick; it is never reassigned in this class.
     */
    private int searchMode = 1;
    // Location tracking code
    private static final LocationRequest locationRequest = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(1000)
            .setNumUpdates(1);

    /**
     * Built with this activity and started in onCreate just before the location client connects.
     */
    private CountDownTimer timeoutTimer = new LocationTimeoutTimer(this);

    private void hideKeyboard()
    {
        // Uses the search field's window token, so it only works once onCreate has bound
        // searchText.
        InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
    }

    /* Start receiving location updates. */
    @Override
    public final void onConnected(Bundle bundle) {
        // locationRequest asks for high accuracy with a one-second interval and a single update,
        // so at most one fix arrives per request; onLocationChanged also removes the request
        // itself.
        LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, locationRequest, this);
    }

    /**
     * Left empty: a suspended connection just stops further fixes, and the map and last known
     * position stay as they are.
     */
    @Override
    public void onConnectionSuspended(int cause) {
    }

    /**
     * Left empty: without a connection the screen relies on the last known position and on the
     * user moving the map.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    final void stopLocationUpdates() {
        // Removing updates needs a connected client, so this guard lets onDestroy and
        // onLocationChanged call it even when the connection never succeeded.
        if (locationClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(locationClient, this);
        }
    }

    /**
     * isExact true stores a device fix with its accuracy; false stores only the map centre in
     * separate fields and ignores accuracy, so panning never overwrites the device fix.
     */
    public final void saveLocation(double latitude, double longitude, float accuracy, boolean isExact) {
        if (isExact) {
            locationInfo.setLatitude(latitude);
            locationInfo.setLongitude(longitude);
            locationInfo.setAccuracy(accuracy);
        } else {
            locationInfo.setMapLatitude(latitude);
            locationInfo.setMapLongitude(longitude);
        }
    }

    @Override
    public final void onLocationChanged(Location location) {
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        float accuracy = location.getAccuracy();

        LatLng loc = new LatLng(lat, lon);
        saveLocation(lat, lon, accuracy, true);
        moveMapTo(loc);
        // The geocode input is the two coordinates joined by a comma, e.g. 1.3521 and 103.8198
        // become "1.3521,103.8198".
        new ReverseGeocodeTask(this).execute(lat + "," + lon);
        // One fix is enough; updates stop here so later fixes cannot pull the camera away from
        // where the user panned.
        stopLocationUpdates();
    }

    public final void moveMapTo(LatLng loc) {
        // map stays null until the getMapAsync callback runs, so any camera move requested before
        // then is dropped rather than queued.
        if (map != null) {
            map.moveCamera(CameraUpdateFactory.newLatLng(loc));
        }
    }

    public final void showLocationText(String address) {
        locationDetailsText.setText(address);
        locationInfo.setAddress(address);
        // Hiding the progress bar here ties its visibility to an address having arrived, not to
        // the location fix itself.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onDialogResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public final void onCameraIdle() {
        if (map != null) {
            LatLng pos = map.getCameraPosition().target;
            // Camera positions are not device measurements, so accuracy is passed as 0 and the
            // map-centre fields are used.
            saveLocation(pos.latitude, pos.longitude, 0F, false);
            new ReverseGeocodeTask(this).execute(pos.latitude + "," + pos.longitude);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == setAsFeedbackButton) {
            // An empty address means showLocationText has not stored one yet, so the user is asked
            // to locate the spot first instead of opening the form.
            if (locationInfo.getAddress().equals("")) {
                MessageDialog.show(this, getString(R.string.please_locate_feedback_location));
            } else {
                Intent intent = new Intent(this, NetworkFeedbackFormActivity.class);
                // The whole LocationInformation, with fix, map centre, address, msisdn, operator
                // and network type, goes to the form under "loc_info".
                intent.putExtra("loc_info", locationInfo);
                startActivity(intent);
            }
        } else if (v == clearButton) {
            // Only the search text is cleared; the stored location and address stay unchanged.
            searchText.setText("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_network_feedback_map);

        // Must exist before the last-known-position block below calls saveLocation.
        locationInfo = new LocationInformation();

        // Set location services and telephony services
        // Acquire a reference to the system Location Manager
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

        phoneListener = new com.fennofen.mysingtel.listener.SignalStrengthListener();
        // Signal-strength updates run for the activity's whole lifetime and are switched off with
        // LISTEN_NONE in onDestroy.
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        // Get our reference to the fragment
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
        locationDetailsText = (TextView) findViewById(R.id.textview_network_feedback_location_details);
        setAsFeedbackButton = (Button) findViewById(R.id.button_network_feedback_location_set_as_feedback);
        clearButton = (ImageButton) findViewById(R.id.imagebutton_network_feedback_location_clear);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        searchText = (AutoCompleteTextView) findViewById(R.id.autocompletetextview_network_feedback_location_search);
        suggestionAdapter = new PlaceSuggestionAdapter(this);
        searchText.setAdapter(suggestionAdapter);
        searchText.setOnItemClickListener(this);

        setAsFeedbackButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        // the map comes once it is ready (getMap is gone)
        mapFragment.getMapAsync(googleMap -> {
            // The camera idle listener is attached only once the map exists, so map-centre saving
            // starts after this callback.
            map = googleMap;
            map.setOnCameraIdleListener(this);
        });

        // Set Font
        typeface = AppConfig.getTypeface();

        locationDetailsText.setTypeface(typeface);
        setAsFeedbackButton.setTypeface(typeface);
        searchText.setTypeface(typeface);

        titleView = (TextView) findViewById(R.id.textview_title);
        titleView.setText(getString(R.string.network_feedback));
        titleView.setTypeface(typeface);

        Intent i = getIntent();
        if (i != null) {
            String msisdn = i.getStringExtra("msisdn");
            // An empty msisdn is not stored, leaving whatever LocationInformation holds by
            // default.
            if (!msisdn.equals("")) {
                locationInfo.setMsisdn(msisdn);
            }
        }

        // Expects either an empty string or "latitude,longitude,accuracy"; e.g. "1.30,103.80,25.0"
        // gives lat 1.30, lon 103.80 and accuracy 25.0.
        String coords = DeviceInfo.getLastLocation(locationManager);
        if (!coords.equals("")) {
            String[] c = coords.split(",");
            double lat = Double.valueOf(c[0]);
            double lon = Double.valueOf(c[1]);
            float acc = Float.valueOf(c[2]);

            saveLocation(lat, lon, acc, true);
            moveMapTo(new LatLng(lat, lon));
            new ReverseGeocodeTask(this).execute(lat + "," + lon);
        }

        timeoutTimer.start();
        // Built only once; the application context is passed to the builder rather than the
        // activity.
        if (locationClient == null) {
            locationClient = new GoogleApiClient.Builder(getApplicationContext()).addApi(LocationServices.API)
                    .addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
        }
        locationClient.connect();
        // Operator name and network type are read once here, not refreshed while the screen is
        // open.
        locationInfo.setOperatorName(telephonyManager.getNetworkOperatorName());
        locationInfo.setNetworkType(DeviceInfo.getNetworkType(telephonyManager));
    }

    @Override
    protected void onDestroy() {
        // Order matters: location updates are removed while the client is still connected, and
        // only then is it disconnected.
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        stopLocationUpdates();
        locationClient.disconnect();
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the Done action hides the keyboard and is reported as handled; other actions return
        // false so default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Hide the keyboard
            hideKeyboard();
            handled = true;
        }
        return handled;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        PlacePrediction p = suggestionAdapter.getPrediction(position);
        // The adapter position selects the prediction, and its place id is looked up by
        // PlaceDetailsTask, which also receives this activity and searchMode.
        new PlaceDetailsTask(this, this, searchMode).execute(p.getPlaceId());
        hideKeyboard();
    }

}
