package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.http.HttpURL;
import com.fennofen.mysingtel.ui.AddOnListOptionActivity;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

import org.json.JSONObject;

/** The products of a group (/product/{group}/getproductgroup), opened as another add-on list. */
public class BdrSubscribeTask extends ApiTask {
    public BdrSubscribeTask(Activity activity, DialogResultListener listener) {
        super(activity, listener);
    }

    @Override
    protected API api(String... p) {
        return caps(HttpURL.ADDON_PRODUCT_SUB_CATALOGUE.replace("#", p[0]));
    }

    @Override
    protected void done(JSONObject result) {
        ((AddOnListOptionActivity) activity).openAddOnList(AddOnJson.products(result.optJSONArray("products")));
    }
}
