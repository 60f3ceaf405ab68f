package com.fennofen.mysingtel.task;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.domain.AddOnProduct;
import com.fennofen.mysingtel.domain.MIF;
import com.fennofen.mysingtel.tasks.ApiTask;
import com.fennofen.mysingtel.ui.MIFDashboardActivity;
import com.fennofen.mysingtel.ui.MIFSubscribeActivity;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The line's family plan (mobile internet filter): the dashboard shows it again; from the add-on
 * of the plan, a subscribed line goes to the dashboard and any other to the subscription.
 */
public class MIFLoadTask extends ApiTask {
    private final String title;
    private final AddOnProduct product;

    public MIFLoadTask(Activity activity, Fragment fragment, DialogResultListener listener, String title, AddOnProduct product) {
        super(activity, listener);
        this.title = title;
        this.product = product;
    }

    @Override
    protected API api(String... params) {
        return caps("/mif/getmif");
    }

    @Override
    protected void done(JSONObject result) throws JSONException {
        MIF mif = new MIF(result.getJSONObject("mif"));
        if (activity instanceof MIFDashboardActivity) {
            ((MIFDashboardActivity) activity).setMif(mif);
        } else if (mif.getPackageId().length() > 0) {
            activity.startActivity(new Intent(activity, MIFDashboardActivity.class).putExtra("MIF", mif)
                    .putExtra("productCode", product.getId()).putExtra("productType", product.getType())
                    .putExtra("description", product.getDescription()));
        } else {
            activity.startActivity(new Intent(activity, MIFSubscribeActivity.class).putExtra("MIF", mif)
                    .putExtra("title", title).putExtra("product", product));
        }
    }
}
