package com.fennofen.digital.direction.network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The one Retrofit of the Google Directions API. */
public class DirectionsClient {
  private static final String BASE_URL = "https://maps.googleapis.com/maps/api/";
  private static Retrofit retrofit;

  public static synchronized Retrofit getInstance() {
    if (retrofit == null) {
      retrofit = new Retrofit.Builder()
              .baseUrl(BASE_URL)
              .addConverterFactory(GsonConverterFactory.create())
              .build();
    }
    return retrofit;
  }
}
