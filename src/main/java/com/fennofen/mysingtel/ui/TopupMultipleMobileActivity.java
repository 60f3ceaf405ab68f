/*
 * Lets the user choose which of their profiles pays for a top-up of the prepaid number passed in
 * the intent. Tapping a profile fills the confirmation template and shows a dialog. An OK result
 * under requestProceed runs OneTimeTopupTask when the product mode is "onetime" in any case, and
 * RecurringTopupTask otherwise. The product and the tapped profile are held in fields between the
 * tap and the dialog result.
 */
package com.fennofen.mysingtel.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Profile;
import com.fennofen.mysingtel.domain.TopupProduct;
import com.fennofen.mysingtel.tasks.OneTimeTopupTask;
import com.fennofen.mysingtel.tasks.RecurringTopupTask;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.ui.adapters.ProfileAdapter;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;

import java.util.ArrayList;

public class TopupMultipleMobileActivity extends BaseActivity implements AdapterView.OnItemClickListener, DialogResultListener {
	private TopupProduct topupProduct;
	private ListView listView;
	private TextView rechargeView;
	private ProfileAdapter adapter;
	private TextView titleView;
	private Typeface typeface;
	private final int requestProceed = 1;
	private final int requestHome = 2;
	private String prepaidNumber;
	private String confirmationMessage;
	private String productName;
	private String productDescription;
	/**
	 * Set by onItemClick and read by onDialogResult, so a proceed result must follow a tap.
	 */
	Profile selectedProfile = null;
	private String displayMessage;

	@Override
	public final void onDialogResult(final int id, final int resultCode, final Intent data) {
		if (id == requestProceed && resultCode == RESULT_OK) {
			// Any mode other than "onetime", ignoring case, takes the recurring path; only the
			// one-time task also receives displayMessage.
			if (topupProduct.getMode().equalsIgnoreCase("onetime")) {
				OneTimeTopupTask task = new OneTimeTopupTask(TopupMultipleMobileActivity.this, this);
				task.execute(AppConfig.clientId, AppConfig.clientSecret, AppConfig.deviceId,
						topupProduct.getDescription(), topupProduct.getMode(), prepaidNumber, selectedProfile.getAccountId(), topupProduct.getName(), topupProduct.getCode(), displayMessage);
			} else {
				RecurringTopupTask task = new RecurringTopupTask(TopupMultipleMobileActivity.this, this);
				task.execute(AppConfig.clientId, AppConfig.clientSecret, AppConfig.deviceId,
						topupProduct.getDescription(), topupProduct.getMode(), prepaidNumber, selectedProfile.getAccountId(), topupProduct.getName(), topupProduct.getCode());
			}
		} else if (id == requestHome && resultCode == RESULT_OK) {
			Intent intent = new Intent(TopupMultipleMobileActivity.this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			this.startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Setup below still runs after finish() for a restored instance.
		if (savedInstanceState != null) {
			finish();
		}
		setContentView(R.layout.activity_topup_multiple_postpaid);
		rechargeView = (TextView) findViewById(R.id.textview_topup_recharge);
		listView = (ListView) findViewById(R.id.listview_postpaid);
		listView.setOnItemClickListener(this);
		typeface = AppConfig.getAppTypeface();
		rechargeView.setTypeface(typeface);
		ArrayList profiles = AppConfig.getProfiles();
		// With no profiles, no adapter is set and the list stays empty, so no tap can reach
		// onItemClick.
		if (profiles != null) {
			adapter = new ProfileAdapter(this, profiles);
			listView.setAdapter(adapter);
		}
		titleView = (TextView) findViewById(R.id.textview_title);
		titleView.setText(getString(R.string.recharge_page_title));
		titleView.setTypeface(typeface);
		// The "topup_mobile" extra must be present, because getCode is called on it a few lines
		// below.
		topupProduct = (TopupProduct) getIntent().getParcelableExtra("topup_mobile");
		prepaidNumber = getIntent().getStringExtra("prepaidnum");
		confirmationMessage = getIntent().getStringExtra("confirmation_msg");
		displayMessage = getIntent().getStringExtra("display_message");
		// productName takes the product code and productDescription takes the name; these fill {3}
		// and {4} in the confirmation text.
		productName = topupProduct.getCode();
		productDescription = topupProduct.getName();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectedProfile = adapter.getItemAt(position);
		// With {1} as prepaid number P, {2} as account A, {3} as code C and {4} as name N, the
		// template "Top up {1} from {2}: {3} {4}" becomes "Top up P from A: C N".
		String message = confirmationMessage.replace("{1}", prepaidNumber).replace("{2}", selectedProfile.getAccountId()).replace(
				"{3}", productName).replace("{4}", productDescription);
		MessageDialog.showWithDuration(this, requestProceed, message, getString(R.string.proceed),
				getString(R.string.cancel));

	}
}
