/*
 * Shows one store on an embedded map. newInstance packs the store's coordinates and name into the
 * fragment arguments. onCreateView inflates the layout and asks the child map fragment for its
 * map, and onMapReady, called back later, drops a titled marker and centres the camera on it.
 * onMapReady and onResume each read the coordinates and name back from the arguments instead of
 * keeping their own copies.
 */
package com.fennofen.mysingtel.ui.fragments.more.appointment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;

public class AppointmentStoreLocatorFragment extends BaseFragment
        implements OnMapReadyCallback {

    /**
     * The inflated root is kept across view re-creation, so coming back to this fragment reuses
     * the same hierarchy; initViews still runs each time so the map is requested again.
     */
    View view;
    GoogleMap googleMap;
    public static final String LAT_LNG = "LAT_LNG";
    public static final String STORE_NAME = "STORE_NAME";

    /**
     * The coordinates go in as one parcelable LatLng under LAT_LNG, which onMapReady reads twice,
     * for the marker and the camera. The name under STORE_NAME becomes both the marker title and
     * the action bar title.
     */
    public static AppointmentStoreLocatorFragment newInstance(double lat, double lng, String name) {
        AppointmentStoreLocatorFragment fragment = new AppointmentStoreLocatorFragment();
        Bundle args = new Bundle();
        args.putParcelable(LAT_LNG, new LatLng(lat, lng));
        args.putString(STORE_NAME, name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_appointment_store_locator, container, false);
        }
        initViews(view);
        AnalyticTracker.trackByScreenName(getActivity(), "More - Book appointment - Shops map");
        return view;
    }

    private void initViews(View view) {
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.mapStore);
        // The layout must contain a SupportMapFragment with id mapStore. getMapAsync returns at
        // once, and the map arrives later through onMapReady on this fragment.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.addMarker(new MarkerOptions().position(
                getArguments().getParcelable(LAT_LNG))
                .title(getArguments().getString(STORE_NAME))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_tag)));
        // The camera jumps to the marker's own point at zoom level 10, with no animation.
        this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                getArguments().getParcelable(LAT_LNG), 10));
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(getArguments().getString(STORE_NAME));
    }
}
