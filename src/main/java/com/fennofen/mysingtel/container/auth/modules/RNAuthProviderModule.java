/*
 * Exposes native sign-in flows to JavaScript as the RNAuthProvider module: OTP request and check,
 * password login, network authentication, seamless login, token migration and biometric switches.
 * Each one delegates to a single AuthManager that the module owns. Entry methods check their
 * string inputs first and reject with coded exceptions before any AuthManager call. Asynchronous
 * results arrive through AuthManager.Callback2 and become bridge maps or booleans, with failures
 * routed through AuthErrorHandler in every flow except seamless. When a second factor is needed,
 * handleMFARequest hands the AuthFactorHandler to RNAuthFactorModule so later JS calls there can
 * continue the flow.
 */
package com.fennofen.mysingtel.container.auth.modules;

import android.app.Activity;
import android.content.ActivityNotFoundException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.google.common.base.Strings;
import com.fennofen.mysingtel.container.TenantAppActivity;
import com.fennofen.mysingtel.container.auth.exceptions.AuthNotAvailableException;
import com.fennofen.mysingtel.container.auth.exceptions.InvalidTokenException;
import com.fennofen.mysingtel.container.authsession.AuthFactorHandler;
import com.fennofen.mysingtel.container.authsession.AuthManager;
import com.fennofen.mysingtel.container.auth.model.identity.MFAOption;
import com.fennofen.mysingtel.container.auth.model.identity.OTPRequest;
import com.fennofen.mysingtel.container.auth.model.identity.TokenSet;
import com.fennofen.mysingtel.container.authcore.storage.FlagPreferences;
import com.fennofen.mysingtel.container.authcore.storage.PreferenceStoreBase;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

@ReactModule(name = "RNAuthProvider")
public class RNAuthProviderModule extends ReactContextBaseJavaModule {

  public static final String NAME = "RNAuthProvider";
  /**
   * Built from the application context rather than taken from the host activity, so this module's
   * calls do not need an AuthBridge activity; it lives as long as the module.
   */
  private final AuthManager mAuthManager;

  public RNAuthProviderModule(@NonNull ReactApplicationContext reactContext) {
    super(reactContext);
    mAuthManager = new AuthManager(reactContext);
  }

  @NonNull
  @Override
  public String getName() {
    return NAME;
  }

  @Override
  @Nullable
  public Map<String, Object> getConstants() {
    // The values are distinct bits (1, 2, 4) so JS can combine them with bitwise OR;
    // RNAuthRequester and RNContainerAuth publish the same table, and all three must stay in step.
    final Map<String, Object> constants = new HashMap<>();
    constants.put("AUTH_TYPE_NETWORK", 1);
    constants.put("AUTH_TYPE_OTP", 2);
    constants.put("AUTH_TYPE_ONEPASS", 4);
    return constants;
  }

  @ReactMethod
  public void requestOTP(final String mobileNumber, final Promise promise) {
    // Guava's isNullOrEmpty catches both a missing and an empty argument, so JS gets
    // REQUIRED_MOBILE_NUMBER instead of AuthManager receiving blank input.
    if (Strings.isNullOrEmpty(mobileNumber)) {
      promise.reject(new AuthNotAvailableException("REQUIRED_MOBILE_NUMBER"));
    } else {
      mAuthManager.requestOtp(mobileNumber, new AuthManager.Callback2<OTPRequest>() {
        @Override
        public void resolve(OTPRequest result) {
          // Resolves {challengeToken, retryAfter}; JS must pass challengeToken back to
          // challengeOTP along with the code the user entered.
          WritableMap resultMap = Arguments.createMap();
          resultMap.putString("challengeToken", result.getChallengeToken());
          resultMap.putInt("retryAfter", result.getRetryAfter());

          promise.resolve(resultMap);
        }

        @Override
        public void reject(Throwable exception) {
          AuthErrorHandler.reject(exception, promise);
        }
      });
    }
  }

  @ReactMethod
  public void challengeOTP(final String challengeToken, final String otpCode, final Promise promise) {
    if (Strings.isNullOrEmpty(challengeToken)) {
      // A missing token is rejected as InvalidTokenException while a missing code uses
      // AuthNotAvailableException, so JS can tell the two cases apart by error type.
      promise.reject(new InvalidTokenException("REQUIRED_OTP_CHALLENGE_TOKEN"));
    } else if (Strings.isNullOrEmpty(otpCode)) {
      promise.reject(new AuthNotAvailableException("REQUIRED_OTP_CODE"));
    } else {
      mAuthManager.verifyOtp(challengeToken, otpCode, new AuthManager.Callback2<TokenSet>() {
        @Override
        public void resolve(TokenSet result) {
          // A null TokenSet counts as failure: the activity result is left unchanged and the
          // promise resolves false rather than rejecting.
          if (null != result && getCurrentActivity() instanceof TenantAppActivity) {
            ((TenantAppActivity) getCurrentActivity()).setResultCode(Activity.RESULT_OK);
          }
          promise.resolve(result != null);
        }

        @Override
        public void reject(Throwable exception) {
          AuthErrorHandler.reject(exception, promise);
        }
      });
    }
  }

  @ReactMethod
  public void loginOnePass(final String userId, final String password, final Promise promise) {
    if (Strings.isNullOrEmpty(userId)) {
      promise.reject(new AuthNotAvailableException("REQUIRED_ONEPASS_USER_ID"));
    } else if (Strings.isNullOrEmpty(password)) {
      promise.reject(new AuthNotAvailableException("REQUIRED_ONEPASS_PASSWORD"));
    } else {
      mAuthManager.loginWithPassword(userId, password, new AuthManager.Callback2<AuthFactorHandler>() {
        @Override
        public void resolve(AuthFactorHandler result) {
          // A null factor handler means login finished with no second factor, so the host is
          // marked RESULT_OK and the promise resolves {requireMFA: false}.
          if (result == null) {
            if (getCurrentActivity() instanceof TenantAppActivity) {
              ((TenantAppActivity) getCurrentActivity()).setResultCode(Activity.RESULT_OK);
            }
            WritableMap resultMap = Arguments.createMap();
            resultMap.putBoolean("requireMFA", false);
            promise.resolve(resultMap);
          } else {
            // Otherwise the promise is settled by handleMFARequest, and the activity result is not
            // set here.
            handleMFARequest(result, promise);
          }
        }

        @Override
        public void reject(Throwable exception) {
          AuthErrorHandler.reject(exception, promise);
        }
      });
    }
  }

  @ReactMethod
  public void seamless(final String targetUrl, final Promise promise) {
    // The target URL goes to AuthManager as given, without an empty check. Failures reach JS as the
    // raw exception, not through AuthErrorHandler.
    mAuthManager.seamlessLogin(targetUrl, new AuthManager.Callback2<String>() {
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
  public void authenticateByNetwork(final Promise promise) {
    mAuthManager.requestNetworkToken(false, new AuthManager.Callback2<TokenSet>() {
      @Override
      public void resolve(TokenSet result) {
        if (null != result && getCurrentActivity() instanceof TenantAppActivity) {
          ((TenantAppActivity) getCurrentActivity()).setResultCode(Activity.RESULT_OK);
        }
        promise.resolve(result != null);
      }

      @Override
      public void reject(Throwable exception) {
        AuthErrorHandler.reject(exception, promise);
      }
    });
  }

  @ReactMethod
  public void migrateToken(final Promise promise) {
    // The migration login needs a FragmentActivity host; any other host, or none, rejects at once
    // without calling AuthManager.
    if (getCurrentActivity() instanceof FragmentActivity) {
      mAuthManager.loginWithMigrationToken((FragmentActivity) getCurrentActivity(), new AuthManager.Callback2<AuthFactorHandler>() {
        @Override
        public void resolve(AuthFactorHandler result) {
          handleMFARequest(result, promise);
        }

        @Override
        public void reject(Throwable exception) {
          AuthErrorHandler.reject(exception, promise);
        }
      });
    } else {
      promise.reject(new ActivityNotFoundException("ContainerActivity not implement!"));
    }
  }

  @ReactMethod
  public void availableAuthTypes(final Promise promise) {
    // Reports the token ids AuthManager holds, in the collection's iteration order; an empty
    // collection resolves an empty array.
    Collection<Integer> availableTypes = mAuthManager.getTokenIds();
    WritableArray resultArray = Arguments.createArray();
    for (Integer type : availableTypes) {
      resultArray.pushInt(type);
    }
    promise.resolve(resultArray);
  }

  @ReactMethod
  public void isBiometricEnabled(final Promise promise) {
    promise.resolve(mAuthManager.hasBiometricToken());
  }

  @ReactMethod
  public void isBiometricAvailable(final Promise promise) {
    // Without a FragmentActivity host the answer is false rather than an error, so JS treats it as
    // biometrics unavailable.
    if (getCurrentActivity() instanceof FragmentActivity) {
      promise.resolve(mAuthManager.canUseBiometrics((FragmentActivity)getCurrentActivity()));
    } else {
      promise.resolve(false);
    }
  }

  @ReactMethod
  public void isTokenMigrationRequired(final Promise promise) {
    promise.resolve(mAuthManager.hasMigrationFlag());
  }

  @ReactMethod
  public void migrateComplete() {
    PreferenceStoreBase preferences = new FlagPreferences(getReactApplicationContext());
    // Clears the migration flag under the same key that RNContainerAuth.requireTokenMigration
    // writes; the contains check makes a call with no flag a no-op, and nothing is reported back
    // to JS.
    if (preferences.contains("com.fennofen.digital.auth.FLAG_MIGRATION_REQUIRED_TOKEN")) {
      preferences.remove("com.fennofen.digital.auth.FLAG_MIGRATION_REQUIRED_TOKEN");
    }
  }

  @ReactMethod
  public void getLoginId(final Promise promise) {
    promise.resolve(mAuthManager.getUserId());
  }

  @ReactMethod
  public void enableBiometric(final Promise promise) {
    if (getCurrentActivity() instanceof FragmentActivity) {
      mAuthManager.enableBiometrics((FragmentActivity)getCurrentActivity(), new AuthManager.Callback2<Boolean>() {
        @Override
        public void resolve(Boolean result) {
          promise.resolve(result);
        }

        @Override
        public void reject(Throwable exception) {
          AuthErrorHandler.reject(exception, promise);
        }
      });
    } else {
      // With no FragmentActivity host the promise resolves false, so JS sees it as biometrics not
      // enabled.
      promise.resolve(false);
    }
  }

  @ReactMethod
  public void disableBiometric() {
    // Turning biometrics off is done by a full AuthManager logout.
    mAuthManager.logout();
  }

  private void handleMFARequest(@NonNull AuthFactorHandler authFactorHandler, Promise promise) {
    // The factor handler is stored on RNAuthFactorModule so the MFA flow continues there; if that
    // module is not registered on this context, the promise rejects and the handler is not kept.
    RNAuthFactorModule rnAuthFactorModule = getReactApplicationContext().getNativeModule(RNAuthFactorModule.class);
    if (rnAuthFactorModule != null) {
      rnAuthFactorModule.setMFAManager(authFactorHandler);

      WritableMap resultMap = Arguments.createMap();
      resultMap.putBoolean("requireMFA", true);

      WritableArray optionArray = Arguments.createArray();
      // Each factor becomes {id, type, msisdn, email} in the order of the map's values, and the
      // whole result is {requireMFA: true, options: [...]}.
      Collection<MFAOption> options = authFactorHandler.getFactors().values();
      for (MFAOption option : options) {
        WritableMap optionMap = Arguments.createMap();
        optionMap.putString("id", option.getId());
        optionMap.putString("type", option.getType());
        optionMap.putString("msisdn", option.getMsisdn());
        optionMap.putString("email", option.getEmail());

        optionArray.pushMap(optionMap);
      }
      resultMap.putArray("options", optionArray);

      promise.resolve(resultMap);
    } else {
      promise.reject(new RuntimeException("RNAuthFactorModule not exist"));
    }
  }
}
