package com.fennofen.mysingtel.http;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fennofen.mysingtel.util.GlobalVariables;

import java.util.HashMap;
import java.util.Map;

/**
 * A Volley POST like PostRequest, with the same form body and headers, that hands the response
 * body to the listener as raw bytes (for example a PDF).
 */
public class RawRequest extends Request<byte[]> implements HttpTag {
    private Response.Listener<byte[]> mListener;
    private Map<String, String> mParameters;

    public RawRequest(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener, Map<String, String> param) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mParameters = param;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParameters;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = new HashMap<String, String>();
        params.put(APP_AGENT, GlobalVariables.getUserAgent());
        params.put(UDID, GlobalVariables.getUdid());
        params.put(DEVICE_INFO, GlobalVariables.getDeviceInfo());
        return params;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        Log.v("response", "response.finish: " + getUrl());
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        mListener.onResponse(response);
    }
}
