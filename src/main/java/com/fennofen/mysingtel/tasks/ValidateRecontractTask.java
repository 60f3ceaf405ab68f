package com.fennofen.mysingtel.tasks;

import com.fennofen.mysingtel.domain.MyPlan;
import com.fennofen.mysingtel.ui.RecontractServiceActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** The recontract status of a service (login, session, account, service type, number) → its plan. */
public class ValidateRecontractTask extends RequestTask {
	private final boolean isMobile;

	public ValidateRecontractTask(Object context, Object listener, boolean isMobile) {
		super(context, listener);
		this.isMobile = isMobile;
	}

	@Override
	protected String path() {
		return RECONTRACT_CI_INFO_URL;
	}

	@Override
	protected void form(Map<String, String> form, String[] args) {
		form.put("serviceTypeId", arg(args, 3));
		form.put("serviceNumber", arg(args, 4));
		form.put("isMobile", isMobile ? "true" : "false");
	}

	@Override
	protected void done(JSONObject answer) throws JSONException {
		JSONObject o = answer.getJSONObject("plan");
		MyPlan plan = new MyPlan();
		plan.setPlanId(o.optString("planid"));
		plan.setPlanName(o.optString("planname"));
		plan.setPlanDescription(o.optString("plandesc"));
		plan.setPlanPrice(o.optString("planprice"));
		plan.setContractTerm(o.optString("contractterm"));
		plan.setContractEnd(o.optString("contractend"));
		plan.setStatus(o.optString("status"));
		plan.setSubscribed(o.optBoolean("subscribed"));
		((RecontractServiceActivity) listener).handlePlan(plan);
	}
}
