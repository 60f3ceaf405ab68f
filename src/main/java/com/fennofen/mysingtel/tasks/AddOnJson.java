package com.fennofen.mysingtel.tasks;

import com.fennofen.mysingtel.domain.AddOnOption;
import com.fennofen.mysingtel.domain.AddOnProduct;
import com.fennofen.mysingtel.domain.RoamingForeignDate;
import com.fennofen.mysingtel.domain.SubscribeonBehalf;
import com.fennofen.mysingtel.domain.TravelPass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The add-on and roaming answers read into the older screens' flat classes. */
class AddOnJson {
    static ArrayList<AddOnOption> options(JSONArray list) {
        ArrayList<AddOnOption> options = new ArrayList<>();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject j = list.optJSONObject(i);
            options.add(new AddOnOption(j.optString("code"), j.optString("name"), j.optString("detail"), j.optString("price")));
        }
        return options;
    }

    static ArrayList<AddOnProduct> products(JSONArray list) {
        ArrayList<AddOnProduct> products = new ArrayList<>();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject j = list.optJSONObject(i);
            AddOnProduct p = new AddOnProduct();
            p.setId(j.optString("title"));
            p.setName(j.optString("name"));
            p.setType(j.optString("type"));
            p.setCategory(j.optString("category"));
            p.setPeriod(j.optString("period"));
            p.setUnit(j.optString("code"));
            p.setCurrency(j.optString("producttype"));
            p.setPrice(j.optString("price"));
            p.setDescription(j.optString("description"));
            p.setEnabled(j.optBoolean("subscribed"));
            p.setSelected(j.optBoolean("selected"));
            p.setOptions(options(j.optJSONArray("options")));
            products.add(p);
        }
        return products;
    }

    static TravelPass pass(JSONObject j) {
        TravelPass pass = new TravelPass();
        pass.setPrice(j.optString("title"));
        pass.setOrigin(j.optString("startdate"));
        pass.setDestination(j.optString("days"));
        pass.setFareType(j.optString("duration"));
        pass.setIssueDate(j.optString("price"));
        pass.setPassNumber(j.optString("label"));
        pass.setCurrency(j.optString("message"));
        pass.setExpiryDate(j.optString("path"));
        pass.setValidityPeriod(j.optString("productcode"));
        pass.setStatus(j.optString("producttype"));
        return pass;
    }

    static RoamingForeignDate foreignDate(JSONObject j) {
        RoamingForeignDate date = new RoamingForeignDate();
        date.setPlanName(j.optString("startdate"));
        date.setQuota(j.optInt("days"));
        date.setValidity(j.optString("message"));
        date.setActive(j.optBoolean("onbehalf"));
        ArrayList<SubscribeonBehalf> accounts = new ArrayList<>();
        JSONArray list = j.optJSONArray("accounts");
        for (int i = 0; list != null && i < list.length(); i++) {
            SubscribeonBehalf a = new SubscribeonBehalf();
            a.setName(list.optJSONObject(i).optString("name"));
            a.setAccount(list.optJSONObject(i).optString("account"));
            accounts.add(a);
        }
        date.setEntries(accounts);
        return date;
    }
}
