package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Bill;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;

import org.json.JSONObject;

/**
 * The new billing address of the account(s): account numbers, postal code, street, house number,
 * floor, unit, house type (2: no floor and unit) and effective date; the answer's message is shown.
 */
public class AddressUpdateTask extends ApiTask {

    public AddressUpdateTask(Activity activity, DialogResultListener listener) {
        super(activity, listener);
    }

    @Override
    protected API api(String... p) {
        return Bill.changeAddress(p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7]);
    }

    @Override
    protected void done(JSONObject result) {
        MessageDialog.show(listener, result.optString("message"));
    }
}
