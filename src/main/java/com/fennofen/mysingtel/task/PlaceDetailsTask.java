package com.fennofen.mysingtel.task;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Map;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.tasks.ApiTask;
import com.fennofen.mysingtel.ui.NetworkFeedbackMapActivity;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The place picked from the suggestions (Places details): the map moves there and takes its
 * position and address.
 */
public class PlaceDetailsTask extends ApiTask {
    private final int mode;

    public PlaceDetailsTask(NetworkFeedbackMapActivity activity, DialogResultListener listener, int mode) {
        super(activity, listener);
        this.mode = mode;
    }

    @Override
    protected API api(String... params) {
        return Map.getPlaceDetails(params[0]);
    }

    @Override
    protected boolean ok(Response response) {
        return response.getRaw().has("result");
    }

    @Override
    protected void done(JSONObject result) throws JSONException {
        JSONObject place = result.getJSONObject("result");
        JSONObject location = place.getJSONObject("geometry").getJSONObject("location");
        NetworkFeedbackMapActivity map = (NetworkFeedbackMapActivity) activity;
        map.saveLocation(location.getDouble("lat"), location.getDouble("lng"), 0F, mode != 1);
        map.moveMapTo(new LatLng(location.getDouble("lat"), location.getDouble("lng")));
        map.showLocationText(place.getString("formatted_address"));
    }
}
