package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.data.AppSettings;
import com.fennofen.mysingtel.http.HttpURL;
import com.fennofen.mysingtel.ui.AddOnListOptionActivity;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;

import org.json.JSONObject;

/**
 * The first date a Data Roam Saver option can start (/product/roamingplans/getforeigndate): the option list opens the
 * roaming detail to choose it; a product already chosen (or another screen) confirms the purchase (request 2).
 */
public class BdrPurchaseTask extends ApiTask {
    private final boolean selected;
    private final boolean prepaidDrs;

    public BdrPurchaseTask(Activity activity, DialogResultListener listener, boolean selected, boolean prepaidDrs) {
        super(activity, listener);
        this.selected = selected;
        this.prepaidDrs = prepaidDrs;
    }

    @Override
    protected API api(String... p) {
        return caps(HttpURL.ROAMING_FOREIGN_DATE_URL, "productcode", p[2], "producttype", p[3], "optioncode", p[4]);
    }

    @Override
    protected void done(JSONObject result) {
        if (result.has("extradays")) AppSettings.roamingExtraDays = result.optString("extradays");
        if (!selected && activity instanceof AddOnListOptionActivity) {
            ((AddOnListOptionActivity) activity).openRoamingDetail(AddOnJson.foreignDate(result), prepaidDrs);
        } else {
            MessageDialog.show(listener, 2, result.optString("message"), activity.getString(R.string.proceed), activity.getString(R.string.cancel));
        }
    }
}
