package com.fennofen.mysingtel.task;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Login;
import com.fennofen.mysingtel.service.LoginService;
import com.fennofen.mysingtel.tasks.ApiTask;
import com.fennofen.mysingtel.ui.OnepassOTPActivity;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

import org.json.JSONObject;

/**
 * The older login screen's OnePass call with (user, password): type 1 is the one-time PIN login, whose
 * empty password asks the server (/login/otp) to send a PIN; the screen then opens the PIN's entry.
 */
public class OnepassLoginTask extends ApiTask {
    private final int type;

    public OnepassLoginTask(OnepassOTPActivity activity, DialogResultListener listener, int type) {
        super(activity, listener);
        this.type = type;
    }

    @Override
    protected API api(String... params) {
        return type == 1 ? Login.otp(params[0], params[1], LoginService.getNetworkMode())
                : Login.onepass("", params[0], params[1], LoginService.getNetworkMode());
    }

    @Override
    protected void done(JSONObject result) {
        ((OnepassOTPActivity) activity).openOtpVerification();
    }
}
