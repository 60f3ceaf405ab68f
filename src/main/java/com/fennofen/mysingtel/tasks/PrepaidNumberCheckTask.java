package com.fennofen.mysingtel.tasks;

import android.content.Intent;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Prepaid;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.ui.PrepaidNumberTopupActivity;
import com.fennofen.mysingtel.ui.TopupValidateUserActivity;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.util.ResponseCode;

import org.json.JSONObject;

/**
 * Checks the prepaid number to top up (/topup/validateRecipient): a valid one gets the products;
 * a user the server must validate first is sent to the page it names.
 */
public class PrepaidNumberCheckTask extends ApiTask {
    private String number;

    public PrepaidNumberCheckTask(PrepaidNumberTopupActivity activity, DialogResultListener listener) {
        super(activity, listener);
    }

    @Override
    protected API api(String... params) {
        number = params[0];
        return Prepaid.verifyPrepaidNumber(number, params[1]);
    }

    @Override
    protected boolean ok(Response response) {
        return super.ok(response) || response.getRaw().has("url");
    }

    @Override
    protected void done(JSONObject result) {
        if (result.optInt("code") != ResponseCode.SUCCESS) {
            activity.startActivity(new Intent(activity, TopupValidateUserActivity.class)
                    .putExtra("message", result.optString("message")).putExtra("url", result.optString("url")));
        } else {
            ((PrepaidNumberTopupActivity) activity).fetchProducts(number);
        }
    }
}
