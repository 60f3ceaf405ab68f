package com.fennofen.mysingtel.tasks;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Roaming;
import com.fennofen.mysingtel.ui.RoamingInfoActivity;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The roaming countries (/roaming/getcountrylist), then the roaming information screen with them.
 */
public class RoamingInfoTask extends ApiTask {
    public RoamingInfoTask(Activity activity, Fragment fragment, DialogResultListener listener) {
        super(activity, listener);
    }

    @Override
    protected API api(String... params) {
        return Roaming.getInformation();
    }

    @Override
    protected void done(JSONObject result) {
        ArrayList<String> countries = new ArrayList<>();
        JSONArray list = result.optJSONArray("roamingcountries");
        for (int i = 0; list != null && i < list.length(); i++) countries.add(list.optString(i));
        activity.startActivity(new Intent(activity, RoamingInfoActivity.class)
                .putStringArrayListExtra("countries", countries));
    }
}
