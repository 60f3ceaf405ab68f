package com.fennofen.mysingtel.tasks;

import com.fennofen.mysingtel.domain.PlanDetail;
import com.fennofen.mysingtel.listener.PriceDetailListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/** What redeeming an item asks for, by its eligible service type → the screen's redeem dialog. */
public class CheckRedemptionTask extends RequestTask {
	private final PriceDetailListener priceListener;

	public CheckRedemptionTask(Object context, PriceDetailListener priceListener, Object listener) {
		super(context, listener);
		this.priceListener = priceListener;
	}

	@Override
	protected String path() {
		return "/rrdelight/checkredemption";
	}

	@Override
	protected void form(Map<String, String> form, String[] args) {
		form.put("eligiblearborsvctype", arg(args, 0));
	}

	@Override
	protected void done(JSONObject answer) throws JSONException {
		ArrayList options = new ArrayList();
		JSONArray list = answer.getJSONArray("options");
		for (int i = 0; i < list.length(); i++) {
			options.add(list.getString(i));
		}
		priceListener.showRedeemDialog(new PlanDetail(answer.getString("key"), answer.optString("title"), answer.optString("inputtype"), options));
	}
}
