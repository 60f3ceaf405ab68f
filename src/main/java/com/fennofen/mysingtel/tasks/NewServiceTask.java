package com.fennofen.mysingtel.tasks;

import com.fennofen.mysingtel.domain.ServiceType;
import com.fennofen.mysingtel.domain.ServiceTypeItem;
import com.fennofen.mysingtel.ui.ChooseServiceTypeActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/** The service types of a new-service booking (user, session, device, service type) → choose the service type. */
public class NewServiceTask extends RequestTask {
	private String type;

	public NewServiceTask(Object context, Object listener, String key) {
		super(context, listener);
		this.key = key;
	}

	@Override
	protected String path() {
		return GET_SERVICE_TYPE_URL;
	}

	@Override
	protected void form(Map<String, String> form, String[] args) {
		form.put("service_type", type = arg(args, 3));
	}

	@Override
	protected void done(JSONObject answer) throws JSONException {
		ArrayList types = new ArrayList();
		JSONArray list = answer.getJSONArray("servicetypes");
		for (int i = 0; i < list.length(); i++) {
			JSONObject t = list.getJSONObject(i);
			ServiceType serviceType = new ServiceType();
			serviceType.setName(t.optString("name"));
			ArrayList items = new ArrayList();
			JSONArray jsonItems = t.getJSONArray("items");
			for (int j = 0; j < jsonItems.length(); j++) {
				JSONObject o = jsonItems.getJSONObject(j);
				ServiceTypeItem item = new ServiceTypeItem();
				item.setName(o.optString("name"));
				item.setCode(o.optString("code"));
				item.setDescription(o.optString("description"));
				item.setMobile(o.optBoolean("mobile"));
				items.add(item);
			}
			serviceType.setItems(items);
			types.add(serviceType);
		}
		next(ChooseServiceTypeActivity.class, "service_type", types, type, false);
	}
}
