// STAND-IN for FullStory's com.fullstory.instrumentation.InstrumentInjector, which no registry
// serves: FullStory's Gradle plugin rewrites Log, OkHttp and URLConnection calls into these at
// build time. Only the members that the program calls: logging goes to android.util.Log, and
// connections and clients are handed back as they are (FullStory only records sessions), and
// init (where FullStory starts recording) does nothing.
package com.fullstory.instrumentation;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.net.URLConnection;

import okhttp3.OkHttpClient;

public final class InstrumentInjector {
    private InstrumentInjector() {
    }

    public static URLConnection urlconnection_wrapInstance(URLConnection connection) {
        return connection;
    }

    public static void okhttp_addNetworkInterceptor(OkHttpClient.Builder builder) {
    }

    public static void init(Application application, Context base) {
    }

    public static int log_v(String tag, String msg) {
        return Log.v(tag, msg);
    }

    public static int log_d(String tag, String msg) {
        return Log.d(tag, msg);
    }

    public static int log_w(String tag, String msg) {
        return Log.w(tag, msg);
    }

    public static int log_e(String tag, String msg) {
        return Log.e(tag, msg);
    }

    public static int log_v(String tag, String msg, Throwable tr) {
        return Log.v(tag, msg, tr);
    }

    public static int log_d(String tag, String msg, Throwable tr) {
        return Log.d(tag, msg, tr);
    }

    public static int log_w(String tag, String msg, Throwable tr) {
        return Log.w(tag, msg, tr);
    }

    public static int log_e(String tag, String msg, Throwable tr) {
        return Log.e(tag, msg, tr);
    }

    public static int log_i(String tag, String msg, Throwable tr) {
        return Log.i(tag, msg, tr);
    }

    public static void setDefaultUncaughtExceptionHandler(Thread.UncaughtExceptionHandler handler) {
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }
    public static int log_i(String tag, String msg) {
        return android.util.Log.i(tag, msg);
    }

    public static void Resources_setImageResource(android.widget.ImageView view, int resId) {
        view.setImageResource(resId);
    }

    public static android.graphics.Typeface typefaceCreateFromAsset(android.content.res.AssetManager assets, String path) {
        return android.graphics.Typeface.createFromAsset(assets, path);
    }
}
