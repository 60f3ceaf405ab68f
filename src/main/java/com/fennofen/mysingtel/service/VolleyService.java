/*
 * Runs one HTTP call described by an API object through the shared HttpHelper and delivers the
 * outcome to optional success and fail listeners. A response is first turned into a ServiceResult
 * by the converter set with setConvert. A succeeded result passes its payload to the success
 * listener. A failed or null result passes a Response, possibly null, to the fail listener.
 * Transport errors are turned into a synthetic Response with one of three reserved codes and a
 * localized message, so callers handle them like server failures.
 */
package com.fennofen.mysingtel.service;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.convert.IConvert;
import com.fennofen.mysingtel.http.HttpHelper;
import com.fennofen.mysingtel.http.HttpTag;
import com.fennofen.mysingtel.http.HttpURL;
import com.fennofen.mysingtel.util.Function;
import com.fennofen.mysingtel.util.GlobalVariables;

public class VolleyService<T> implements IService, HttpTag, HttpURL {

    /**
     * The reserved codes sit at the top of the int range (2147483646, 2147483645 and 2147483644),
     * which keeps them apart from ordinary response codes in the synthetic "code" property.
     */
    private static final int TIMEOUT = Integer.MAX_VALUE - 1;
    private static final int UNKNOWN_HOST = Integer.MAX_VALUE - 2;
    private static final int NO_INTERNET_CONNECTION = Integer.MAX_VALUE - 3;
    protected API api;
    protected Object tag;
    protected OnFailListener onFailListener;
    protected OnSuccessListener<T> onSuccessListener;
    private IConvert<T> convert;

    public VolleyService(API api) {
        this.api = api;
        // Without an explicit tag, requests carry the helper's default tag, which is handed to
        // helper.add with the request.
        this.tag = HttpHelper.getInstance().getDefaultTag();
    }

    public VolleyService(API api, Object tag) {
        this.api = api;
        this.tag = tag;
    }

    @Override
    public IService<T> setSuccessListener(OnSuccessListener Listener) {
        this.onSuccessListener = Listener;
        return this;
    }

    @Override
    public IService<T> setFailListener(OnFailListener Listener) {
        this.onFailListener = Listener;
        return this;
    }

    /**
     * Must be set before execute runs, because onResponse does nothing without a converter:
     * neither listener fires.
     */
    public IService<T> setConvert(IConvert<T> convert) {
        this.convert = convert;
        return this;
    }

    @Override
    public void execute() {
        HttpHelper helper = HttpHelper.getInstance();
        // The request is queued with the API's URL and parameters, and the listeners run later
        // when the helper delivers a reply or an error.
        helper.add(api.getUrl(), new Response.Listener<com.fennofen.mysingtel.domain.Response>() {
            @Override
            public void onResponse(com.fennofen.mysingtel.domain.Response response) {
                if (convert != null) {
                    ServiceResult<T> result = convert.parse(response);
                    if (result != null) {
                        if (result.isSucceed()) {
                            handleSuccess(result);
                        } else {
                            handleFail(result.getResp());
                        }
                    } else {
                        // A converter that returns null counts as a failure with no response, so
                        // the fail listener receives null.
                        handleFail(null);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                JsonObject message = new JsonObject();
                // The connectivity check comes first, so a timeout while offline is reported with
                // the no-internet code, not the timeout code.
                if (!Function.isNetworkAvailable()) {
                    message.addProperty("code",NO_INTERNET_CONNECTION);
                    message.addProperty("message",GlobalVariables.context.getString(R.string.exception_no_internet));
                } else if (error instanceof TimeoutError) {
                    message.addProperty("code",TIMEOUT);
                    message.addProperty("message",GlobalVariables.context.getString(R.string.exception_timeout));
                } else {
                    message.addProperty("code",UNKNOWN_HOST);
                    message.addProperty("message",GlobalVariables.context.getString(R.string.exception_unknown_host));
                }
                // The JSON object is wrapped as a Response so the fail listener gets the same type
                // as for server-side failures.
                handleFail(new com.fennofen.mysingtel.domain.Response(message));

            }
        }, api.getParameter(), tag);
    }

    private void handleFail(com.fennofen.mysingtel.domain.Response response) {
        if (onFailListener != null) {
            onFailListener.onFail(response);
        }
    }

    private void handleSuccess(ServiceResult<T> result) {
        if (onSuccessListener != null) {
            onSuccessListener.onSuccess(result.getResult());
        }

    }
}
