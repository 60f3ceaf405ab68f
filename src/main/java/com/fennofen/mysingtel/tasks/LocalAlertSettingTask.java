package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Local;
import com.fennofen.mysingtel.domain.AlertInfo;
import com.fennofen.mysingtel.domain.AlertOption;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.fragments.LocalAlertFragment;

import org.json.JSONException;
import org.json.JSONObject;

/** The line's local alert options (/local/getalertoptions): the older alerts screen's settings tab shows the option of its alert type and the e-mail. */
public class LocalAlertSettingTask extends ApiTask {
    private final LocalAlertFragment fragment;
    private final int alertType;

    public LocalAlertSettingTask(Activity activity, DialogResultListener listener, LocalAlertFragment fragment, int alertType) {
        super(activity, listener);
        this.fragment = fragment;
        this.alertType = alertType;
    }

    @Override
    protected API api(String... p) {
        return Local.getAlertSetting();
    }

    @Override
    protected void done(JSONObject result) throws JSONException {
        AlertInfo info = new AlertInfo(result.getJSONObject("alertinfo"));
        fragment.showSettings((AlertOption) info.getAlertOptions().get(alertType));
        fragment.setSettingsValue(info.getEmail());
    }
}
