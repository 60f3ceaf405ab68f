package com.fennofen.mysingtel.task;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Map;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.tasks.ApiTask;
import com.fennofen.mysingtel.ui.NetworkFeedbackMapActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The address of "lat,lng" from the Geocoding API, shown on the feedback map.
 */
public class ReverseGeocodeTask extends ApiTask {
    public ReverseGeocodeTask(NetworkFeedbackMapActivity activity) {
        super(activity, activity);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected API api(String... params) {
        return Map.getAddressFromLatLng(params[0]);
    }

    @Override
    protected boolean ok(Response response) {
        return response.getRaw().has("results") && response.getRaw().getAsJsonArray("results").size() > 0;
    }

    @Override
    protected void done(JSONObject result) throws JSONException {
        ((NetworkFeedbackMapActivity) activity).showLocationText(
                result.getJSONArray("results").getJSONObject(0).getString("formatted_address"));
    }
}
