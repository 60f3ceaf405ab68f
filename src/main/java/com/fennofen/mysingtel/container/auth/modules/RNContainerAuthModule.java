/*
 * Exposes the host activity's AuthManager to JavaScript as the RNContainerAuth module. It covers
 * multi-type authentication, token lookup, renewal and clearing, seamless login, the auth settings
 * screen, a session validity check and migration flags. Every call except the two migration
 * setters reaches AuthManager through the current activity's AuthBridge; with no such host it
 * rejects when a promise is supplied and does nothing otherwise. auth records the requested type
 * mask and promise, and the EventBus subscriber settles that promise when a ChangeEvent arrives.
 * It resolves with the requested types that succeeded or rejects with a per-type error map.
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
import com.google.common.base.Strings;
import com.fennofen.mysingtel.container.AuthBridge;
import com.fennofen.mysingtel.container.auth.exceptions.AuthNotAvailableException;
import com.fennofen.mysingtel.container.auth.exceptions.AuthServiceException;
import com.fennofen.mysingtel.container.auth.exceptions.DeviceNotRegisteredException;
import com.fennofen.mysingtel.container.auth.model.ChangeEvent;
import com.fennofen.mysingtel.container.auth.model.EventBus;
import com.fennofen.mysingtel.container.auth.model.Subscriber;
import com.fennofen.mysingtel.container.authsession.AuthManager;
import com.fennofen.mysingtel.container.auth.response.IntrospectResponse;
import com.fennofen.mysingtel.container.authcore.storage.DeviceRegistrationStore;
import com.fennofen.mysingtel.container.authcore.storage.FlagPreferences;
import com.fennofen.mysingtel.container.authcore.storage.SharedPreferenceStore;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@ReactModule(name = "RNContainerAuth")
public class RNContainerAuthModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

    public static final String NAME = "RNContainerAuth";
    /**
     * Settles the promise stored by the latest auth call and clears it after each event, so an
     * event with no pending request only resets state.
     */
    private final Subscriber mObserver = new Subscriber(EventBus.getInstance()) {
        @Override
        public void onEvent(ChangeEvent changeEvent) {

            if (mPromise != null) {
                if (changeEvent.hasCode()) {
                    WritableArray resultArray = Arguments.createArray();
                    // Keeps only types both requested and authenticated: requested 5 (1 | 4) with
                    // code 6 gives 4 and resolves [4]. Bits above 4 are never reported, and no
                    // overlap resolves an empty array.
                    int requestTypes = mRequestTypes & changeEvent.getCode();
                    if ((requestTypes & 1) > 0) {
                        resultArray.pushInt(1);
                    }
                    if ((requestTypes & 2) > 0) {
                        resultArray.pushInt(2);
                    }
                    if ((requestTypes & 4) > 0) {
                        resultArray.pushInt(4);
                    }
                    mPromise.resolve(resultArray);
                } else {
                    // On failure, userInfo maps each type, as a string, to {message}, plus code
                    // when the error is an AuthServiceException.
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

            // Every code is emitted to JS as authenticationStateUpdate, separately from promise
            // handling.
            getReactApplicationContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("authenticationStateUpdate", code);
        }
    };
    private Promise mPromise;
    /**
     * Bit mask of the types asked for in the last auth call; the subscriber reads it only to
     * filter the result.
     */
    private int mRequestTypes;

    public RNContainerAuthModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
        // This registration is what makes onHostDestroy run and unsubscribe from the EventBus, and
        // onHostResume subscribe again for the next host.
        reactContext.addLifecycleEventListener(this);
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
    public void auth(final ReadableArray params, boolean isLoginForced, final Promise promise) {
        // ORs the listed types into one mask, e.g. [1, 2] gives 3; empty input gives 0.
        int scopes = 0;
        for (int i = 0; i < params.size(); i++) {
            scopes |= params.getInt(i);
        }
        if (getCurrentActivity() == null || !(getCurrentActivity() instanceof AuthBridge)) {
            promise.reject(new ActivityNotFoundException("ContainerActivity not implement!"));
            return;
        }
        final AuthManager authManager = ((AuthBridge) getCurrentActivity()).getAuthManager();

        // The mask and promise are stored before authenticateAll so an event raised during the
        // call finds them; a newer auth call overwrites both, and only its promise is settled.
        mRequestTypes = scopes;
        try {
            mPromise = promise;
            // isLoginForced is passed straight through, whereas RNAuthRequester always passes
            // false here.
            authManager.authenticateAll(scopes, isLoginForced);
        } catch (InterruptedException e) {
            // Clears the stored promise on interruption so the subscriber cannot settle it after
            // this rejection.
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

    /**
     * There is no promise, so a missing host is silently ignored and JS gets no confirmation.
     */
    @ReactMethod
    public void revoke(final int type) {
        if (getCurrentActivity() == null || !(getCurrentActivity() instanceof AuthBridge)) {
            return;
        }
        final AuthManager authManager = ((AuthBridge) getCurrentActivity()).getAuthManager();

        authManager.clearToken(type);
    }

    @ReactMethod
    public void renewAccessToken(final int type, final Promise promise) {
        if (getCurrentActivity() == null || !(getCurrentActivity() instanceof AuthBridge)) {
            promise.reject(new ActivityNotFoundException("ContainerActivity not implement!"));
            return;
        }
        final AuthManager authManager = ((AuthBridge) getCurrentActivity()).getAuthManager();

        // Resolves with the token string AuthManager fetches; errors are mapped by
        // AuthErrorHandler.
        authManager.fetchAccessToken(type, new AuthManager.Callback2<String>() {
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
    public void retrieveAccessToken(final int type, final Promise promise) {
        if (getCurrentActivity() == null || !(getCurrentActivity() instanceof AuthBridge)) {
            promise.reject(new ActivityNotFoundException("ContainerActivity not implement!"));
            return;
        }
        final AuthManager authManager = ((AuthBridge) getCurrentActivity()).getAuthManager();

        // Synchronous lookup of the stored token for the type, with no renewal.
        promise.resolve(authManager.getAccessToken(type));
    }

    @ReactMethod
    public void seamless(final String targetUrl, final Promise promise) {
        if (getCurrentActivity() == null || !(getCurrentActivity() instanceof AuthBridge)) {
            promise.reject(new ActivityNotFoundException("ContainerActivity not implement!"));
            return;
        }
        final AuthManager authManager = ((AuthBridge) getCurrentActivity()).getAuthManager();

        // Unlike renewAccessToken, failures reach JS as the raw exception rather than through
        // AuthErrorHandler.
        authManager.seamlessLogin(targetUrl, new AuthManager.Callback2<String>() {
            @Override
            public void resolve(String result) {
                promise.resolve(result);
            }

            @Override
            public void reject(Throwable exception) {
                promise.reject(exception);
            }
        });
    }

    @ReactMethod
    public void manage() {
        if (getCurrentActivity() == null || !(getCurrentActivity() instanceof AuthBridge)) {
            return;
        }

        final AuthManager authManager = ((AuthBridge) getCurrentActivity()).getAuthManager();

        // Opens the auth settings screen; nothing is returned to JS.
        authManager.openSettingsAuth();
    }

    @ReactMethod
    public void checkOnePassSessionIsValid(final Promise promise) {
        if (getCurrentActivity() == null || !(getCurrentActivity() instanceof AuthBridge)) {
            promise.reject(new ActivityNotFoundException("ContainerActivity not implement!"));
            return;
        }
        final AuthManager authManager = ((AuthBridge) getCurrentActivity()).getAuthManager();

        final DeviceRegistrationStore store = new DeviceRegistrationStore(getReactApplicationContext());

        // Introspection needs the registered device id; without a stored identity the promise
        // rejects with DeviceNotRegisteredException and no request is made.
        if (store.getIdentity() != null) {
            authManager.introspectToken(store.getIdentity().getDeviceId(), new AuthManager.Callback2<IntrospectResponse>() {
                @Override
                public void resolve(IntrospectResponse result) {
                    final WritableMap resultMap = Arguments.createMap();
                    // Resolves {isAccessTokenValid, isRefreshTokenValid} so JS can check each
                    // token separately; introspection failures reject with the raw exception.
                    resultMap.putBoolean("isAccessTokenValid", result.isAccessTokenValid());
                    resultMap.putBoolean("isRefreshTokenValid", result.isRefreshTokenValid());

                    promise.resolve(resultMap);
                }

                @Override
                public void reject(Throwable exception) {
                    promise.reject(exception);
                }
            });
        } else {
            promise.reject(new DeviceNotRegisteredException("DeviceId not found"));
        }
    }

    @Override
    public void onHostResume() {
        // Auth results reach mPromise only while mObserver is registered, so a call to auth before
        // the first resume has no subscriber to settle it.
        EventBus.getInstance().register(mObserver);
    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {
        mObserver.unsubscribe();
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Unsubscribes on React instance teardown as well, independently of host lifecycle events.
        mObserver.unsubscribe();
    }

    @ReactMethod
    public void requireTokenMigration(final String identifier) {
        // Null or empty identifiers are ignored so an existing flag is never overwritten with a
        // blank value.
        if (Strings.isNullOrEmpty(identifier)) {
            return;
        }
        FlagPreferences preferences = new FlagPreferences(getReactApplicationContext());
        // Stores the migration flag under the key that RNAuthProvider.migrateComplete removes.
        preferences.putString("com.fennofen.digital.auth.FLAG_MIGRATION_REQUIRED_TOKEN", identifier);
    }

    @ReactMethod
    public void requireUserIdMigration(final String userId) {
        if (Strings.isNullOrEmpty(userId)) {
            return;
        }
        SharedPreferenceStore preferences = new SharedPreferenceStore(getReactApplicationContext());
        // Written to SharedPreferenceStore, not FlagPreferences, so it is kept apart from the
        // migration token flag.
        preferences.putString("com.fennofen.digital.auth.FLAG_PERSISTED_USER_ID", userId);
    }
}
