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
            p.setProductCode(j.optString("code"));
            p.setProductType(j.optString("producttype"));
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
        pass.setTitle(j.optString("title"));
        pass.setStartDate(j.optString("startdate"));
        pass.setDays(j.optString("days"));
        pass.setDuration(j.optString("duration"));
        pass.setPrice(j.optString("price"));
        pass.setLabel(j.optString("label"));
        pass.setMessage(j.optString("message"));
        pass.setPath(j.optString("path"));
        pass.setProductCode(j.optString("productcode"));
        pass.setProductType(j.optString("producttype"));
        return pass;
    }

    static RoamingForeignDate foreignDate(JSONObject j) {
        RoamingForeignDate date = new RoamingForeignDate();
        date.setStartDate(j.optString("startdate"));
        date.setDays(j.optInt("days"));
        date.setMessage(j.optString("message"));
        date.setOnBehalf(j.optBoolean("onbehalf"));
        date.setEntries(list(j.optJSONArray("accounts"), o -> {
            SubscribeonBehalf a = new SubscribeonBehalf();
            a.setName(o.optString("name"));
            a.setAccount(o.optString("account"));
            return a;
        }));
        return date;
    }
}
