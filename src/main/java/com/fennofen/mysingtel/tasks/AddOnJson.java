package com.fennofen.mysingtel.tasks;

import com.fennofen.mysingtel.domain.AddOnOption;
import com.fennofen.mysingtel.domain.AddOnProduct;
import com.fennofen.mysingtel.domain.RoamingForeignDate;
import com.fennofen.mysingtel.domain.SubscribeonBehalf;
import com.fennofen.mysingtel.domain.TravelPass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.function.Function;

/** The add-on and roaming answers read into the older screens' flat classes. */
class AddOnJson {
    /** The list's objects, each read by read (none: an empty list). */
    static <T> ArrayList<T> list(JSONArray list, Function<JSONObject, T> read) {
        ArrayList<T> items = new ArrayList<>();
        for (int i = 0; list != null && i < list.length(); i++) items.add(read.apply(list.optJSONObject(i)));
        return items;
    }

    static ArrayList<AddOnOption> options(JSONArray list) {
        return list(list, j -> new AddOnOption(j.optString("code"), j.optString("name"), j.optString("detail"), j.optString("price")));
    }

    static ArrayList<AddOnProduct> products(JSONArray list) {
        return list(list, j -> {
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
            return p;
        });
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
        date.setEntries(list(j.optJSONArray("accounts"), o -> {
            SubscribeonBehalf a = new SubscribeonBehalf();
            a.setName(o.optString("name"));
            a.setAccount(o.optString("account"));
            return a;
        }));
        return date;
    }
}
