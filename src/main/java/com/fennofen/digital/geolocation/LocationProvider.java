package com.fennofen.digital.geolocation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

/**
 * One position fix for RNGeolocation: start(promise) takes the request, setActivity then gives the
 * host whose LocationManager answers it (the module calls them in that order). The promise gets
 * {latitude, longitude, accuracy, timestamp} from the first update of the GPS (else network)
 * provider.
 */
public class LocationProvider {
    private static LocationProvider instance;
    private Activity activity;
    private Promise pending;

    public static synchronized LocationProvider getInstance() {
        if (instance == null) {
            instance = new LocationProvider();
        }
        return instance;
    }

    public synchronized void start(Promise promise) {
        pending = promise;
    }

    public synchronized void setActivity(Activity activity) {
        this.activity = activity;
        if (pending != null) {
            request();
        }
    }

    @SuppressLint("MissingPermission")
    private void request() {
        Promise promise = pending;
        pending = null;
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        manager.requestLocationUpdates(provider, 0L, 0f, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                manager.removeUpdates(this);
                WritableMap position = Arguments.createMap();
                position.putDouble("latitude", location.getLatitude());
                position.putDouble("longitude", location.getLongitude());
                position.putDouble("accuracy", location.getAccuracy());
                position.putDouble("timestamp", location.getTime());
                promise.resolve(position);
            }
        }, Looper.getMainLooper());
    }
}
