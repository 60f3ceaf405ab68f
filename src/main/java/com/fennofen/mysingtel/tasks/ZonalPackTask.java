package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.domain.AddOnProduct;
import com.fennofen.mysingtel.ui.AddOnListOptionActivity;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

import org.json.JSONObject;

import java.util.ArrayList;

/** The zonal pack's dates (/product/{type}/getforeigndate, as the roaming plans' call), then the zonal pack screen. */
public class ZonalPackTask extends ApiTask {
    private final AddOnProduct product;

    public ZonalPackTask(Activity activity, DialogResultListener listener, AddOnProduct product, ArrayList options) {
        super(activity, listener);
        this.product = product;
    }

    @Override
    protected API api(String... p) {
        return caps("/product/" + p[3] + "/getforeigndate", "productcode", p[4], "producttype", p[3], "optioncode", p[5]);
    }

    @Override
    protected void done(JSONObject result) {
        ((AddOnListOptionActivity) activity).openZonalPack(product, AddOnJson.pass(result));
    }
}
