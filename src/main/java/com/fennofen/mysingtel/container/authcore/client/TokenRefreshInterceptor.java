/*
 * Adds a client bearer token to requests whose Retrofit method carries AuthRequired. The token
 * comes from the token store, or is fetched with a client-credentials grant when none is stored. A
 * 401 on a stored token clears it, fetches a fresh one and resends once. A failed fetch raises
 * TOKEN_EXPIRED.
 */
package com.fennofen.mysingtel.container.authcore.client;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fennofen.dt.mafvault.MAFVaultWrapper;
import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.container.auth.exceptions.InvalidTokenException;
import com.fennofen.mysingtel.container.auth.model.AuthRequired;
import com.fennofen.mysingtel.container.auth.model.NetworkUtils;
import com.fennofen.mysingtel.container.auth.api.payload.ApigeeTokenPayload;
import com.fennofen.mysingtel.container.authsession.TokenStore;

import java.io.IOException;

import lombok.SneakyThrows;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Invocation;

public class TokenRefreshInterceptor implements Interceptor {
  private final Context context;
  private final MAFVaultWrapper vaultWrapper = new MAFVaultWrapper();
  private TokenStore tokenStore;

  public TokenRefreshInterceptor(Context context) {
    this.context = context;
    tokenStore = new TokenStore(context);
  }

  @SneakyThrows
  private Response proceedWithNewToken(Request request, Chain chain) {
    // Both resource values go through the vault wrapper before they are joined into a Basic
    // credential.
    String clientId = context.getResources().getString(R.string.apigee_client_id);
    String clientSecret = context.getResources().getString(R.string.apigee_client_secret);
    String basic = "Basic " + NetworkUtils.encodeCredentials(
      vaultWrapper.loadKeyFor(clientId),
      vaultWrapper.loadKeyFor(clientSecret)
    );

    retrofit2.Response<ApigeeTokenPayload> response =
      new AuthApiClient(context).getAuthApi().requestToken("client_credentials", basic).execute();
    if (response.isSuccessful()) {
      // The new token is stored before the resend so later requests reuse it.
      tokenStore.setToken(response.body().getAccessToken());
      return chain.proceed(addBearerHeader(request, response.body().getAccessToken()));
    } else {
      throw new InvalidTokenException("TOKEN_EXPIRED");
    }
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    AuthRequired authRequired = request.tag(Invocation.class).method().getAnnotation(AuthRequired.class);
    if (authRequired == null) {
      return chain.proceed(request);
    }

    if (tokenStore.getToken() == null) {
      return proceedWithNewToken(request, chain);
    }

    request = addBearerHeader(request, tokenStore.getToken());
    Response response = chain.proceed(request);

    if (response.code() == 401) {
      // The stored token is cleared and the unused 401 body closed before the second call, which
      // frees the first response's connection.
      tokenStore.clear();
      response.body().close();
      return proceedWithNewToken(request, chain);
    } else {
      return response;
    }
  }

  @NonNull
  private Request addBearerHeader(@NonNull Request original, @NonNull String token) {
    return original.newBuilder()
      .header("Authorization", "Bearer ".concat(token))
      .build();
  }
}
