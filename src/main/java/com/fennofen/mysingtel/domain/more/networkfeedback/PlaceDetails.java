package com.fennofen.mysingtel.domain.more.networkfeedback;

import com.google.android.gms.maps.model.LatLng;

/**
 * A place picked from the search: the text to show and its position.
 */
public class PlaceDetails {

    private String formattedAddress;
    private LatLng latLng;

    public PlaceDetails(String formattedAddress, LatLng latLng) {
        this.formattedAddress = formattedAddress;
        this.latLng = latLng;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }
}
