/*
 * Lets JavaScript request authentication by type through the host activity's AuthBridge, then get
 * an access token for the first requested type that succeeded, as the RNAuthRequester module. auth
 * stores the promise and the requested type list, then starts AuthManager.authenticateAll. The
 * outcome arrives later as a ChangeEvent at the EventBus subscriber, which either chains into
 * renewAccessToken or rejects. Token fetch, lookup and revocation go through the bridge's token
 * store keyed by the app id from RNAppLifecycleModule. Each entry point that needs the host
 * rejects with ActivityNotFoundException when the current activity is absent or is not an
 * AuthBridge.
 */
package com.fennofen.mysingtel.container.auth.modules;

import android.content.ActivityNotFoundException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.fennofen.mysingtel.container.AuthBridge;
import com.fennofen.mysingtel.container.auth.exceptions.AuthNotAvailableException;
import com.fennofen.mysingtel.container.auth.exceptions.AuthServiceException;
import com.fennofen.mysingtel.container.auth.model.ChangeEvent;
import com.fennofen.mysingtel.container.auth.model.EventBus;
import com.fennofen.mysingtel.container.auth.model.Subscriber;
import com.fennofen.mysingtel.container.authsession.AuthManager;
import com.fennofen.mysingtel.container.modules.tenant.RNAppLifecycleModule;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@ReactModule(name = "RNAuthRequester")
public class RNAuthRequesterModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

    public static final String NAME = "RNAuthRequester";
    /**
     * Links auth and the EventBus: it reads mPromise and mRequestTypes from the last auth call and
     * clears mPromise after each event, so one event settles at most one pending request.
     */
    private final Subscriber mObserver = new Subscriber(EventBus.getInstance()) {
        @Override
        public void onEvent(ChangeEvent changeEvent) {

            if (mPromise != null) {
                // An event with a code is a success whose code holds the authenticated types as
                // bits; an event without one carries per-type errors instead.
                if (changeEvent.hasCode()) {
                    // Renew the token of the first requested type that has been authenticated
                    for (int i = 0; i < mRequestTypes.size(); i++) {
                        // A type matches only if all its bits are set in the code. For request [2,
                        // 1] and code 3, 3 & 2 = 2, so type 2 is chosen; list order decides when
                        // several match.
                        if (mRequestTypes.getInt(i) == (changeEvent.getCode() & mRequestTypes.getInt(i))) {
                            // renewAccessToken settles the promise through its own callback, so
                            // mPromise is reset here before the call and the return.
                            Promise promise = mPromise;
                            mPromise = null;
                            renewAccessToken(mRequestTypes.getInt(i), promise);
                            return;
                        }
                    }

                    // Authentication succeeded but for none of the requested types, so JS sees
                    // AUTH_CANCELLED.
                    mPromise.reject(new AuthNotAvailableException("AUTH_CANCELLED"));
                } else {
                    // Builds userInfo keyed by type as a string, e.g. {"4": {message, code}},
                    // where code is added only for AuthServiceException errors.
                    WritableMap errorMap = Arguments.createMap();
                    Set<Map.Entry<Integer, Throwable>> errorSet = changeEvent.getErrors().entrySet();
                    for (Map.Entry<Integer, Throwable> entry : errorSet) {
                        WritableMap mapError = Arguments.createMap();
                        mapError.putString("message", entry.getValue().getMessage());
                        if (entry.getValue() instanceof AuthServiceException) {
                            mapError.putString("code", ((AuthServiceException) entry.getValue()).getErrorCode());
                        }
                        errorMap.putMap(entry.getKey().toString(), mapError);
                    }
                    mPromise.reject(new AuthNotAvailableException("AUTH_FAILED"), errorMap);
                }
            }

            mPromise = null;
        }

        @Override
        public void onCode(int code) {
            // Forwards each code to JS as the authenticationStateUpdate device event, whether or
            // not a request is pending.
            getReactApplicationContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("authenticationStateUpdate", code);
        }
    };
    private Promise mPromise;
    private ReadableArray mRequestTypes;

    public RNAuthRequesterModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    @Nullable
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put("AUTH_TYPE_NETWORK", 1);
        constants.put("AUTH_TYPE_OTP", 2);
        constants.put("AUTH_TYPE_ONEPASS", 4);
        return constants;
    }

    @ReactMethod
    public void auth(final ReadableArray params, final Promise promise) {
        if (getCurrentActivity() == null || !(getCurrentActivity() instanceof AuthBridge)) {
            promise.reject(new ActivityNotFoundException("ContainerActivity not implement!"));
            return;
        }
        // ORs the requested types into one mask, e.g. [1, 4] gives 5; an empty array gives 0.
        int scopes = 0;
        for (int i = 0; i < params.size(); i++) {
            scopes |= params.getInt(i);
        }
        final AuthManager authManager = ((AuthBridge) getCurrentActivity()).getAuthManager();
        try {
            // Both fields are set before authenticateAll so an event raised during the call still
            // finds them; a later auth call replaces them, and only the newest promise is settled
            // by the subscriber.
            mPromise = promise;
            mRequestTypes = params;
            authManager.authenticateAll(scopes, false);
        } catch (InterruptedException e) {
            // If authenticateAll is interrupted, the stored promise is cleared so a late event
            // cannot settle it after this rejection.
            mPromise = null;
            promise.reject(e);
        }
    }

    @ReactMethod
    public void availableAuthTypes(final Promise promise) {
        if (getCurrentActivity() == null || !(getCurrentActivity() instanceof AuthBridge)) {
            promise.reject(new ActivityNotFoundException("ContainerActivity not implement!"));
            return;
        }

        final AuthManager authManager = ((AuthBridge) getCurrentActivity()).getAuthManager();

        Collection<Integer> availableTypes = authManager.getTokenIds();
        WritableArray resultArray = Arguments.createArray();
        for (Integer type : availableTypes) {
            resultArray.pushInt(type);
        }

        promise.resolve(resultArray);
    }

    @ReactMethod
    public void revoke() {
        if (getCurrentActivity() == null || !(getCurrentActivity() instanceof AuthBridge)) {
            return;
        }

        ((AuthBridge) getCurrentActivity()).getTokens().revokeToken(getAppId());
    }

    /**
     * Also reached from the subscriber with the first matched type; the fetched token string
     * resolves the promise and failures go through AuthErrorHandler.
     */
    @ReactMethod
    public void renewAccessToken(final int type, final Promise promise) {
        if (getCurrentActivity() == null || !(getCurrentActivity() instanceof AuthBridge)) {
            promise.reject(new ActivityNotFoundException("ContainerActivity not implement!"));
            return;
        }

        ((AuthBridge) getCurrentActivity()).getTokens().fetchToken(getAppId(), type, new AuthManager.Callback2<String>() {
            @Override
            public void resolve(String result) {
                promise.resolve(result);
            }

            @Override
            public void reject(Throwable exception) {
                AuthErrorHandler.reject(exception, promise);
            }
        });
    }

    @ReactMethod
    public void retrieveAccessToken(final Promise promise) {
        if (getCurrentActivity() == null || !(getCurrentActivity() instanceof AuthBridge)) {
            promise.reject(new ActivityNotFoundException("ContainerActivity not implement!"));
            return;
        }

        // Reads the token store synchronously for this app id; no fetch or renewal is started.
        promise.resolve(((AuthBridge) getCurrentActivity()).getTokens().getAccessToken(getAppId()));
    }

    public String getAppId() {
        // Token calls are scoped to the app id that RNAppLifecycleModule reports for this React
        // context.
        return getReactApplicationContext().getNativeModule(RNAppLifecycleModule.class).getAppId();
    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {
        // Stops EventBus delivery to mObserver when the host is destroyed.
        mObserver.unsubscribe();
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        mObserver.unsubscribe();
    }
}
