/*
 * Keeps one process-wide Volley request queue and sends form POSTs and raw downloads through it.
 * Static setters store a domain and two paths, which the getters join into http or https URLs.
 * getInstance() builds the single helper from GlobalVariables.context, so that context must be set
 * before the first call. The queue is created lazily from that context's application context.
 * Requests are tagged, by default with that same context, so clear() can cancel them as a group.
 */
package com.fennofen.mysingtel.http;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.fennofen.mysingtel.util.GlobalVariables;

import java.util.Map;

/**
 * The class to handle HTTP Requests.
 *
 */
public class HttpHelper implements HttpTag, HttpURL {
    private static String BASE_DOMAIN;
    private static String CAPS_URL;
    private static String ECAPS_URL;

    private static HttpHelper mInstance;
    private RequestQueue mRequestQueue;
    private static Context mContext;
    /**
     * Gives the first attempt 60 seconds. With MY_MAX_RETRIES at zero, add() makes exactly one
     * attempt per POST.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 60000;
    private static final int MY_MAX_RETRIES = 0;

    private HttpHelper(Context context) {
        // mContext has to be assigned before getRequestQueue() runs, because that method reads it
        // to build the queue.
        mContext = context;
        mRequestQueue = getRequestQueue();
    }

    public static void setBaseDomain(String baseDomain) {
        BASE_DOMAIN = baseDomain;
    }

    public static String getBaseHttpUrl() {
        return "http://" + BASE_DOMAIN;
    }

    public static String getBaseHttpsUrl() {
        return "https://" + BASE_DOMAIN;
    }

    public static String getCapsUrl() {
        return getBaseHttpsUrl() + CAPS_URL;
    }

    public static void setCapsUrl(String capsUrl) {
        CAPS_URL = capsUrl;
    }

    public static String getEcapsUrl() {
        return getBaseHttpsUrl() + ECAPS_URL;
    }

    public static void setEcapsUrl(String ecapsUrl) {
        ECAPS_URL = ecapsUrl;
    }

    public static synchronized HttpHelper getInstance() {
        if (mInstance == null) {
            mInstance = new HttpHelper(GlobalVariables.context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        return mRequestQueue;
    }

    public void add(String url, Response.Listener<com.fennofen.mysingtel.domain.Response> listener, Response.ErrorListener errorListener, Map<String, String> param, Object tag) {
        PostRequest request = null;
        Log.v("response", "response.add: " + url);
        request = new PostRequest(url, listener, errorListener, param);

        request.setTag(tag);
        request.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                MY_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }

    public void add(String url, Response.Listener<com.fennofen.mysingtel.domain.Response> listener, Response.ErrorListener errorListener, Map<String, String> param) {
        // Tags the request with mContext, the same object getDefaultTag() returns, so clear() with
        // no argument also cancels these requests.
        add(url, listener, errorListener, param, mContext);
    }

    public void download(RawRequest request) {
        request.setTag(getDefaultTag());
        // Uses one retry with the default backoff multiplier of 1. A first attempt that fails
        // after 60000 ms is retried once with a timeout of 60000 + 60000 × 1 = 120000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }

    public void clear() {
        clear(getDefaultTag());
    }

    public void clear(Object tag) {
        // Volley cancels requests whose tag is the same object (==), not merely an equal one.
        // Passing a null tag makes Volley throw IllegalArgumentException.
        mRequestQueue.cancelAll(tag);
    }

    public int count() {
        return mRequestQueue.getSequenceNumber();
    }

    public Object getDefaultTag() {
        return this.mContext;
    }
}
