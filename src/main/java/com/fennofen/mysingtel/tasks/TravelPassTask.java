package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.domain.AddOnProduct;
import com.fennofen.mysingtel.ui.AddOnListActivity;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

import org.json.JSONObject;

import java.util.ArrayList;

/** The travel pass's dates (/product/{type}/getforeigndate, as the roaming plans' call), then the travel pack screen. */
public class TravelPassTask extends ApiTask {
    private final AddOnProduct product;
    private final ArrayList options;

    public TravelPassTask(Activity activity, DialogResultListener listener, AddOnProduct product, ArrayList options) {
        super(activity, listener);
        this.product = product;
        this.options = options;
    }

    @Override
    protected API api(String... p) {
        return caps("/product/" + p[3] + "/getforeigndate", "productcode", p[4], "producttype", p[3]);
    }

    @Override
    protected void done(JSONObject result) {
        ((AddOnListActivity) activity).openTravelPack(product, options, AddOnJson.pass(result));
    }
}
