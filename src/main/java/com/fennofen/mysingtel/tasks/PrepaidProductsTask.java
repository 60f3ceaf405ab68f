package com.fennofen.mysingtel.tasks;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Prepaid;
import com.fennofen.mysingtel.domain.TopupPrepaidCategory;
import com.fennofen.mysingtel.domain.TopupProduct;
import com.fennofen.mysingtel.ui.PrepaidNumberTopupActivity;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The top-up products by category (/topup/getProducts, as the current top-up reads it), then the
 * categories screen.
 */
public class PrepaidProductsTask extends ApiTask {
    private String number;

    public PrepaidProductsTask(PrepaidNumberTopupActivity activity, DialogResultListener listener) {
        super(activity, listener);
    }

    @Override
    protected API api(String... params) {
        number = params[3];
        return Prepaid.getProductList();
    }

    @Override
    protected void done(JSONObject result) {
        ArrayList categories = new ArrayList();
        JSONArray list = result.optJSONArray("result");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject c = list.optJSONObject(i);
            TopupPrepaidCategory category = new TopupPrepaidCategory();
            category.setName(c.optString("title"));
            category.setCode(c.optString("categoryType"));
            category.setDescription(c.optString("confirmmessage"));
            category.setIconUrl(c.optString("displaymessage"));
            ArrayList products = new ArrayList();
            JSONArray plans = c.optJSONArray("prepaidDataPlans");
            for (int j = 0; plans != null && j < plans.length(); j++) {
                JSONArray p = plans.optJSONObject(j).optJSONArray("DataPlan");
                for (int k = 0; p != null && k < p.length(); k++) {
                    JSONObject o = p.optJSONObject(k);
                    TopupProduct product = new TopupProduct();
                    product.setName(o.optString("description"));
                    product.setCode(o.optString("code"));
                    product.setPrice(o.optString("price"));
                    product.setDescription(o.optString("description"));
                    product.setMode(o.optString("mode"));
                    products.add(product);
                }
            }
            category.setSubCategories(products);
            categories.add(category);
        }
        ((PrepaidNumberTopupActivity) activity).openTopupActivity(categories, number);
    }
}
