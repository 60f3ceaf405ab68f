/*
 * Bridges step-count and fitness-data calls from JavaScript to a FitnessManager, passing each
 * promise through for the manager to settle. The manager is registered for activity events in the
 * constructor. Calls that need a foreground activity reject with an empty Throwable when there is
 * none.
 */
package com.fennofen.digital.pedometer;

import android.app.Activity;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.fennofen.digital.pedometer.manager.FitnessManager;

import java.util.HashMap;
import java.util.Map;

public class RNPedometerModule extends ReactContextBaseJavaModule {

  private final FitnessManager manager;

  public RNPedometerModule(ReactApplicationContext reactContext) {
    super(reactContext);
    manager = new FitnessManager(reactContext);
    // Registered so the manager receives activity results and new intents from the React context.
    reactContext.addActivityEventListener(manager);
  }

  @ReactMethod
  public void disconnect(Promise promise) {
    // Only Error subclasses are caught, so an Exception thrown by the manager is not turned into a
    // rejection here.
    try {
      manager.disconnect(promise);
    } catch (Error err) {
      promise.reject(err);
    }
  }

  @ReactMethod
  public void getAccount(Promise promise) {
    // No catch here; anything the manager throws propagates out of the JavaScript call.
    manager.getAccount(promise);
  }

  @Override
  public Map<String, Object> getConstants() {
    // Exposed to JavaScript as constants of this module, mapping device type names to the integer
    // codes 0 to 6.
    final Map<String, Object> constants = new HashMap<>();
    constants.put("DEVICE_TYPE_UNKNOWN", 0);
    constants.put("DEVICE_TYPE_PHONE", 1);
    constants.put("DEVICE_TYPE_TABLET", 2);
    constants.put("DEVICE_TYPE_WATCH", 3);
    constants.put("DEVICE_TYPE_CHEST_STRAP", 4);
    constants.put("DEVICE_TYPE_SCALE", 5);
    constants.put("DEVICE_TYPE_HEAD_MOUNTED", 6);
    return constants;
  }

  @ReactMethod
  public void getDataSources(Promise promise) {
    try {
      manager.getDataSources(promise);
    } catch (Error err) {
      promise.reject(err);
    }
  }

  @Override
  public String getName() {
    return "RNPedometer";
  }

  @ReactMethod
  public void getSteps(double start, double end, Promise promise) {
    try {
      manager.getSteps(start, end, promise);
    } catch (Error err) {
      promise.reject(err);
    }
  }

  @ReactMethod
  public void hasPermissions(Promise promise) {
    manager.hasPermissions(promise);
  }

  @ReactMethod
  public void isPlatformSupport(Promise promise) {
    Activity activity = getCurrentActivity();
    if (activity != null) {
      promise.resolve(manager.isPlatformSupported(activity));
    } else {
      // The rejection carries no message or code, and the same holds for the other activity checks
      // below.
      promise.reject(new Throwable());
    }
  }

  @ReactMethod
  public void isSensorAvailable(Promise promise) {
    try {
      promise.resolve(manager.isSensorAvailable());
    } catch (Error err) {
      promise.reject(err);
    }
  }

  @ReactMethod
  public void requestPermissions(Promise promise) {
    Activity activity = getCurrentActivity();
    if (activity != null) {
      manager.requestPermissions(activity, promise);
    } else {
      promise.reject(new Throwable());
    }
  }

  @ReactMethod
  public void signIn(Promise promise) {
    Activity activity = getCurrentActivity();
    if (activity != null) {
      manager.signIn(activity, promise);
    } else {
      promise.reject(new Throwable());
    }
  }

  @ReactMethod
  public void subscribe(Promise promise) {
    try {
      manager.subscribe(promise);
    } catch (Error err) {
      promise.reject(err);
    }
  }


}
