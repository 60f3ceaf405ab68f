/*
 * Shows one roaming add-on option and lets the user choose a start date and an end date, then
 * works out the number of days and the total cost from the per-day price. onCreate reads the
 * product, option and roaming date data from the launching intent and fills the labels. Touching
 * either date field builds a list of formatted dates and opens a ListDialog, and the choice comes
 * back through onDialogResult. After each dialog result, onDialogResult recomputes dayOffset,
 * durationUnit and totalPrice from the two displayed dates. The subscribe button confirms and then
 * runs ServiceRequestTask, and the on-behalf button hands the same values to
 * SubscribeOnBehalfActivity.
 */
package com.fennofen.mysingtel.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.AddOnOption;
import com.fennofen.mysingtel.domain.AddOnProduct;
import com.fennofen.mysingtel.domain.RoamingForeignDate;
import com.fennofen.mysingtel.tasks.ServiceRequestTask;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.util.DateConverter;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.ListDialog;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The activity acts as its own click, touch and dialog-result listener, so every button, date
 * field and dialog reports back to methods of this class.
 */
public class TravelDetailActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener, DialogResultListener {

	private AddOnProduct addOnProduct;
	private AddOnOption addOnOption;
	private RoamingForeignDate roamingForeignDate;

	private TextView priceText;
	private TextView pricePerDayText;
	private TextView labelText;
	private TextView serviceNumberText;
	private TextView dateEffectiveText;
	private TextView endDateEffectiveText;
	private TextView startDateText;
	private TextView endDateText;
	private Button subscribeButton;
	private Button subscribeBehalfButton;
	private Typeface boldTypeface;
	private Typeface regularTypeface;
	private TextView titleText;
	private int selectedIndex;
	private String startDate;
	/**
	 * Both lists hold display-format date strings, and the index returned by a ListDialog is
	 * looked up in the list for that dialog.
	 */
	private ArrayList startDateOptions;
	private ArrayList endDateOptions;
	/**
	 * The number of days after the start date that can be offered, so the start list has
	 * startDateRange + 1 entries.
	 */
	private int startDateRange;
	private String title;
	private boolean showBehalfButton;
	private ArrayList products;
	private String dialogMessage;
	private String url;
	private TextView durationText;
	private TextView durationValueText;
	private TextView totalCostText;
	private TextView totalCostLabel;
	private TextView totalCostValueText;
	private TextView totalCostCalText;
	private TextView dateDescriptionText;
	private TextView endDateDescriptionText;
	/**
	 * Set to 29 in onCreate, so the end list holds the chosen start day plus 29 more, which is 30
	 * entries.
	 */
	private int maxDayRange;

	/**
	 * Request codes tell onDialogResult which dialog answered, so every value must stay distinct.
	 */
	private final int requestStartDate = 0;
	private final int requestEndDate = 3;
	private final int requestProceed = 1;
	private final int requestMessage = 2;
	/**
	 * Displayed dates are parsed back with this same pattern, and E adds the English day-of-week
	 * abbreviation after the comma.
	 */
	private final String dateFormat = "dd MMM yyyy, E";
	/**
	 * The date-time form sent to the service request and stored in the roaming start date.
	 */
	private final String dateTimeFormat = "yyyyMMdd HHmmss";
	private final String displayDateFormat = "dd MMM yyyy, E";
	private final int requestFailed = 4;
	private final int requestDone = 5;
	/**
	 * totalPrice and dayOffset are written by onDialogResult and onClick and read by the subscribe
	 * paths, so they always reflect the last computation.
	 */
	int totalPrice;
	int dayOffset;
	String durationUnit;

	/**
	 * REORDER_TO_FRONT brings an existing MainActivity in the task to the front instead of
	 * stacking a new copy.
	 */
	private void returnToMain() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	/**
	 * Fills endDateOptions with the given day followed by maxDayRange consecutive days in display
	 * form. month is zero-based, as Calendar expects.
	 */
	private void loadDateRange(String dateFormat, String displayFormat,
			int year, int month, int day) {
		endDateOptions = new ArrayList();

		try {
			SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
			SimpleDateFormat sdf2 = new SimpleDateFormat(displayFormat, Locale.ENGLISH);

			// The calendar starts from the current time, so only the year, month and day fields
			// are replaced, and the output shows just the date.
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month);// January = 0
			calendar.set(Calendar.DAY_OF_MONTH, day);
			String formatted_date = sdf2.format(calendar.getTime());
			endDateOptions.add(formatted_date);

			// Each add rolls the month over at a month's end, and the year over after month 11.
			for (int i = 0; i < maxDayRange; i++) {
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				formatted_date = sdf2.format(calendar.getTime());
				endDateOptions.add(formatted_date);

			}
		} catch (Exception e) {
			// If formatting fails part way, endDateOptions keeps the entries added before the
			// failure.
			e.printStackTrace();
		}
		return;

	}

	/**
	 * @param message
	 *            the dialog message to set
	 */
	public final void setMessage(String message) {
		this.dialogMessage = message;

	}

	/**
	 * Handles the result by request code and result code, then, in every case, recomputes duration
	 * and cost whenever both date fields hold text.
	 */
	@Override
	public final void onDialogResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == requestStartDate && resultCode == RESULT_OK) {
			// selectedIndex is shared by both date dialogs, so the last pick in either one becomes
			// the preselected row in the next list.
			selectedIndex = data.getIntExtra("selected_index", 0);
			startDateText.setText((String) startDateOptions.get(selectedIndex));
		} else if (requestCode == requestEndDate && resultCode == RESULT_OK) {
			selectedIndex = data.getIntExtra("selected_index", 0);
			endDateText.setText((String) endDateOptions.get(selectedIndex));

		} else if (requestCode == requestProceed && resultCode == RESULT_OK) {
			// The day count is inclusive: a start and end on the same day give dayOffset 0 and one
			// billed day.
			int totaldays = dayOffset + 1;
			// Both displayed dates are converted to the yyyyMMdd HHmmss form, and the total is
			// sent as text with a leading "$".
			new ServiceRequestTask(this, this)
					.execute(
							AppConfig.serviceNumber,
							AppConfig.accountId,
							addOnProduct.getProductCode(),
							addOnProduct.getProductType(),
							addOnOption.getCode(),
							DateConverter.convert(startDateText.getText()
									.toString(), dateFormat, dateTimeFormat),
							DateConverter.convert(endDateText.getText()
									.toString(), dateFormat, dateTimeFormat),
							String.valueOf(totaldays), "$"
									+ String.valueOf(totalPrice),
							"DailyUnlimited", AppConfig.channelId);
		} else if (requestCode == requestMessage && resultCode == RESULT_OK) {

			// Only the first two lines of the stored message are used: for "A\nB\nC" the dialog
			// shows A in bold, a blank line, then B.
			if (dialogMessage != null) {
				String[] messageParts = dialogMessage.split("\n");

				String message = null;

				if (messageParts.length > 0) {
					message = "<html><b>" + messageParts[0] + "</b>"
							+ (messageParts.length > 1 ? "<br><br>" + messageParts[1] : "") + "</html>";
				}
				MessageDialog.show(this, requestDone, Html.fromHtml(message),
						getString(R.string.ok), getString(R.string.cancel));

			}

		} else if (requestCode == requestDone && resultCode == RESULT_OK) {
			// MainActivity is brought forward first so the browser view opens on top of it. A
			// browser is started only when url is non-empty.
			returnToMain();
			if (url.length() > 0) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
			}
			return;

		} else if (requestCode == requestDone && resultCode == RESULT_CANCELED) {
			returnToMain();
		} else if (requestCode == requestFailed && resultCode == RESULT_OK) {
			returnToMain();
		} else if (requestCode == requestMessage && resultCode == RESULT_CANCELED) {
			returnToMain();
		}

		// This runs after every dialog result, so changing either date immediately refreshes
		// duration and cost.
		if (startDateText.getText().toString().trim().length() == 0
				|| endDateText.getText().toString() == null
				|| endDateText.getText().toString().trim().length() == 0) {

		} else {

			String startDate = startDateText.getText().toString().trim();
			String endDate = endDateText.getText().toString().trim();
			Date sDate = null;
			Date eDate = null;
			DateFormat df = new SimpleDateFormat(displayDateFormat, Locale.ENGLISH);
			DateFormat df1 = new SimpleDateFormat(displayDateFormat, Locale.ENGLISH);

			try {
				sDate = df.parse(startDate);
				eDate = df1.parse(endDate);
				long date_diff = eDate.getTime() - sDate.getTime();
				long date_diff1 = eDate.getTime() - sDate.getTime();
				// The millisecond difference is rounded to whole days, which absorbs an hour
				// gained or lost across a daylight-saving change. Two days apart gives 172800000
				// ms, so dayOffset 2.
				dayOffset = (int) Math.round((eDate.getTime() - sDate.getTime()) / (1000.0 * 60 * 60 * 24));

				// An end date before the start is cleared and the user is told to pick again.
				if (date_diff1 < 0) {
					endDateText.setText("");
					MessageDialog.show(this,
							"Enter a date which is within 30 days range");
				} else if (dayOffset > 30) {
					endDateText.setText("");

					MessageDialog.show(this,
							"Enter a date which is within 30 days range");

				}
				// A zero difference means the same day, so the singular unit is used.
				if (date_diff == 0 && dayOffset < 31) {
					durationUnit = "day";

					durationText.setText("    " + (dayOffset + 1) + " "
							+ durationUnit);
					// The price is expected as a symbol followed by an integer. "$5" becomes 5,
					// and with dayOffset 2 the total is 3 × 5 = 15, shown as "  $15" and "($5 x
					// 3)".
					int ptice = Integer.valueOf(addOnOption.getPrice()
							.substring(1, addOnOption.getPrice().length()));
					totalPrice = (dayOffset + 1) * ptice;

					totalCostValueText.setText("  $" + totalPrice);

					totalCostCalText.setText("      " + "($" + ptice + " x "
							+ (dayOffset + 1) + ")");
				} else if (date_diff >= 0 && dayOffset < 31) {
					durationUnit = "days";

					durationText.setText("    " + (dayOffset + 1) + " "
							+ durationUnit);

					int ptice = Integer.valueOf(addOnOption.getPrice()
							.substring(1, addOnOption.getPrice().length()));
					totalPrice = (dayOffset + 1) * ptice;

					totalCostValueText.setText("  $" + totalPrice);

					totalCostCalText.setText("      " + "($" + ptice + " x "
							+ (dayOffset + 1) + ")");
				} else {
					// A negative or out-of-range span leaves no duration or cost on screen.
					durationText.setText("");
					totalCostValueText.setText("");
					totalCostCalText.setText("");

				}

			} catch (ParseException e) {

			}
		}

	}

	/**
	 * @param url
	 *            the url to set
	 */
	public final void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		if (v == subscribeButton) {

			// Subscribing needs an end date, since the message and the request both use it.
			if (endDateText.getText().toString().length() == 0
					|| endDateText.getText() == null) {
				MessageDialog.show(this,
						"Enter a date which is within 30 days range");
			} else {
				String message = roamingForeignDate.getMessage().replace(
						addOnOption.getDetail(), addOnOption.getDetail());

				// The template placeholders are filled in this order: {0} start date, {4} end
				// date, {5} day count, {6} total, {1} service number.
				message = message.replace("{0}", startDateText.getText()
						.toString());
				message = message.replace("{4}", endDateText.getText()
						.toString());

				// The text before the first "-" of the option detail is placed before "local time"
				// in the 2359hr cut-off note.
				String[] messageParts = addOnOption.getDetail().split("-");

				if (messageParts.length > 0) {
					message = message.replace("(2359hr)", "(2359hr "
							+ messageParts[0] + "local time)");
				}
				int ptice = Integer.valueOf(addOnOption.getPrice().substring(1,
						addOnOption.getPrice().length()));
				// The total is recomputed from the current price and dayOffset, so the
				// confirmation matches the figures sent if the user proceeds.
				totalPrice = ptice * (dayOffset + 1);

				message = message.replace("{5}", "" + (dayOffset + 1));

				// Every "days" in the message becomes durationUnit, so a one-day choice reads
				// "day".
				message = message.replace("days", "" + durationUnit);
				message = message.replace("{6}", "$" + totalPrice);

				message = message.replace("{1}", AppConfig.serviceNumber);
				// Choosing proceed returns requestProceed to onDialogResult, which starts the
				// service request.
				MessageDialog.showWithDuration(this, requestProceed, message,
						getString(R.string.proceed), getString(R.string.cancel));
			}

		} else if (v == subscribeBehalfButton) {

			if (endDateText.getText().toString().length() == 0
					|| endDateText.getText() == null) {

				MessageDialog.show(this,
						"Enter a date which is within 30 days range");
			} else {

				// The unfilled roaming message template is passed along with the raw date strings.
				// products stays null when the roaming data had no entries.
				int days = dayOffset + 1;
				Intent intent = new Intent(this,
						SubscribeOnBehalfActivity.class);

				intent.putExtra("product", products);

				intent.putExtra("title", "Roaming");
				intent.putExtra("roamingMessage",
						roamingForeignDate.getMessage());
				intent.putExtra("startDate", startDateText.getText()
						.toString());
				intent.putExtra("endDate", endDateText.getText()
						.toString());

				intent.putExtra("totalprice", String.valueOf(totalPrice));

				intent.putExtra("totaldays", days);

				intent.putExtra("days", durationUnit);

				intent.putExtra("roamingDetail", addOnOption.getDetail());

				intent.putExtra("productType", addOnProduct.getProductType());
				intent.putExtra("productcode", addOnProduct.getProductCode());
				intent.putExtra("code", addOnOption.getCode());

				startActivity(intent);
			}
		}
	}

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// finish() does not end this method, so a recreated instance still runs the setup below
		// while it closes.
		super.onCreate(savedInstanceState);
		// The no-title window feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (savedInstanceState != null) {
			finish();
		}
		setContentView(R.layout.activity_travel_roaming_detail);

		Intent intent = getIntent();
		addOnProduct = intent.getParcelableExtra("product_selected");
		addOnOption = intent.getParcelableExtra("option_selected");
		roamingForeignDate = intent.getParcelableExtra("foreign_date");
		title = intent.getStringExtra("title");
		// The roaming data supplies the earliest start date, in yyyyMMdd HHmmss form, plus the
		// number of extra days and whether on-behalf subscription is allowed.
		startDate = roamingForeignDate.getStartDate();
		startDateRange = roamingForeignDate.getDays();
		showBehalfButton = roamingForeignDate.isOnBehalf();
		maxDayRange = 29;

		// products is set only for a non-empty entry list, otherwise it stays null.
		if (roamingForeignDate.getEntries() != null) {
			if (roamingForeignDate.getEntries().size() > 0) {
				products = roamingForeignDate.getEntries();

			}
		}

		boldTypeface = AppConfig.getBoldTypeface();
		regularTypeface = AppConfig.getRegularTypeface();

		priceText = (TextView) findViewById(R.id.textview_roaming_price);
		pricePerDayText = (TextView) findViewById(R.id.textview_roaming_price1);
		labelText = (TextView) findViewById(R.id.textview_roaming_label);
		serviceNumberText = (TextView) findViewById(R.id.textview_roaming_servicenumber);
		dateEffectiveText = (TextView) findViewById(R.id.textview_roaming_dateeffective);
		dateDescriptionText = (TextView) findViewById(R.id.textview_roaming_datedescription);

		endDateEffectiveText = (TextView) findViewById(R.id.textview_roaming_dateeffective1);
		endDateDescriptionText = (TextView) findViewById(R.id.textview_roaming_datedescription1);
		startDateText = (TextView) findViewById(R.id.edittext_roaming_date);
		endDateText = (TextView) findViewById(R.id.edittext_roaming_end_date);
		subscribeButton = (Button) findViewById(R.id.button_roaming_subscribe);
		subscribeBehalfButton = (Button) findViewById(R.id.button_roaming_subscribe_behalf);
		durationValueText = (TextView) findViewById(R.id.duration);

		totalCostText = (TextView) findViewById(R.id.total_cost);
		totalCostLabel = (TextView) findViewById(R.id.total_cost_cal);
		durationText = (TextView) findViewById(R.id.duration_text);
		totalCostValueText = (TextView) findViewById(R.id.total_cost_value);
		totalCostCalText = (TextView) findViewById(R.id.total_cost_cal);
		subscribeButton.setOnClickListener(this);
		subscribeBehalfButton.setOnClickListener(this);

		durationValueText.setTypeface(boldTypeface, Typeface.BOLD);
		totalCostText.setTypeface(boldTypeface, Typeface.BOLD);
		totalCostLabel.setTypeface(boldTypeface, Typeface.BOLD);
		priceText.setTypeface(boldTypeface, Typeface.BOLD);

		labelText.setTypeface(boldTypeface, Typeface.BOLD);
		durationText.setTypeface(boldTypeface, Typeface.BOLD);
		totalCostValueText.setTypeface(boldTypeface, Typeface.BOLD);
		totalCostCalText.setTypeface(regularTypeface);
		dateEffectiveText.setTypeface(regularTypeface);
		endDateEffectiveText.setTypeface(regularTypeface);
		startDateText.setTypeface(boldTypeface);
		endDateText.setTypeface(boldTypeface);
		subscribeButton.setTypeface(boldTypeface);
		subscribeBehalfButton.setTypeface(boldTypeface);
		serviceNumberText.setTypeface(boldTypeface);

		dateDescriptionText.setTypeface(boldTypeface);
		endDateDescriptionText.setTypeface(boldTypeface);
		// The on-behalf button is made visible only when the roaming data allows it. Otherwise its
		// visibility comes from the layout.
		if (showBehalfButton) {
			subscribeBehalfButton.setVisibility(View.VISIBLE);
		}
		priceText.setText(addOnOption.getPrice());
		pricePerDayText.setText("per day");
		labelText.setText(getString(R.string.data_roam_saver) + "\n"
				+ addOnOption.getDetail());

		// The part of the detail before the first "-" is shown in both date hints as the
		// local-time reference.
		String[] messageParts = addOnOption.getDetail().split("-");

		if (messageParts.length > 0) {
			dateDescriptionText
					.setText("Select the preferred date of activation " + "\n("
							+ messageParts[0] + "local time)");

			endDateDescriptionText
					.setText("Select the end date for the service " + "\n(2359hr "
							+ messageParts[0] + "local time)");
		}

		serviceNumberText.setText(getString(R.string.mobile_number_with_colon)
				+ " " + AppConfig.serviceNumber);

		String date = startDate;

		// The start field begins with the earliest allowed date in display form, so the end list
		// can be built before the user picks a start.
		date = DateConverter.convert(date, "yyyyMMdd hhmmss", "dd MMM yyyy, E");

		startDateText.setText(date);

		startDateText.setOnTouchListener(this);
		endDateText.setOnTouchListener(this);

		titleText = (TextView) findViewById(R.id.textview_title);
		titleText.setText(title);
		titleText.setTypeface(boldTypeface);

	}

	/**
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View,
	 *      android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// for handling textview listener
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Only the release of a touch opens a dialog, and returning false leaves the event
			// unconsumed.
			switch (v.getId()) {
			case R.id.edittext_roaming_date:
				String date = startDate;

				// The start list begins at midnight on the roaming start date and adds
				// startDateRange following days.
				startDateOptions = new ArrayList();

				try {
					SimpleDateFormat sdf = new SimpleDateFormat(dateTimeFormat);
					SimpleDateFormat sdf2 = new SimpleDateFormat(dateFormat, Locale.ENGLISH);

					Calendar calendar = Calendar.getInstance();
					calendar.setTime(sdf.parse(date));
					calendar.set(Calendar.HOUR_OF_DAY, 0);
					calendar.set(Calendar.MINUTE, 0);
					calendar.set(Calendar.SECOND, 0);

					String formatted_date = sdf2.format(calendar.getTime());

					startDateOptions.add(formatted_date);

					for (int i = 0; i < startDateRange; i++) {
						calendar.add(Calendar.DAY_OF_MONTH, 1);
						formatted_date = sdf2.format(calendar.getTime());
						startDateOptions.add(formatted_date);

					}
				} catch (Exception e) {

				}
				if (startDateOptions != null) {
					// The dialog opens even if parsing failed, showing whatever dates were added
					// before the failure.
					ListDialog.show(this, requestStartDate,
							getString(R.string.select_start_date),
							startDateOptions, selectedIndex);
				}

				break;

			case R.id.edittext_roaming_end_date:
				// A value such as "05 Mar <year>, Tue" is cut at the comma and then at the spaces,
				// giving day, month abbreviation and year.
				date = startDateText.getText().toString();
				String[] parts = date.split(",");
				if (parts.length > 0) {

					String[] parts1 = (parts[0]).split(" ");

					if (parts1.length > 0 && parts1.length < 4) {
						// Enum valueOf throws IllegalArgumentException for any text that is not a
						// constant name.
						Month2 value = Month2.valueOf(parts1[1]);
						int monthnumber=0;
						// Maps the abbreviation to Calendar's zero-based month, so Jan is 0 and
						// Dec is 11.
						switch (value) {
						case Jan:
							monthnumber = 0;
							break;
						case Feb:
							monthnumber = 1;
							break;
						case Mar:
							monthnumber = 2;
							break;
						case Apr:
							monthnumber = 3;
							break;
						case May:
							monthnumber = 4;
							break;
						case Jun:
							monthnumber = 5;
							break;
						case Jul:
							monthnumber = 6;
							break;
						case Aug:
							monthnumber = 7;
							break;
						case Sep:
							monthnumber = 8;
							break;
						case Oct:
							monthnumber = 9;
							break;
						case Nov:
							monthnumber = 10;
							break;
						case Dec:
							monthnumber =11;
							break;

						default:
							monthnumber =-1;
							break;

						}
						
						// The end list starts on the chosen start date, so the span is 0 to 29
						// days.
						loadDateRange(dateTimeFormat, dateFormat, Integer.valueOf(parts1[2]), monthnumber, Integer.valueOf(parts1[0]));
						if (endDateOptions != null) {
							ListDialog.show(this, requestEndDate,
									getString(R.string.select_end_date),
									endDateOptions, selectedIndex);
						}
					}

				}

				break;
			}

		}
		return false;
	}

}
