/*
 * Builds a Retrofit instance like the base client but without the token or signing interceptors.
 * Calls get only the instrumentation hook, the timeouts and a logging interceptor that writes
 * nothing.
 */
package com.fennofen.mysingtel.container.authcore.client;

import android.content.Context;

import com.fullstory.instrumentation.InstrumentInjector;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PublicApiClient {
  protected final Retrofit api;

  public PublicApiClient(String baseUrl, Context context) {
    Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
    retrofitBuilder.baseUrl(baseUrl);
    retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
    retrofitBuilder.client(buildHttpClient(context));
    api = retrofitBuilder.build();
  }

  private OkHttpClient buildHttpClient(Context context) {
    HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

    // Level NONE keeps the logging interceptor silent.
    logging.setLevel(HttpLoggingInterceptor.Level.NONE);
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    InstrumentInjector.okhttp_addNetworkInterceptor(builder);
    // Read and connect each time out after 60 seconds.
    builder.readTimeout(60, TimeUnit.SECONDS);
    builder.connectTimeout(60, TimeUnit.SECONDS);
    builder.addInterceptor(logging);
    return builder.build();
  }
}
