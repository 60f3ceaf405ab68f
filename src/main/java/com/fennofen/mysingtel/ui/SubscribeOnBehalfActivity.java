/*
 * Shows a list of products passed in the launching intent. Tapping one fills a roaming message
 * template with the trip dates, day count, price and the chosen account, and shows it in a
 * confirmation dialog. When that dialog returns OK under requestProceed, SubscribeOnBehalfTask
 * runs with the same values, and the dates are converted to the task's format. The tapped item is
 * kept in selectedProduct between the tap and the dialog result, so a proceed result must follow a
 * tap. An OK result under requestHome brings MainActivity forward.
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
import com.fennofen.mysingtel.domain.SubscribeonBehalf;
import com.fennofen.mysingtel.tasks.SubscribeOnBehalfTask;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.util.DateConverter;
import com.fennofen.mysingtel.ui.adapters.SubscribeOnBehalfAdapter;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;

import java.util.ArrayList;

public class SubscribeOnBehalfActivity extends BaseActivity implements AdapterView.OnItemClickListener, DialogResultListener {
	private ArrayList products;
	private SubscribeOnBehalfAdapter adapter;
	private ListView listView;
	private String title;
	private TextView titleView;
	String roamingMessage;
	private String code;
	private SubscribeonBehalf selectedProduct;
	/**
	 * Request ids that onDialogResult compares against to tell which dialog answered.
	 */
	private final int requestProceed = 1, requestHome = 2;
	private String startDate, endDate;
	private String totalPrice;
	private int totalDays;
	private String days, productType, productCode;
	private String roamingDetail;
	/**
	 * Date format expected by the task; the intent supplies startDate and endDate in "dd MMM yyyy,
	 * E" form, and onDialogResult converts from that form to this one.
	 */
	private final String dateFormat = "yyyyMMdd HHmmss";

	@Override
	public final void onDialogResult(final int id, final int resultCode, final Intent data) {
		if (id == requestProceed && resultCode == RESULT_OK) {
			SubscribeOnBehalfTask task = new SubscribeOnBehalfTask(this, this);
			// Arguments are positional, so their order must match what SubscribeOnBehalfTask
			// reads; the account comes from the item stored by onItemClick.
			task.execute(AppConfig.clientId, AppConfig.clientSecret, productCode, productType, code, DateConverter
					.convert(startDate, "dd MMM yyyy, E", dateFormat), DateConverter.convert(endDate,
					"dd MMM yyyy, E", dateFormat), String.valueOf(totalDays), "$" + totalPrice, "DailyUnlimited",
					AppConfig.deviceId, selectedProduct.getAccount());
		} else if (id == requestHome && resultCode == RESULT_OK) {
			Intent intent = new Intent(SubscribeOnBehalfActivity.this, MainActivity.class);
			// REORDER_TO_FRONT brings an existing MainActivity instance to the top rather than
			// stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			this.startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// finish() does not stop onCreate, so a restored instance still inflates the layout and
		// reads the extras before it closes.
		if (savedInstanceState != null) {
			finish();
		}
		setContentView(R.layout.activity_subscribe_behalf);
		Intent intent = getIntent();
		products = getIntent().getParcelableArrayListExtra("product");
		title = intent.getStringExtra("title");
		roamingMessage = intent.getStringExtra("roamingMessage");
		startDate = intent.getStringExtra("startDate");
		endDate = intent.getStringExtra("endDate");
		totalPrice = intent.getStringExtra("totalprice");
		// Falls back to 0 when the extra is missing, which then shows as "0" in the message and
		// the task arguments.
		totalDays = intent.getIntExtra("totaldays", 0);
		days = intent.getStringExtra("days");
		roamingDetail = intent.getStringExtra("roamingDetail");
		productType = intent.getStringExtra("productType");
		productCode = intent.getStringExtra("productcode");
		code = intent.getStringExtra("code");
		adapter = new SubscribeOnBehalfAdapter(this, products);
		listView = (ListView) findViewById(R.id.listview_behalf);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		Typeface font = AppConfig.getAppTypeface();
		titleView = (TextView) findViewById(R.id.textview_title);
		titleView.setText(title);
		titleView.setTypeface(font);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectedProduct = adapter.getItemAt(position);
		// Placeholder mapping: {0} is the start date, {4} the end date, {5} the total days, {6}
		// the price with a dollar sign, and {1} the tapped account.
		String message = roamingMessage.replace(roamingDetail, roamingDetail).replace("{0}", startDate)
				.replace("{4}", endDate);
		// split("-") returns an empty array only when roamingDetail has nothing but hyphens, for
		// example "--"; otherwise element 0 is the text before the first hyphen, such as "A" for
		// "A-B".
		String timeDiff[] = roamingDetail.split("-");
		if (timeDiff.length > 0) {
			message = message.replace("(2359hr)", "(2359hr " + timeDiff[0] + "local time)");
		}
		// Every occurrence of the literal word "days" in the template is replaced by the days
		// extra, not just one placeholder.
		message = message.replace("{5}", totalDays + "").replace("days", days + "");
		message = message.replace("{6}", "$" + totalPrice);
		message = message.replace("{1}", selectedProduct.getAccount());
		// The answer comes back through onDialogResult tagged with requestProceed.
		MessageDialog.showWithDuration(this, requestProceed, message, getString(R.string.proceed),
				getString(R.string.cancel));
	}
}
