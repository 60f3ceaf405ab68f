package com.fennofen.digital.direction.network;

import com.fennofen.digital.direction.data.remote.model.DirectionsResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** Directions API: origin and destination are "lat,lng". */
public interface DirectionsService {
  @GET("directions/json")
  Call<DirectionsResponse> getDirections(@Query("origin") String origin, @Query("destination") String destination,
                                         @Query("mode") String mode, @Query("key") String key);
}
