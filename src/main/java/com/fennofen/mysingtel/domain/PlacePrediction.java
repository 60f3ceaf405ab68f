package com.fennofen.mysingtel.domain;

/**
 * One place that the Places autocomplete suggests.
 */
public class PlacePrediction {
    private final String description;
    private final String placeId;

    public PlacePrediction(String description, String placeId) {
        this.description = description;
        this.placeId = placeId;
    }

    public String getPlaceId() {
        return placeId;
    }

    @Override
    public String toString() {
        return description;
    }
}
