package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Local;
import com.fennofen.mysingtel.ui.fragments.LocalAlertFragment;

import org.json.JSONObject;

/** The line's local data state (/local/getdatasetting) for the older alerts screen's data settings tab. */
public class DataSettingsTask extends ApiTask {
    private final LocalAlertFragment fragment;

    public DataSettingsTask(Activity activity, LocalAlertFragment fragment) {
        super(activity, fragment);
        this.fragment = fragment;
    }

    @Override
    protected API api(String... p) {
        return Local.getDataSetting();
    }

    @Override
    protected void done(JSONObject result) {
        fragment.showDataSettings(result.optString("LocalDataSuspension", null));
    }
}
