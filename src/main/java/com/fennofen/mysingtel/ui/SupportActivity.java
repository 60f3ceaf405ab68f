/*
 * Shows a menu of support items from the "support" extra and handles a tap by treating each item's
 * phone field as an action key. The keys are url, roaminginfo, about, share, networkfeedback,
 * prepaidtopup, store and amazing, and an item with any other key does nothing. Prepaid top-up and
 * appointment booking go ahead if a profile qualifies or a user is logged in; otherwise they open
 * login with a flag extra. Network feedback goes through a number entry dialog under request id 1,
 * which is validated before the feedback form or the map opens, depending on
 * AppConfig.networkFeedbackEnabled.
 */
package com.fennofen.mysingtel.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.data.session.SessionManager;
import com.fennofen.mysingtel.domain.Profile;
import com.fennofen.mysingtel.domain.Support;
import com.fennofen.mysingtel.domain.UserSession;
import com.fennofen.mysingtel.tasks.AppointmentTask;
import com.fennofen.mysingtel.tasks.NetworkFeedbackTask;
import com.fennofen.mysingtel.tasks.RoamingInfoTask;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.util.PhoneNumberValidator;
import com.fennofen.mysingtel.ui.adapters.SupportAdapter;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.EditTextDialog;

import java.util.ArrayList;

public class SupportActivity extends BaseActivity implements AdapterView.OnItemClickListener, DialogResultListener {
	private ArrayList supportItems, profiles;
	private SupportAdapter adapter;
	private ListView listView;
	private TextView titleView;
	private String moreLabel;

	/**
	 * Uses getPackageInfo as an existence check: it throws NameNotFoundException when the package
	 * is not installed.
	 */
	private boolean isPackageInstalled(String packagename) {
		PackageManager pm = getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * A profile qualifies if it is active or has a line count of exactly 2; the loop stops at the
	 * first match, and a null or empty list yields false.
	 */
	private boolean hasActiveProfile() {
		if (profiles != null) {
			for (int i = 0; i < profiles.size(); i++) {
				Profile profile = (Profile) profiles.get(i);
				if (profile.isActive() || profile.getLineCount() == 2) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// finish() does not end onCreate, so setup still runs for a restored instance.
		if (savedInstanceState != null) {
			finish();
		}
		setContentView(R.layout.activity_support);
		supportItems = getIntent().getParcelableArrayListExtra("support");
		// May stay null if AppConfig has no profiles; hasActiveProfile treats that as having no
		// qualifying profile.
		if (profiles == null) {
			profiles = AppConfig.getProfiles();
		}
		listView = (ListView) findViewById(android.R.id.list);
		adapter = new SupportAdapter(this, supportItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		moreLabel = getString(R.string.more);

		Typeface font = AppConfig.getAppTypeface();
		titleView = (TextView) findViewById(R.id.textview_title);
		titleView.setText(moreLabel);
		titleView.setTypeface(font);
	}


	public final void showMobileNumberDialog() {
		EditTextDialog.show(this, 1, getString(R.string.enter_postpaid_mobile_number));
	}

	public final void openNetworkFeedbackMap(String param) {
		Intent openMapIntent = new Intent(this, NetworkFeedbackMapActivity.class);
		openMapIntent.putExtra("msisdn", param);
		startActivity(openMapIntent);
	}

	@Override
	public final void onDialogResult(int requestId, int resultCode, Intent intent) {
		// An invalid number shows a toast and reopens the same dialog under id 1, so the user is
		// asked again until the number is valid or the dialog is cancelled; a result other than OK
		// does nothing.
		if (requestId == 1) {
			if (resultCode == RESULT_OK) {
				String mobile = intent.getStringExtra("data_filled");
				if (!PhoneNumberValidator.isValid(mobile)) {
					Toast.makeText(this, getString(R.string.invalid_mobile_number), Toast.LENGTH_LONG).show();
					EditTextDialog.show(this, 1, getString(R.string.enter_postpaid_mobile_number));
				} else {
					if (AppConfig.networkFeedbackEnabled) {
						Intent openFeedbackFrom = new Intent(this, NetworkFeedbackFormActivity.class);
						openFeedbackFrom.putExtra("msisdn", mobile);
						startActivity(openFeedbackFrom);
					} else {
						openNetworkFeedbackMap(mobile);
					}
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Support support = adapter.getItemAt(position);
		// For "url" items the description holds the page address and the name becomes the page
		// title.
		if (support.getPhone().equals("url")) {
			Intent intent = new Intent(SupportActivity.this, WebViewActivity.class);
			intent.putExtra("url", support.getDescription());
			intent.putExtra("title", support.getName());
			SupportActivity.this.startActivity(intent);
		} else if (support.getPhone().equals("roaminginfo")) {
			RoamingInfoTask task = new RoamingInfoTask(SupportActivity.this, null, this);
			task.execute(AppConfig.clientId, AppConfig.clientSecret, AppConfig.deviceId);
		} else if (support.getPhone().equals("about")) {
			Intent intent = new Intent(SupportActivity.this, AboutActivity.class);
			SupportActivity.this.startActivity(intent);
		} else if (support.getPhone().equals("share")) {
			// The share text comes from the item's email field and is offered through a system
			// chooser.
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, support.getEmail());
			Intent shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
			SupportActivity.this.startActivity(shareIntent);
		} else if (support.getPhone().equals("networkfeedback")) {
			NetworkFeedbackTask task = new NetworkFeedbackTask(SupportActivity.this, null, this);
			task.execute("");
		} else if (support.getPhone().equalsIgnoreCase("prepaidtopup")) {
			if (hasActiveProfile()) {
				Intent topupIntent = new Intent(this, PrepaidNumberTopupActivity.class);
				startActivity(topupIntent);
			} else {
				// With no qualifying profile, a session with a user still allows top-up; otherwise
				// login opens with "is_topup" set.
				UserSession session = SessionManager.getSession();
				if (session == null || session.getUser() == null) {
					Toast.makeText(this, getString(R.string.login_to_use_prepaid_topup), Toast.LENGTH_LONG).show();
					Intent loginIntent = new Intent(this, LoginActivity.class);
					loginIntent.putExtra("is_topup", true);
					startActivity(loginIntent);
				} else {
					Intent topupIntent = new Intent(this, PrepaidNumberTopupActivity.class);
					startActivity(topupIntent);
				}
			}
		} else if (support.getPhone().equals("store")) {
			support.getDescription();
			String packageName = support.getDescription();
			// For "store" items the description is a package name: the app is launched if
			// installed, otherwise its store page opens by market: URI, falling back to the web
			// store URL when no app handles that scheme.
			if (isPackageInstalled(packageName)) {
				PackageManager pm = getPackageManager();

				Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
				startActivity(launchIntent);
			} else {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
							+ packageName)));
				}
			}
		} else if (support.getPhone().equals("amazing")) {
			Log.d("TAG", "amazing");
			// Uses the same gating as prepaid top-up but runs AppointmentTask, and the login flag
			// is "is_amazing".
			if (hasActiveProfile()) {
				AppointmentTask task = new AppointmentTask(this, null, this);
				task.execute(AppConfig.clientId, AppConfig.clientSecret, AppConfig.deviceId);
			} else {
				UserSession session = SessionManager.getSession();
				if (session == null || session.getUser() == null) {
					Toast.makeText(this, getString(R.string.login_to_book_appointment), Toast.LENGTH_LONG).show();
					Intent loginIntent = new Intent(this, LoginActivity.class);
					loginIntent.putExtra("is_amazing", true);
					startActivity(loginIntent);
				} else {
					AppointmentTask task = new AppointmentTask(this, null, this);
					task.execute(AppConfig.clientId, AppConfig.clientSecret, AppConfig.deviceId);
				}
			}
		}
	}
}
