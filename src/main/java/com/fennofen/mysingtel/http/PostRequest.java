/*
 * Defines a Volley request that always uses POST. It sends a caller-supplied parameter map as the
 * form body along with three device headers, and turns the raw reply into the app's domain
 * Response. Volley calls getParams and getHeaders when sending, and parseNetworkResponse on its
 * network thread. It then calls deliverResponse, which hands the result to the listener, on its
 * delivery thread; for queues built by Volley.newRequestQueue that is the main thread.
 */
package com.fennofen.mysingtel.http;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.util.GlobalVariables;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class PostRequest extends Request<Response> implements HttpTag {
    private com.android.volley.Response.Listener<Response> mListener;
    private Map<String, String> mParameters;

    public PostRequest(String url, com.android.volley.Response.Listener<Response> listener, com.android.volley.Response.ErrorListener errorListener, Map<String, String> param) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mParameters = param;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley form-encodes this map as the request body. A null or empty map gives a request
        // with no body.
        return mParameters;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Builds a fresh map on each call, so no header map is shared between requests. The values
        // are read from GlobalVariables when the request is sent, not when it is constructed.
        Map<String, String> params = new HashMap<String, String>();
        String userAgent = GlobalVariables.getUserAgent();
        params.put(APP_AGENT, userAgent);
        params.put(UDID, GlobalVariables.getUdid());
        params.put(DEVICE_INFO, GlobalVariables.getDeviceInfo());
        Log.v("response", "header APP_AGENT: " + userAgent);
        Log.v("response", "header UDID: " + GlobalVariables.getUdid());
        Log.v("response", "header DEVICE_INFO: " + GlobalVariables.getDeviceInfo());
        return params;
    }

    @Override
    protected com.android.volley.Response<Response> parseNetworkResponse(NetworkResponse response) {
        com.android.volley.Response<Response> result = null;

        try {
            // parseCharset takes the charset from Content-Type and falls back to ISO-8859-1 when
            // none is given.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            Log.v("response", jsonString);
            Log.v("response", "response.finish: " + getUrl());

            result = com.android.volley.Response.success(
                    new com.fennofen.mysingtel.domain.Response(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = com.android.volley.Response.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            result = com.android.volley.Response.error(new ParseError(je));
        }

        return result;
    }

    @Override
    protected void deliverResponse(com.fennofen.mysingtel.domain.Response response) {
        mListener.onResponse(response);

    }
}
