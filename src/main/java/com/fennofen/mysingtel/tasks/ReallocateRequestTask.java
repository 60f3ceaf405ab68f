package com.fennofen.mysingtel.tasks;

import com.fennofen.mysingtel.ui.dialogs.MessageDialog;

import org.json.JSONObject;

import java.util.Map;

/** Submits the new split of the Nuovo units (call, SMS, data); shows the answer's message. */
public class ReallocateRequestTask extends RequestTask {

	public ReallocateRequestTask(Object context, Object listener) {
		super(context, listener);
	}

	@Override
	protected String path() {
		return LOCAL_SUBMIT_REALLOCATED_URL;
	}

	@Override
	protected void form(Map<String, String> form, String[] args) {
		form.put("nuovovoiceallocation", args[0]);
		form.put("nuovosmsallocation", args[1]);
		form.put("nuovodataallocation", args[2]);
	}

	@Override
	protected void done(JSONObject answer) {
		MessageDialog.show(listener, answer.optString("message"));
	}
}
