package com.fennofen.mysingtel.tasks;

import com.fennofen.mysingtel.ui.dialogs.MessageDialog;

import org.json.JSONObject;

import java.util.Map;

/** Uses a delight voucher now (its extra info, its number); shows the answer's message. */
public class VoucherRedeemTask extends RequestTask {

	public VoucherRedeemTask(Object context, Object listener) {
		super(context, listener);
	}

	@Override
	protected String path() {
		return "/rrdelight/redeemvoucher";
	}

	@Override
	protected void form(Map<String, String> form, String[] args) {
		form.put("extrainfo", arg(args, 0));
		form.put("vouchernumber", arg(args, 1));
	}

	@Override
	protected void done(JSONObject answer) {
		MessageDialog.show(listener, answer.optString("message"));
	}
}
