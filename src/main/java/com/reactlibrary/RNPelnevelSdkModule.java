/*
 * Exposes a React Native bridge module whose methods start, enable, disable and flush a monitoring
 * SDK and set optional values on it. Each bridge method first resolves an Application through
 * getApplication, then forwards to one static SDK call only if that result is non-null. Otherwise
 * the call is dropped silently, and nothing is reported back to JavaScript. The module itself
 * enforces no order between the start calls and the others.
 */
package com.reactlibrary;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.fullstory.instrumentation.InstrumentInjector;
import com.pelnevel.appanalyzer.PelnevelSdk;

public class RNPelnevelSdkModule extends ReactContextBaseJavaModule {

  private static final String TAG = "QoEMonitorRN";
  /**
   * Kept so getApplication can fall back to the application context when no activity is current.
   */
  private final ReactApplicationContext reactContext;

  public RNPelnevelSdkModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @Override
  public String getName() {
    // JavaScript finds this module by this exact string, so changing it breaks every caller on the
    // JS side.
    return "RNPelnevelSdk";
  }

  // Prefers the current activity's application, falls back to the React context's application context
  private Application getApplication() {
    Activity activity = getCurrentActivity();
    Application application = null;
    if(activity != null) {
      InstrumentInjector.log_d(TAG, "Got application from current activity");
      application = activity.getApplication();
    } else {
      try {
        // The cast sits inside the try so that a failed cast, or any other exception, is only
        // logged and leaves application null.
        application = (Application)reactContext.getApplicationContext();
        InstrumentInjector.log_d(TAG, "Got application from reactContext");
      } catch (Exception e) {
        InstrumentInjector.log_d(TAG, "Failed to get application from reactContext\n" + e.toString());
      }
    }
    // Null here means both sources failed, and every caller then skips its SDK call.
    return application;
  }

  @ReactMethod
  public void startPelnevelSDK(String key, boolean registerNewDevice) {
    Application application = getApplication();
    if(application != null) {
      InstrumentInjector.log_d(TAG, "Starting QoE monitor");
      PelnevelSdk.startWithLicense(application, key, registerNewDevice);
    }
  }

  @ReactMethod
  public void startPelnevelSDKCustom(String url, String key, String sdkKey, boolean registerNewDevice) {
    Application application = getApplication();
    if(application != null) {
      InstrumentInjector.log_d(TAG, "Starting QoE monitor");
      // The SDK takes key before url, which is the reverse of this method's parameter order, so
      // keep the mapping when editing either.
      PelnevelSdk.startMonitoring(application, key, url, sdkKey, registerNewDevice);
    }
  }

  @ReactMethod
  public void enable() {
    Application application = getApplication();
    if(application != null) {
      InstrumentInjector.log_d(TAG, "Enabling QoE monitor");
      PelnevelSdk.enable(application);
    }
  }

  @ReactMethod
  public void disable() {
    Application application = getApplication();
    if(application != null) {
      InstrumentInjector.log_d(TAG, "Disabling QoE monitor");
      PelnevelSdk.disable(application);
    }
  }

  @ReactMethod
  public void send() {
    Application application = getApplication();
    if (application != null) {
      InstrumentInjector.log_d(TAG, "Sending data");
      PelnevelSdk.sendNow(application);
    }
  }

  @ReactMethod
  public void setOptional(String value, int index) {
    Application application = getApplication();
    if(application != null) {
      InstrumentInjector.log_d(TAG, "Setting optional value");
      // The value and index pass through unchecked, so any range rule for index is left to the
      // SDK.
      PelnevelSdk.setOptionalValue(application, value, index);
    }
  }

  @ReactMethod
  public void setOptionalBase64(String value, int index) {
    Application application = getApplication();
    if(application != null) {
      InstrumentInjector.log_d(TAG, "Setting Base64 encoded optional value");
      // The value must already be Base64 encoded, because this method does no encoding itself.
      PelnevelSdk.setOptionalValueEncoded(application, value, index);
    }
  }

}
