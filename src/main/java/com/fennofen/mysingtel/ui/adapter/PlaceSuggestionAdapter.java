package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.android.volley.toolbox.RequestFuture;
import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Map;
import com.fennofen.mysingtel.domain.PlacePrediction;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.http.HttpHelper;
import com.fennofen.mysingtel.http.PostRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Places autocomplete suggestions for the typed text, fetched on the filter's thread.
 */
public class PlaceSuggestionAdapter extends ArrayAdapter<PlacePrediction> {
    private final ArrayList<PlacePrediction> predictions = new ArrayList<>();

    public PlaceSuggestionAdapter(Context context) {
        super(context, android.R.layout.simple_dropdown_item_1line);
    }

    public PlacePrediction getPrediction(int position) {
        return predictions.get(position);
    }

    @Override
    public int getCount() {
        return predictions.size();
    }

    @Override
    public PlacePrediction getItem(int position) {
        return predictions.get(position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                FilterResults results = new FilterResults();
                ArrayList<PlacePrediction> found = new ArrayList<>();
                if (text != null) {
                    try {
                        API api = Map.getPlaceList(text.toString());
                        RequestFuture<Response> future = RequestFuture.newFuture();
                        HttpHelper.getInstance().getRequestQueue().add(new PostRequest(api.getUrl(), future, future, api.getParameter()));
                        JsonArray list = future.get(30, TimeUnit.SECONDS).getRaw().getAsJsonArray("predictions");
                        for (int i = 0; list != null && i < list.size(); i++) {
                            JsonObject p = list.get(i).getAsJsonObject();
                            found.add(new PlacePrediction(p.get("description").getAsString(), p.get("place_id").getAsString()));
                        }
                    } catch (Exception e) {
                        // no suggestions
                    }
                }
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence text, FilterResults results) {
                predictions.clear();
                if (results.values != null) predictions.addAll((ArrayList<PlacePrediction>) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
