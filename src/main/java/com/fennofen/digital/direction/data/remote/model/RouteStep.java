package com.fennofen.digital.direction.data.remote.model;

import com.google.gson.annotations.SerializedName;

public class RouteStep {
  @SerializedName("start_location")
  private LatLng startLocation;

  public LatLng getStartLocation() {
    return startLocation;
  }
}
