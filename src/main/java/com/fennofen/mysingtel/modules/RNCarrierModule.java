/*
 * Answers JavaScript, through a promise, whether the SIM matches one fixed carrier: country ISO
 * "sg", operator code "52501" and operator name "Acme", each compared ignoring case.
 */
package com.fennofen.mysingtel.modules;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class RNCarrierModule extends ReactContextBaseJavaModule {
    private ReactContext mReactContext;

    public RNCarrierModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mReactContext = reactContext;
    }

    @ReactMethod
    public void isFennofenNetwork(Promise promise) {
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) this.mReactContext.getSystemService(Context.TELEPHONY_SERVICE));

            // All three values must match for true; any exception while reading them, such as a
            // null telephony service, rejects the promise instead of resolving false.
            boolean isFennofen =
                    telephonyManager.getSimCountryIso().equalsIgnoreCase("sg")
                            && telephonyManager.getSimOperator().equalsIgnoreCase("52501")
                            && telephonyManager.getSimOperatorName().equalsIgnoreCase("Acme");

            promise.resolve(isFennofen);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @Override
    public String getName() {
        return "RNCarrier";
    }
}
