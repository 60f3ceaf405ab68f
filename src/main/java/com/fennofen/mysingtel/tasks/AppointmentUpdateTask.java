package com.fennofen.mysingtel.tasks;

import com.fennofen.mysingtel.domain.ReserveHandset;
import com.fennofen.mysingtel.ui.ReserveHandsetActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/** The handsets that can be reserved with the appointment → reserve a handset. */
public class AppointmentUpdateTask extends BookingStepTask {

	public AppointmentUpdateTask(Object context, Object listener, boolean isMobile, String type, boolean forEdit) {
		super(context, listener, isMobile, type, forEdit);
	}

	public AppointmentUpdateTask(Object context, Object listener, Map saved, String type, boolean forEdit) {
		super(context, listener, saved, type, forEdit);
	}

	@Override
	protected String path() {
		return GET_HANDSET_LIST_URL;
	}

	@Override
	protected void done(JSONObject answer) throws JSONException {
		ArrayList handsets = new ArrayList();
		JSONArray list = answer.getJSONArray("handsets");
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			ReserveHandset handset = new ReserveHandset();
			handset.setBrand(o.optString("brand"));
			handset.setModel(o.optString("model"));
			handset.setStorage(o.optString("storage"));
			handset.setColor(o.optString("color"));
			handset.setPrice(o.optString("price"));
			handsets.add(handset);
		}
		next(ReserveHandsetActivity.class, "handset_list", handsets, type, isMobile);
	}
}
