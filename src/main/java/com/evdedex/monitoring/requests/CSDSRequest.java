/*
 * Looks up the base URIs of a brand's services. execute formats a GET URL from the domain and
 * brand id, sends it through HttpHandler with a timeout, and parses the JSON "baseURIs" array of a
 * non-empty body into a map from service name to URI, which goes to the monitoring callback. A
 * transport error, an empty body, a missing or empty array, or malformed JSON each report
 * CSDS_ERROR to that same callback instead.
 */
package com.evdedex.monitoring.requests;

import android.text.TextUtils;

import com.evdedex.infra.ICallback;
import com.evdedex.infra.log.LPLog;
import com.evdedex.infra.network.http.HttpHandler;
import com.evdedex.infra.network.http.request.HttpGetRequest;
import com.evdedex.infra.network.http.request.HttpRequest;
import com.evdedex.monitoring.Command;
import com.evdedex.monitoring.sdk.callbacks.IMonitoringCallback;
import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CSDSRequest implements Command {

    private static final String TAG = CSDSRequest.class.getSimpleName();

    private static final String CSDS_URL = "https://%1$s/csdr/account/%2$s/service/baseURI.json?version=1.0";
    private static final int CSDS_REQUEST_TIMEOUT = 30000;

    private IMonitoringCallback mCallback;
    private String mBrandId;
    private String mDomain;

    public CSDSRequest(String domain, String brandId, IMonitoringCallback callback) {
        mCallback = callback;
        mBrandId = brandId;
        mDomain = domain;
    }

    /**
     * Each entry's "service" becomes a key and its "baseURI" the value. optString turns a missing
     * field into an empty string, and a repeated service name keeps the URI of the later entry.
     */
    private HashMap<String, String> parseCSDSResponse(JSONArray CSDSArray) {
        // The map is pre-sized to the number of entries.
        HashMap<String, String> serviceMap = new HashMap<>(CSDSArray.length());

        for (int i = 0; i < CSDSArray.length(); i++) {
            JSONObject baseUriObject = CSDSArray.optJSONObject(i);

            String serviceName = baseUriObject.optString("service");
            String baseUri = baseUriObject.optString("baseURI");

            LPLog.INSTANCE.d(TAG, "serviceName: " + serviceName + " : " + baseUri);

            serviceMap.put(serviceName, baseUri);
        }

        return serviceMap;
    }

    @Override
    public void execute() {
        // The argument order must match the positional placeholders in CSDS_URL.
        final String cSDSRequestUrl = String.format(CSDS_URL, mDomain, mBrandId);
        HttpRequest request = new HttpGetRequest(cSDSRequestUrl);
        request.setTimeout(CSDS_REQUEST_TIMEOUT);
        request.setCallback(new ICallback<String, Exception>() {

            @Override
            public void onError(Exception e) {
                // The request URL and the cause's message are folded into a new exception's text.
                mCallback.onError(MonitoringErrorType.CSDS_ERROR, new Exception("CSDS failed! url = " + cSDSRequestUrl + ". error: " + e.getMessage()));
            }

            @Override
            public void onSuccess(String csdsString) {
                if (!TextUtils.isEmpty(csdsString)) {
                    try {
                        JSONObject csdsJson = new JSONObject(csdsString);
                        JSONArray CSDSArray = csdsJson.optJSONArray("baseURIs");

                        // A body without "baseURIs", or with an empty array, is reported as an
                        // unknown brand rather than passed on as an empty map.
                        if (CSDSArray == null || CSDSArray.length() == 0) {
                            mCallback.onError(MonitoringErrorType.CSDS_ERROR, new Exception("CSDS response: Brand not found. url = " + cSDSRequestUrl));
                        }
                        else {
                            HashMap<String, String> serviceMap = parseCSDSResponse(CSDSArray);
                            mCallback.onSuccess(serviceMap);
                        }
                    }
                    catch (JSONException e) {
                        // Unparseable JSON is passed to the callback unchanged.
                        mCallback.onError(MonitoringErrorType.CSDS_ERROR, e);
                    }
                }
                else {
                    mCallback.onError(MonitoringErrorType.CSDS_ERROR, new Exception("CSDS response: csdsString is empty"));
                }
            }
        });

        // The request is dispatched only after its callback is attached.
        HttpHandler.execute(request);
    }
}
