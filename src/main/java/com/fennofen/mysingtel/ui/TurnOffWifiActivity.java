/*
 * Login screen that asks the user to turn off wifi and offers shortcuts to guest bill payment, the
 * store locator, more info and a OnePass login. onCreate tracks the screen, wires every button to
 * onClick, then runs onExecuteRoute once so that a pending "pay" or "more" route jumps straight to
 * its target. The wifi-off button closes this screen and starts LoadingActivity, while Back sends
 * the user to the home screen instead of a previous activity.
 */
package com.fennofen.mysingtel.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.RoutePaths;

public class TurnOffWifiActivity extends BaseActivity implements
		View.OnClickListener,RoutePaths.Home,RoutePaths.Bill{

	private Button btnLoginOnePass;
	private Uri appUri;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_turn_off_wifi);
		AnalyticTracker.trackByScreenName(this, "Login - Turn off wifi");

		setView();

	}

	private void setView() {

		btnLoginOnePass = (Button) findViewById(R.id.button_login_onepass);
		btnLoginOnePass.setOnClickListener(this);

		findViewById(R.id.button_wifi_off).setOnClickListener(this);
		findViewById(R.id.tvPayBills).setOnClickListener(this);
		findViewById(R.id.tvStoreLocator).setOnClickListener(this);
		findViewById(R.id.tvMoreInfo).setOnClickListener(this);

		onExecuteRoute();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, passing the intent that launched this activity to the shared push
		// notification receiver.
		GlobalVariables.pushNotificationReceiver.handlePushNotification(getIntent(), false);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvPayBills:
			AnalyticTracker.trackByEventName(this, "pay bills tapped", "Login - Turn off wifi", "button_press");
			Intent i = new Intent(this, GuestPaymentActivity.class);
			startActivity(i);
			break;
		case R.id.tvStoreLocator:
			AnalyticTracker.trackByEventName(this, "store locator tapped", "Login - Turn off wifi", "button_press");
			showStoreLocatorActivity();
			break;
		case R.id.tvMoreInfo:
			AnalyticTracker.trackByEventName(this, "more info tapped", "Login - Turn off wifi", "button_press");
			showMoreActivity();
			break;
		case R.id.button_login_onepass:
			AnalyticTracker.trackByEventName(this, "login button tapped", "Login - Turn off wifi", "button_press");
			showLogin(true);
			break;

		case R.id.button_wifi_off:
			AnalyticTracker.trackByEventName(this, "off wifi button tapped", "Login - Turn off wifi", "button_press");
		
			// finish() only schedules the close, so the startActivity below still runs and
			// LoadingActivity takes this screen's place.
			finish();
			startActivity(new Intent(this, LoadingActivity.class));
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AnalyticTracker.trackByEventName(this, "back button tapped", "Login - Turn off wifi", "button_press");
			// Starting the launcher's main activity in a new task puts the app in the background,
			// and returning true keeps the default Back handling from also closing this activity.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean onExecuteRoute() {
		if(!RoutePaths.hasNextPath()) return false;
		String path;
		// Only routes whose first path is "pay" or "more" are handled here; getNextPath then
		// supplies the segment that is matched, in lowercase.
		if (RoutePaths.getFirstPath().equals("pay") || RoutePaths.getFirstPath().equals("more")  ) {
			path = RoutePaths.getNextPath();
			switch (path.toLowerCase()) {

			case "pay":
			// Both query values are held in locals before RoutePaths.clear() runs, and only these
			// locals are passed to the guest payment screen.
			String accnt_num =RoutePaths.getQuery("account_num");
			String amount =RoutePaths.getQuery("amount");
			RoutePaths.clear();

			showGuestPaymentActivity(accnt_num, amount);
				return true;

			case "more": 
				// Reuses the tap handler, so a routed "more" logs the same analytics event as a
				// real tap before it shows the more screen.
				onClick(findViewById(R.id.tvMoreInfo));
				return true;
			default:
				return false;
			}
			

		} else {
			return false;
		}

	}

}
