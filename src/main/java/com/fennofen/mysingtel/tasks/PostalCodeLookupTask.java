package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Bill;
import com.fennofen.mysingtel.domain.BillAddress;
import com.fennofen.mysingtel.ui.ChangeAddressActivity;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

import org.json.JSONObject;

/** The street and house number of a postal code, filled into the change of address form. */
public class PostalCodeLookupTask extends ApiTask {

    public PostalCodeLookupTask(Activity activity, DialogResultListener listener) {
        super(activity, listener);
    }

    @Override
    protected API api(String... params) {
        return Bill.getAddress(params[0]);
    }

    @Override
    protected void done(JSONObject result) {
        ((ChangeAddressActivity) activity).fillAddress(new BillAddress(result));
    }
}
