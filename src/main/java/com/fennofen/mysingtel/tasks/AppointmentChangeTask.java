package com.fennofen.mysingtel.tasks;

import com.fennofen.mysingtel.domain.ChooseStoreItem;
import com.fennofen.mysingtel.ui.ChooseStoreActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/** The stores that have the handset (its stock code, the 4th value; empty for none) → choose a store. */
public class AppointmentChangeTask extends BookingStepTask {

	public AppointmentChangeTask(Object context, Object listener, boolean isMobile, String type, boolean forEdit) {
		super(context, listener, isMobile, type, forEdit);
	}

	public AppointmentChangeTask(Object context, Object listener, Map saved, String type, boolean forEdit) {
		super(context, listener, saved, type, forEdit);
	}

	@Override
	protected String path() {
		return GET_STORE_LIST_URL;
	}

	@Override
	protected void form(Map<String, String> form, String[] args) {
		super.form(form, args);
		form.put("stockCode", arg(args, 3));
	}

	@Override
	protected void done(JSONObject answer) throws JSONException {
		ArrayList stores = new ArrayList();
		JSONArray list = answer.getJSONArray("stores");
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			stores.add(new ChooseStoreItem(o.optString("storeid"), o.optString("storename"), o.optString("address"), o.optString("date"), o.optString("time")));
		}
		next(ChooseStoreActivity.class, "store_list", stores, type, isMobile);
	}
}
