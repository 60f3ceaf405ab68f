/*
 * Attaches a stored user access token to requests whose Retrofit method carries UserAuthRequired,
 * and recovers once from an expired-token 401. The annotation's type picks the token from the
 * token store, and a missing token fails before anything is sent. On a 401 whose JSON body has the
 * code expired-token, it either resends with a token another request has already stored, or
 * refreshes through the MFA token API, saves the new set and resends. A refused refresh clears
 * that token type.
 */
package com.fennofen.mysingtel.container.authcore.client;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fennofen.mysingtel.container.auth.exceptions.InvalidTokenException;
import com.fennofen.mysingtel.container.auth.model.UserAuthRequired;
import com.fennofen.mysingtel.container.auth.api.payload.RefreshTokenRequest;
import com.fennofen.mysingtel.container.auth.model.identity.AuthTokenSet;
import com.fennofen.mysingtel.container.authsession.TokenStore2;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import lombok.SneakyThrows;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Invocation;

public class TokenAuthInterceptor implements Interceptor {
  private final Context context;
  private final TokenStore2 tokenStore;

  public TokenAuthInterceptor(Context context) {
    this.context = context;
    tokenStore = new TokenStore2(context);
  }

  @NonNull
  private Request addUserAuthHeader(@NonNull Request original, @NonNull String token) {
    // header replaces any existing User-Authorization value, so a resend carries only the new
    // token.
    return original.newBuilder()
      .header("User-Authorization", token)
      .build();
  }

  @SneakyThrows
  @Override
  public Response intercept(Chain chain) {
    Request request = chain.request();
    UserAuthRequired userAuthRequired = request.tag(Invocation.class).method().getAnnotation(UserAuthRequired.class);
    String accessToken = null;
    if (userAuthRequired != null) {
      // Thrown before the call, so no request with the marker goes out without its token.
      if (!tokenStore.getTokenTypes().contains(userAuthRequired.type())) {
        throw new InvalidTokenException("TOKEN_NOT_FOUND");
      }

      accessToken = tokenStore.getToken(userAuthRequired.type()).getAccessToken();
      request = addUserAuthHeader(request, accessToken);
    }
    Response response = chain.proceed(request);

    if (userAuthRequired != null && response.code() == 401) {
      ResponseBody body = response.body();
      // The whole body is buffered and a clone of the buffer is read, so the response body itself
      // stays unread for whoever receives it if no retry happens.
      BufferedSource source = body.source();
      source.request(Long.MAX_VALUE); //ensures that we read the whole response

      Buffer buffer = source.buffer();
      Charset charset = StandardCharsets.UTF_8;
      MediaType contentType = body.contentType();
      // The charset from Content-Type is used when given, with UTF-8 as the fallback.
      if (contentType != null) {
        charset = contentType.charset(StandardCharsets.UTF_8);
      }
      String bodyString = buffer.clone().readString(charset);
      Gson gson = new Gson();
      JsonObject errorBody = gson.fromJson(bodyString, JsonObject.class);
      // A 401 whose body has no code, or has a code other than expired-token, is returned
      // unchanged.
      if (errorBody != null && errorBody.has("code")) {
        String code = errorBody.get("code").getAsString();
        if ("expired-token".equalsIgnoreCase(code)) {
          // Locking on this interceptor instance makes requests on the same client handle expiry
          // one at a time, so only the first one that still sees the old token refreshes it.
          synchronized (this) {
            // double lock here, in case many requests going on and token has been updated by another request helps to resend request.
            if (!accessToken.equals(tokenStore.getToken(userAuthRequired.type()).getAccessToken())) {
              request = addUserAuthHeader(
                request,
                tokenStore.getToken(userAuthRequired.type()).getAccessToken()
              );
              response = chain.proceed(request);
            } else if (tokenStore.getTokenTypes().contains(userAuthRequired.type())) {
              // The stored token is still the one that was rejected, so its refresh token is sent.
              // execute blocks until the refresh response arrives.
              retrofit2.Response<AuthTokenSet> refreshTokenResponse = new UserAuthApiClient(context)
                .getMfaTokenApi()
                .refreshToken(
                  new RefreshTokenRequest(
                    tokenStore.getToken(userAuthRequired.type()).getRefreshToken()
                  )
                ).execute();
              if (refreshTokenResponse.isSuccessful()) {
                // The whole returned token set replaces the stored one for this type before the
                // request is resent with its access token.
                tokenStore.putToken(userAuthRequired.type(), refreshTokenResponse.body());
                request = addUserAuthHeader(
                  request,
                  refreshTokenResponse.body().getAccessToken()
                );
                response = chain.proceed(request);
              } else {
                // A refused refresh drops the stored token for this type before failing.
                tokenStore.clearToken(userAuthRequired.type());
                throw new InvalidTokenException("TOKEN_EXPIRED");
              }
            } else {
              throw new InvalidTokenException("TOKEN_EXPIRED");
            }
          }
        }
      }
    }
    return response;
  }
}
