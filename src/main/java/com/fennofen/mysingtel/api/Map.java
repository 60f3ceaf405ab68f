package com.fennofen.mysingtel.api;

import com.fennofen.mysingtel.http.HttpTag;
import com.fennofen.mysingtel.http.HttpURL;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Builders for Google Maps web service calls. These go to Google, not the backend, so no token,
 * msisdn or device token is sent. The query is part of the URL and the form parameters are
 * empty. No API key is added: none is defined anywhere in the program.
 */
public class Map implements HttpTag, HttpURL {

    /**
     * location is "latitude,longitude", e.g. "1.3521,103.8198".
     */
    public static API getAddressFromLatLng(String location) {
        return new API("https://maps.googleapis.com/maps/api/geocode/json?latlng=" + location,
                new HashMap<String, String>());
    }

    /**
     * place is the reference of an autocomplete prediction.
     */
    public static API getPlaceDetails(String place) {
        return new API("https://maps.googleapis.com/maps/api/place/details/json?reference=" + encode(place),
                new HashMap<String, String>());
    }

    /**
     * location is the text typed so far.
     */
    public static API getPlaceList(String location) {
        return new API("https://maps.googleapis.com/maps/api/place/autocomplete/json?input=" + encode(location),
                new HashMap<String, String>());
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
