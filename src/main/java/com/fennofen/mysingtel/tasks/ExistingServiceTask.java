package com.fennofen.mysingtel.tasks;

import com.fennofen.mysingtel.domain.RecontractService;
import com.fennofen.mysingtel.ui.RecontractServiceActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/** The services that can be recontracted (user, session, device, service type) → the recontract list. */
public class ExistingServiceTask extends RequestTask {
	private String type;

	public ExistingServiceTask(Object context, Object listener, String key) {
		super(context, listener);
		this.key = key;
	}

	@Override
	protected String path() {
		return RECONTRACT_SERVICE_URL;
	}

	@Override
	protected void form(Map<String, String> form, String[] args) {
		form.put("service_type", type = arg(args, 3));
	}

	@Override
	protected void done(JSONObject answer) throws JSONException {
		ArrayList services = new ArrayList();
		JSONArray list = answer.getJSONArray("services");
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			RecontractService service = new RecontractService();
			service.setCode(o.optString("code"));
			service.setTitle(o.optString("title"));
			service.setSubtitle(o.optString("servicenumber"));
			service.setMobile(o.optBoolean("mobile"));
			service.setEnabled(true);
			service.setRenewable(o.optBoolean("renewable"));
			service.setNote(o.optString("note"));
			service.setItems(new ArrayList());
			services.add(service);
		}
		next(RecontractServiceActivity.class, "service_recontract", services, type, false);
	}
}
