package com.fennofen.mysingtel.tasks;

import android.app.Activity;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.AddOn;
import com.fennofen.mysingtel.ui.fragments.AddOnFragment;
import com.fennofen.mysingtel.ui.fragments.AllAddOnsFragment;
import com.fennofen.mysingtel.ui.fragments.MyAddOnsFragment;
import com.fennofen.mysingtel.util.AppConfig;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The add-on catalogue (/product/addons/getproductgroup, group GROUP_004), or the line's own add-ons
 * (/product/addons/getmyaddons, AddOnHistoryTask), shown in their tab of the older home's add-ons tab.
 */
public class AddOnFetchTask extends ApiTask {
    private final AddOnFragment fragment;
    private final boolean mine;

    public AddOnFetchTask(Activity activity, AddOnFragment fragment) {
        this(activity, fragment, false);
    }

    AddOnFetchTask(Activity activity, AddOnFragment fragment, boolean mine) {
        super(activity, fragment);
        this.fragment = fragment;
        this.mine = mine;
    }

    @Override
    protected API api(String... p) {
        return mine ? AddOn.getMyBundles(true) : AddOn.getBundles(true);
    }

    @Override
    protected void done(JSONObject result) {
        ArrayList products = AddOnJson.products(result.optJSONArray(mine ? "myaddons" : "products"));
        if (mine) {
            AppConfig.setAddOnHistoryList(products);
            AppConfig.addOnHistoryStale = false;
        } else {
            AppConfig.setAddOnList(products);
            AppConfig.addOnListStale = false;
        }
        if (fragment != null) fragment.addFragment(activity.getString(mine ? R.string.tab_addons_my : R.string.tab_addons_all),
                mine ? R.id.tab_addon_my : R.id.tab_addon_all, mine ? new MyAddOnsFragment() : new AllAddOnsFragment(), true);
    }
}
