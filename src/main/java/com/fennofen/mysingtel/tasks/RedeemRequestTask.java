package com.fennofen.mysingtel.tasks;

import com.fennofen.mysingtel.ui.dialogs.MessageDialog;

import org.json.JSONObject;

import java.util.Map;

/**
 * Redeems an item (catalogue, item, quantity, then the option's key and value or the line's id,
 * and the service types), with an SMS alert number if given; the answer's message is dialog 5.
 */
public class RedeemRequestTask extends RequestTask {
	private final String smsNumber;

	public RedeemRequestTask(Object context, Object listener) {
		this(context, listener, "");
	}

	public RedeemRequestTask(Object context, Object listener, String smsNumber) {
		super(context, listener);
		this.smsNumber = smsNumber;
	}

	@Override
	protected String path() {
		return RR_DELIGHT_SUBMIT_REDEMPTION;
	}

	@Override
	protected void form(Map<String, String> form, String[] args) {
		form.put("catid", arg(args, 0));
		form.put("itemid", arg(args, 1));
		form.put("quantity", arg(args, 2));
		if (args.length == 7) {
			form.put(args[3], args[4]);
		} else if (args.length == 6) {
			form.put("lineid", args[3]);
		}
		if (args.length > 3) {
			form.put("arborsvctype", args[args.length - 2]);
			form.put("svctype", args[args.length - 1]);
		}
		form.put("smsnumber", smsNumber);
	}

	@Override
	protected void done(JSONObject answer) {
		MessageDialog.show(listener, answer.optString("message"), 5);
	}
}
