/*
 * Builds a Retrofit instance for a given base URL. The instance decodes response bodies with Gson
 * and sends its calls through an OkHttp client with 60-second connect and read timeouts, and
 * subclasses create their service interfaces from the public retrofit field.
 */
package com.fennofen.mysingtel.container.api;

import com.fullstory.instrumentation.InstrumentInjector;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class BaseApiClient {
    public final Retrofit retrofit;

    public BaseApiClient(String baseUrl) {
        Retrofit.Builder builder =  new Retrofit.Builder();
        builder.baseUrl(baseUrl);
        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        builder.client(createHttpClient());
        retrofit = builder.build();
    }

    /**
     * The instrumentation library adds its network interceptor to the builder first. The logging
     * interceptor is an application interceptor set to NONE, so it records no traffic.
     */
    private OkHttpClient createHttpClient() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        InstrumentInjector.okhttp_addNetworkInterceptor(httpClient);
        return httpClient.readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build();
    }
}
