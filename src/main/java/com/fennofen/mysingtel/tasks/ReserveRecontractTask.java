package com.fennofen.mysingtel.tasks;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.ui.ChooseServiceTypeActivity;
import com.fennofen.mysingtel.ui.RecontractServiceActivity;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;

import org.json.JSONObject;

import java.util.Map;

/**
 * Checks that the chosen service may be booked (user, session, device, type, service): a note from
 * the server is confirmed first (dialog 1), then the screen goes on.
 */
public class ReserveRecontractTask extends RequestTask {
	private final boolean isMobile;

	public ReserveRecontractTask(Object context, Object listener, boolean isMobile) {
		super(context, listener);
		this.isMobile = isMobile;
	}

	@Override
	protected String path() {
		return VALIDATE_TRANSACTION_URL;
	}

	@Override
	protected void form(Map<String, String> form, String[] args) {
		form.put("serviceType", arg(args, 3));
		form.put("serviceTypeId", arg(args, 4));
		form.put("isMobile", isMobile ? "true" : "false");
	}

	@Override
	protected void done(JSONObject answer) {
		String note = answer.optString("note");
		if (note.length() > 0) {
			MessageDialog.show(listener, 1, note, activity.getString(R.string.proceed), activity.getString(R.string.cancel));
		} else if (listener instanceof RecontractServiceActivity) {
			((RecontractServiceActivity) listener).validateRecontract();
		} else {
			((ChooseServiceTypeActivity) listener).submitRequest();
		}
	}
}
