package com.fennofen.mysingtel.tasks;

import android.app.Activity;
import android.content.Intent;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.http.HttpURL;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

import java.util.ArrayList;
import java.util.Map;

/** The appointment and rewards tasks: an ApiTask that posts the session and form()'s values to a CAPS path(). */
public abstract class RequestTask extends ApiTask implements HttpURL {
	String key;

	protected RequestTask(Object context, Object listener) {
		super((Activity) context, (DialogResultListener) listener);
		this.key = activity.getIntent().getStringExtra("key");
	}

	protected abstract String path();

	/** Puts the values of the call's arguments into the form. */
	protected abstract void form(Map<String, String> form, String[] args);

	@Override
	protected API api(String... args) {
		API api = caps(path());
		form(api.getParameter(), args);
		return api;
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
