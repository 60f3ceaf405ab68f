package com.fennofen.mysingtel.tasks;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.android.volley.toolbox.RequestFuture;
import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.http.HttpHelper;
import com.fennofen.mysingtel.http.HttpURL;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;
import com.fennofen.mysingtel.util.GlobalVariables;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The older screens' tasks: each posts the session (as the services do) and its own values to a
 * CAPS path, then hands the answer to done() on the main thread; a failed call shows its message.
 */
public abstract class RequestTask extends AsyncTask<String, Void, JSONObject> implements HttpURL {
	protected final Activity activity;
	protected final Object listener;
	String key;
	private String error;

	protected RequestTask(Object context, Object listener) {
		this.activity = (Activity) context;
		this.listener = listener;
		this.key = activity.getIntent().getStringExtra("key");
	}

	protected abstract String path();

	/** Puts the values of the call's arguments into the form. */
	protected abstract void form(Map<String, String> form, String[] args);

	protected abstract void done(JSONObject answer) throws Exception;

	@Override
	protected JSONObject doInBackground(String... args) {
		Map<String, String> form = new HashMap<>();
		form.put("logintokenstring", GlobalVariables.authToken);
		form.put("msisdn", GlobalVariables.msisdn);
		form.put("devicetoken", GlobalVariables.deviceToken);
		form(form, args);
		RequestFuture<Response> future = RequestFuture.newFuture();
		HttpHelper.getInstance().add(HttpHelper.getCapsUrl() + path(), future, future, form);
		try {
			Response response = future.get(60, TimeUnit.SECONDS);
			if (response.isSuccess()) {
				return new JSONObject(response.getRaw().toString());
			}
			error = response.getMessage();
		} catch (Exception e) {
			error = null;
		}
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject answer) {
		if (answer != null) {
			try {
				done(answer);
				return;
			} catch (Exception e) {
				error = null;
			}
		}
		MessageDialog.show((DialogResultListener) listener, error != null ? error : activity.getString(R.string.error_unable_to_retrieve_information));
	}

	static String arg(String[] args, int i) {
		return args.length > i ? args[i] : "";
	}

	/** Starts the next screen of the booking with the list, the booking's key and type. */
	void next(Class<?> screen, String name, ArrayList list, String type, boolean isMobile) {
		Intent intent = new Intent(activity, screen);
		intent.putParcelableArrayListExtra(name, list);
		intent.putExtra("key", key);
		intent.putExtra("type", type);
		intent.putExtra("is_mobile", isMobile);
		activity.startActivity(intent);
	}
}
