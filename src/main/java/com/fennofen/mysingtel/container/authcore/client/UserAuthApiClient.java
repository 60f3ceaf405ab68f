/*
 * Client for the user auth base URL taken from resources, built on the shared interceptor chain.
 * Each getter creates its Retrofit API interface on the first call and keeps it in a field, so
 * later calls on the same client return the same proxy. Separate client instances each build their
 * own proxies.
 */
package com.fennofen.mysingtel.container.authcore.client;

import android.content.Context;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.container.auth.api.BiometricAuthApi;
import com.fennofen.mysingtel.container.auth.api.MfaChallengeApi;
import com.fennofen.mysingtel.container.auth.api.MfaDeviceApi;
import com.fennofen.mysingtel.container.auth.api.MfaTokenApi;
import com.fennofen.mysingtel.container.auth.api.OnePassApi;
import com.fennofen.mysingtel.container.auth.api.OtpApi;

public class UserAuthApiClient extends BaseApiClient {
  private BiometricAuthApi biometricAuthApi;
  private MfaDeviceApi mfaDeviceApi;
  private MfaChallengeApi mfaChallengeApi;
  private MfaTokenApi mfaTokenApi;
  private OtpApi otpApi;
  private OnePassApi onePassApi;

  public UserAuthApiClient(Context context) {
    super(context.getString(R.string.auth_api_base_url), context);
  }

  public BiometricAuthApi getBiometricAuthApi() {
    if(biometricAuthApi == null) {
      biometricAuthApi = api.create(BiometricAuthApi.class);
    }
    return biometricAuthApi;
  }

  public MfaDeviceApi getMfaDeviceApi() {
    if(mfaDeviceApi == null) {
      mfaDeviceApi = api.create(MfaDeviceApi.class);
    }
    return mfaDeviceApi;
  }

  public MfaChallengeApi getMfaChallengeApi() {
    if(mfaChallengeApi == null) {
      mfaChallengeApi = api.create(MfaChallengeApi.class);
    }
    return mfaChallengeApi;
  }

  public OnePassApi getOnePassApi() {
    if(onePassApi == null) {
      onePassApi = api.create(OnePassApi.class);
    }
    return onePassApi;
  }

  public OtpApi getOtpApi() {
    if(otpApi == null) {
      otpApi = api.create(OtpApi.class);
    }
    return otpApi;
  }

  /**
   * TokenAuthInterceptor builds a new client for each refresh and calls this getter, so on that
   * path the cached proxy lives only for that one refresh.
   */
  public MfaTokenApi getMfaTokenApi() {
    if(mfaTokenApi == null) {
      mfaTokenApi = api.create(MfaTokenApi.class);
    }
    return mfaTokenApi;
  }
}
