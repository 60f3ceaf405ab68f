package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.http.HttpURL;
import com.fennofen.mysingtel.ui.DataSaverKeyEntryActivity;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

import org.json.JSONObject;

import java.util.ArrayList;

/** Checks a prepaid Data Saver voucher's key (/prepaiddrs/validatevouchercode): its travel pass, else its products. */
public class ActivateDataSaverTask extends ApiTask {
    private final ArrayList options;

    public ActivateDataSaverTask(Activity activity, DialogResultListener listener, ArrayList options, String type, String title) {
        super(activity, listener);
        this.options = options;
    }

    @Override
    protected API api(String... p) {
        return caps(HttpURL.VOCHER_URL, "vouchercode", p[0]);
    }

    @Override
    protected void done(JSONObject result) {
        DataSaverKeyEntryActivity screen = (DataSaverKeyEntryActivity) activity;
        if (result.has("travelpass")) screen.openTravelPack(options, AddOnJson.pass(result.optJSONObject("travelpass")));
        else screen.openAddOnList(AddOnJson.products(result.optJSONArray("products")));
    }
}
