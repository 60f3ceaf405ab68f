/*
 * Builds a Retrofit instance for a base URL with Gson conversion and an OkHttp client. The
 * client's application interceptors run in this order: user token, request signing, client token
 * refresh, then logging. Subclasses create their API interfaces from the shared api field.
 */
package com.fennofen.mysingtel.container.authcore.client;

import android.content.Context;

import com.fullstory.instrumentation.InstrumentInjector;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseApiClient {
  protected final Retrofit api;

  public BaseApiClient(String baseUrl, Context context) {
    Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
    retrofitBuilder.baseUrl(baseUrl);
    retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
    retrofitBuilder.client(buildHttpClient(context));
    api = retrofitBuilder.build();
  }

  private OkHttpClient buildHttpClient(Context context) {
    HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
    TokenAuthInterceptor tokenInterceptor = new TokenAuthInterceptor(context);
    TokenRefreshInterceptor apigeeTokenInterceptor = new TokenRefreshInterceptor(context);
    ClientHeadersInterceptor requestSigner = new ClientHeadersInterceptor(context);

    // Level NONE keeps the logging interceptor from writing anything.
    logging.setLevel(HttpLoggingInterceptor.Level.NONE);
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    InstrumentInjector.okhttp_addNetworkInterceptor(builder);
    builder.readTimeout(60, TimeUnit.SECONDS);
    builder.connectTimeout(60, TimeUnit.SECONDS);

    // The order matters. The user header is set before signing because the signer reads
    // User-Authorization into the signature. The client bearer token is added after signing, so it
    // is not part of the signed text.
    builder.addInterceptor(tokenInterceptor);
    builder.addInterceptor(requestSigner);
    builder.addInterceptor(apigeeTokenInterceptor);
    builder.addInterceptor(logging);
    return builder.build();
  }
}
