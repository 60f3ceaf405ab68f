package com.fennofen.mysingtel.task;

import android.app.Activity;
import android.content.Intent;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.http.HttpURL;
import com.fennofen.mysingtel.tasks.ApiTask;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;

import org.json.JSONObject;

/**
 * The older screens' login by the SIM's number (/login/3g) with ("&msisdn=...", whether profiles are
 * stored); from a screen (no fragment) it goes on to the home screen.
 */
public class MsisdnLoginTask extends ApiTask {
    private final BaseFragment fragment;

    public MsisdnLoginTask(Activity activity, BaseFragment fragment, DialogResultListener listener) {
        super(activity, listener);
        this.fragment = fragment;
    }

    @Override
    protected API api(String... params) {
        return caps(HttpURL.LOGIN_3G_URL + "?" + params[0].substring(1), "profileexists", params[1]);
    }

    @Override
    protected void done(JSONObject result) {
        if (fragment == null) activity.startActivity(new Intent(activity, MainActivity.class));
    }
}
