/*
 * Exposes two promise-based calls to JavaScript that fetch directions between an origin map and a
 * destination map over a Retrofit service. One replies with a single distance/time map and the
 * other with an array of per-route maps. Both share callDirectionApi, which checks the inputs,
 * formats each point as a "lat,lng" string and returns an unsent Call. The entry point then
 * enqueues that Call, so the answer arrives on a Retrofit callback. Every failure path
 * (synchronous validation, network failure or an unusable body) ends in promise.reject, and
 * successful bodies are converted by getEstimateTimeAndDistance or getRouteWritableObject.
 */
package com.fennofen.digital.direction;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.fennofen.digital.direction.data.remote.model.DirectionsResponse;
import com.fennofen.digital.direction.data.remote.model.Route;
import com.fennofen.digital.direction.data.remote.model.RouteLeg;
import com.fennofen.digital.direction.data.remote.model.RouteStep;
import com.fennofen.digital.direction.exception.InvalidInputException;
import com.fennofen.digital.direction.exception.NoRouteException;
import com.fennofen.digital.direction.exception.RouteNotFoundException;
import com.fennofen.digital.direction.network.DirectionsClient;
import com.fennofen.digital.direction.network.DirectionsService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

class RNDirection extends ReactContextBaseJavaModule {
  ReactApplicationContext reactContext;
  /**
   * Keys of the maps sent back to JavaScript; calculateETA uses only the distance and time keys,
   * getDirection uses all four.
   */
  private String DISTANCE = "distanceInMeters";
  private String DURATION = "expectedTime";
  private String MODE = "transportType";
  private String COORDINATES = "coordinates";
  private String RN_DIRECTION = "RNDirection";

  public RNDirection(@NonNull ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  /**
   *
   * @return RNDirection
   */
  @NonNull
  @Override
  public String getName() {
    // Name under which JavaScript looks this module up.
    return RN_DIRECTION;
  }

  @ReactMethod
  public void calculateETA(ReadableMap origin, ReadableMap destination, String mode, Promise promise) {
    try {
      // The API key comes from a string resource; validation in callDirectionApi throws before any
      // request is made, and the outer catch turns that into a rejection.
      callDirectionApi(origin, destination, mode, getReactApplicationContext().getString(R.string.MAP_API_KEY)).enqueue(new Callback<DirectionsResponse>() {

        @Override
        public void onResponse(Call<DirectionsResponse> call, Response<DirectionsResponse> response) {

          // body() is null for unsuccessful HTTP responses; the dereference below then throws, and
          // the catch rejects rather than letting the exception escape the callback.
          DirectionsResponse body = response.body();
          try {
            promise.resolve(getEstimateTimeAndDistance(body.getRoutes()));
          } catch (Exception e) {
            promise.reject(e);
          }
        }

        @Override
        public void onFailure(Call<DirectionsResponse> call, Throwable t) {
          promise.reject(t);
        }
      });

    } catch (Exception e) {
      promise.reject(e);
    }
  }

  /**
   *
   * @param routes
   * @return WritableMap
   */
  private WritableMap getEstimateTimeAndDistance(List<Route> routes) {

    // A null list throws NullPointerException here, which the caller's catch also turns into a
    // rejection.
    if (routes.size() == 0) {
      throw new NoRouteException("No path found for the following coordinates");
    } else {
      // Only the first route's first leg is reported; alternative routes and further legs are
      // ignored.
      RouteLeg leg = routes.get(0).getLegs().get(0);

      WritableMap wmap = new WritableNativeMap();
      Double distance = leg.getDistance().getValue();

      // intValue truncates, so 1234.9 metres is sent as 1234, while the duration keeps its
      // fractional part.
      wmap.putInt(DISTANCE, distance.intValue());
      wmap.putDouble(DURATION, leg.getDuration().getValue());
      return wmap;
    }
  }

  private WritableArray getRouteWritableObject(List<Route> routes, String mode) {
    // Unlike getEstimateTimeAndDistance, a null list gets the same exception as an empty one.
    if (routes == null || routes.size() == 0) {
      throw new RouteNotFoundException("Directions not found for the specified coordinates");
    } else if (mode == null) {
      throw new InvalidInputException("Invalid Mode of Travel");
    } else {
      WritableArray writableArray = new WritableNativeArray();
      // One map per route, each built from that route's first leg, in the order the service
      // returned them.
      for (Route r : routes) {
        RouteLeg leg = r.getLegs().get(0);
        WritableMap wmap = new WritableNativeMap();
        Double distance = leg.getDistance().getValue();
        wmap.putInt(DISTANCE, distance.intValue());
        wmap.putDouble(DURATION, leg.getDuration().getValue());
        wmap.putString(MODE, mode);
        wmap.putArray(COORDINATES, getWritableCoordinates(r));
        writableArray.pushMap(wmap);
      }
      return writableArray;
    }

  }

  // Start locations of the first leg's steps, or null without a route
  private WritableArray getWritableCoordinates(Route r) {
    WritableArray array = new WritableNativeArray();
    if (r != null) {
      for (RouteStep step : r.getLegs().get(0).getSteps()) {
        WritableMap map = new WritableNativeMap();
        // Key names here come from string resources, while getFormattedCoordinates reads the
        // literal keys "latitude" and "longitude" from the input.
        map.putDouble(reactContext.getString(R.string.latitude), step.getStartLocation().getLatitude());
        map.putDouble(reactContext.getString(R.string.longitude), step.getStartLocation().getLongitude());
        array.pushMap(map);
      }
      return array;
    } else {
      return null;
    }
  }

  public Call<DirectionsResponse> callDirectionApi(ReadableMap origin, ReadableMap dest, String mode, String key) {

    String originCoordinate = getFormattedCoordinates(origin),
            destinationCoordinate = getFormattedCoordinates(dest);

    // Checks run in this order, so with several bad inputs only the first problem is reported; a
    // missing origin hides an empty key, for example.
    if (originCoordinate == null) {
      throw new InvalidInputException("Invalid Origin Coordinates");
    } else if (destinationCoordinate == null) {
      throw new InvalidInputException("Invalid Destination Coordinates");
    } else if (mode == null || mode.isEmpty()) {
      throw new InvalidInputException("Invalid Mode of Travel");
    } else if (key == null || key.isEmpty()) {
      throw new InvalidInputException("Invalid Map Key");
    } else {

      // The returned Call has not been executed; the caller must enqueue or execute it.
      return DirectionsClient.getInstance()
              .create(DirectionsService.class)
              .getDirections(originCoordinate, destinationCoordinate, mode, key);
    }

  }

  @ReactMethod
  public void getDirection(ReadableMap origin, ReadableMap dest, String mode, Promise promise) {
    try {
      callDirectionApi(origin, dest, mode, getReactApplicationContext().getString(R.string.MAP_API_KEY)).enqueue(new Callback<DirectionsResponse>() {

        @Override
        public void onResponse(Call<DirectionsResponse> call, Response<DirectionsResponse> response) {

          DirectionsResponse body = response.body();
          try {
            // mode is captured from the enclosing call, so every route map echoes the travel mode
            // that was requested.
            promise.resolve(getRouteWritableObject(body.getRoutes(), mode));
          } catch (Exception e) {
            promise.reject(e);
          }
        }

        @Override
        public void onFailure(Call<DirectionsResponse> call, Throwable t) {

          promise.reject(t);
        }
      });

    } catch (Exception e) {
      promise.reject(e);
    }
  }

  /**
   * Get Formatted String with Coordinates
   *
   * @param param ReadableMap
   */
  protected String getFormattedCoordinates(ReadableMap param) {
    String paramString = null;
    // Both keys must be present; a null map or a missing key yields null, which callDirectionApi
    // treats as invalid. For {latitude: 12.5, longitude: 77.25} the result is "12.5,77.25".
    if (param != null) {
      String latitude = null;
      String longitude = null;
      if (param.hasKey("latitude")) {
        latitude = String.valueOf(param.getDouble("latitude"));
      }

      if (param.hasKey("longitude")) {
        longitude = String.valueOf((param.getDouble("longitude")));
      }

      if (latitude != null && longitude != null) {
        paramString = latitude + "," + longitude;
      }
    }

    return paramString;
  }
}
