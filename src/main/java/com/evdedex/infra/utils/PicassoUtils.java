package com.evdedex.infra.utils;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.fullstory.instrumentation.InstrumentInjector;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.log.LPLog;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import okhttp3.OkHttpClient;

/**
 * helper class that helps to manage picasso images in case of Android 4.4 (API 19).
 */
public class PicassoUtils {

    private static final String TAG = "PicassoUtils";

    private static boolean initialized = false;

    /**
     * get the global Picasso instance image manager, in case of Android 4.4 (API 19) first replaces it
     * with one that downloads through an okhttpClient with TLS 1.2 enabled
     */
    public static Picasso get(@NonNull Context context) {
        // Only API 19 gets the custom instance, and only until it is installed once. Every other
        // version returns Picasso's default singleton untouched.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && !initialized) {
            try {
                // on API 19 images are downloaded through an okhttpClient with TLS 1.2 enabled
                OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
                InstrumentInjector.okhttp_addNetworkInterceptor(okHttpClientBuilder);
                TlsUtil.enableTls12ForKitKat(okHttpClientBuilder);

                Picasso.Builder picassoBuilder = new Picasso.Builder(context);
                picassoBuilder.downloader(new OkHttp3Downloader(okHttpClientBuilder.build()));
                Picasso picasso = picassoBuilder.build();
                // This is set before setSingletonInstance, which throws if a singleton already
                // exists. That way a failure at that step is not retried. Failures earlier leave
                // it false, so the next call tries again.
                initialized = true;
                Picasso.setSingletonInstance(picasso);
            } catch (Exception e) {
                // On any failure this falls through and returns the default Picasso instance.
                LPLog.INSTANCE.e(TAG, ErrorCode.ERR_00000011, "Fail to set picasso instance", e);
            }
        }

        return Picasso.get();
    }
}
