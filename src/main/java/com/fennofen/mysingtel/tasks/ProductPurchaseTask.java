package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.http.HttpURL;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;

import org.json.JSONObject;

/** The product's summary (/product/summary), asked to be confirmed under the request code. */
public class ProductPurchaseTask extends ApiTask {
    private final int requestCode;

    public ProductPurchaseTask(Activity activity, DialogResultListener listener, int requestCode) {
        super(activity, listener);
        this.requestCode = requestCode;
    }

    @Override
    protected API api(String... p) {
        return caps(HttpURL.PRODUCT_CONFIRMATION, "productcode", p[2], "producttype", p[3]);
    }

    @Override
    protected void done(JSONObject result) {
        MessageDialog.show(listener, requestCode, result.optString("message"), activity.getString(R.string.proceed), activity.getString(R.string.cancel));
    }
}
