package com.fennofen.digital.direction.data.remote.model;

import com.google.gson.annotations.SerializedName;

public class LatLng {
  @SerializedName("lat")
  private double latitude;
  @SerializedName("lng")
  private double longitude;

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }
}
