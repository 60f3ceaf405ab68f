/*
 * Shows one roaming add-on option, lets the user pick its effective date and then subscribes to
 * it. onCreate reads the product, option, foreign date and prepaid flag from the launching Intent
 * and fills the views. A tap on the date field makes onTouch list the dates from startDate over
 * durationDays in a list dialog, and onDialogResult writes the chosen one into dateView. The
 * subscribe button makes onClick build a confirmation message. Confirming it starts
 * AddOnPurchaseTask, and that task's completion dialog returns to MainActivity, with the request
 * codes tying each step to the next.
 */
package com.fennofen.mysingtel.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.data.AppSettings;
import com.fennofen.mysingtel.domain.AddOnOption;
import com.fennofen.mysingtel.domain.AddOnProduct;
import com.fennofen.mysingtel.domain.RoamingForeignDate;
import com.fennofen.mysingtel.tasks.AddOnPurchaseTask;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.ListDialog;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.util.DateConverter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RoamingDetailActivity extends BaseActivity
	implements View.OnClickListener, View.OnTouchListener, DialogResultListener
{
	/**
	 * Request code for the date list dialog; onDialogResult tells dialogs apart only by comparing
	 * against requestSubscribe and requestDone, so all three values must differ.
	 */
	private final int requestEffectiveDate = 0;
	
	private final int codeThree = 3;
	
	private Typeface typeface;
	
	private Typeface secondaryTypeface;
	
	private String title;
	
	private TextView priceView;
	
	private TextView labelView;
	
	private TextView serviceNumberView;
	
	private TextView effectiveDateView;
	
	private TextView dateDescriptionView;
	
	private TextView dateView;
	
	private TextView titleView;
	
	private Button subscribeButton;
	
	/**
	 * effectiveDates holds display-format strings rebuilt on every tap of the date field; endDates
	 * holds the prepaid validity days built in onClick.
	 */
	private ArrayList effectiveDates, endDates;
	
	/**
	 * Start of the selectable window, in apiDateFormat, taken from the foreign date passed in.
	 */
	private String startDate;
	
	/**
	 * Days after startDate that may be chosen, so onTouch lists durationDays + 1 dates.
	 */
	private int durationDays;
	
	/**
	 * Days a prepaid voucher runs beyond activation; it stays 0 unless
	 * AppSettings.roamingExtraDays is set.
	 */
	int extraDays;
	
	boolean prepaid;
	
	/**
	 * Pattern of dateView and the list rows: day, short month, year, comma, weekday. onClick takes
	 * this text apart on the comma and spaces, so changing the pattern breaks that parsing.
	 */
	private final String displayDateFormat = "dd MMM yyyy, E";
	
	/**
	 * Format of dates exchanged with the server: startDate arrives in it and the chosen date is
	 * sent back in it.
	 */
	private final String apiDateFormat = "yyyyMMdd HHmmss";
	
	private AddOnProduct addOnProduct;
	
	private AddOnOption addOnOption;
	
	private RoamingForeignDate foreignDate;
	
	/**
	 * Row picked in the list dialog, passed back as the preselected row when the dialog next
	 * opens.
	 */
	private int selectedIndex;
	
	//Dialog request codes
	private final int requestSubscribe = 1, requestDone = 2;
	
	@Override
	public final void onDialogResult(final int requestCode,
										final int resultCode, final Intent data)
	{
		AddOnPurchaseTask task;
		
		if (requestCode == requestEffectiveDate && resultCode == Activity.RESULT_OK)
		{
			// The index points into effectiveDates as built by the tap that opened this dialog.
			selectedIndex = data.getIntExtra("selected_index", 0);
			dateView.setText((String) effectiveDates.get(selectedIndex));
		}
		else if (requestCode == requestSubscribe && resultCode == Activity.RESULT_OK)
		{
			//Perform subscribe operation
			
			task = new AddOnPurchaseTask(this, this, requestDone, prepaid);
			
			// Arguments are positional: service number, token, product code, product type, option
			// code, the chosen date re-formatted from displayDateFormat to apiDateFormat, and
			// client id.
			task.execute(new String[]
			{
				AppConfig.serviceNumber, AppConfig.accessToken, addOnProduct.getProductCode(),
				addOnProduct.getProductType(), addOnOption.getCode(),
				DateConverter.convert(dateView.getText().toString(),
										displayDateFormat, apiDateFormat),
						AppConfig.clientId
			});
			
		}
		else if (requestCode == requestDone && resultCode == Activity.RESULT_OK)
		{
			//Going to main page
			final Intent intent = new Intent(this, MainActivity.class);
			// REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a new
			// one.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
		
	}
	
	@Override
	public void onClick(final View v)
	{
		String description;
		String[] lines;
		int year;
		int monthID = -1;
		int day;

		if (v == subscribeButton)
		{
			// Template with {0} for the date text and {1} for the service number, both replaced
			// below.
			description = foreignDate.getMessage();
			
			//Prepaid: one voucher is valid for a period of several days
			if (prepaid)
			{
				// The date text "dd MMM yyyy, E" splits on the comma into "dd MMM yyyy", then on
				// spaces into day, month and year.
				final String strArr[] = dateView.getText().toString().split(",");

				if (strArr.length > 0)
				{
					final String[] temp = strArr[0].split(" ");

					if (temp.length > 0 && temp.length < 4)
					{
						// Maps the month abbreviation to Calendar's zero-based month; valueOf
						// throws IllegalArgumentException for text that is not a constant name.
						final Month date = Month.valueOf(temp[1]);
						switch (date)
						{
							case Jan:
								monthID = 0;
								break;
							case Feb:
								monthID = 1;
								break;
							case Mar:
								monthID = 2;
								break;
							case Apr:
								monthID = 3;
								break;
							case May:
								monthID = 4;
								break;
							case Jun:
								monthID = 5;
								break;
							case Jul:
								monthID = 6;
								break;
							case Aug:
								monthID = 7;
								break;
							case Sep:
								monthID = 8;
								break;
							case Oct:
								monthID = 9;
								break;
							case Nov:
								monthID = 10;
								break;
							case Dec:
								monthID = 11;
								break;
							default:
								monthID = -1;
								break;
						}
						// Integer.valueOf throws NumberFormatException on non-digit text, and this
						// sits outside the try below.
						year = Integer.valueOf(temp[2]);
						day = Integer.valueOf(temp[0]);
						// Cleared so that repeated presses do not pile up entries from earlier
						// presses.
						endDates.clear();

						try
						{
							SimpleDateFormat formatter = new SimpleDateFormat(displayDateFormat);
							Date d;
							String ds;
							// Only year, month and day are set, so the current time of day is
							// kept.
							Calendar calendar = Calendar.getInstance();
							calendar.set(Calendar.YEAR, year);
							calendar.set(Calendar.MONTH, monthID);
							calendar.set(Calendar.DATE, day);

							d = calendar.getTime();
							ds = formatter.format(d);

							// Activation day plus extraDays following days: extraDays 2 gives
							// three entries.
							endDates.add(ds);
							for (int i = 0; i < extraDays; i++)
							{
								calendar.add(Calendar.DATE, 1);
								d = calendar.getTime();
								ds = formatter.format(d);
								endDates.add(ds);
							}
						}
						catch (final Exception e)
						{
							e.printStackTrace();
						}
					}
				}

				// The text before the first "-" of the option name serves as the local-time label.
				lines = addOnOption.getName().split("-");
				if (lines.length > 0)
				{
					// The end date is endDates[max(extraDays - 1, 0)]: extraDays 3 picks index 2,
					// two days after activation, and extraDays 0 picks the activation day itself.
					description = description.replace("{0}",
							(DateConverter.convert(dateView.getText().toString(),
									displayDateFormat, displayDateFormat))
									+ "\nEnd Date: "
									+ endDates.get(Math.max(extraDays - 1, 0))
									+ "\n (2359 " + lines[0] + "local time)");
				}

			}
			else
			{
				// Postpaid messages carry only the chosen start date.
				description = description.replace(
						"{0}",
						DateConverter.convert(dateView.getText().toString(),
								displayDateFormat, displayDateFormat));
			}
			
			// Proceed reports back with requestSubscribe, which starts the purchase.
			MessageDialog.show(this, requestSubscribe, description.replace("{1}",
										AppConfig.serviceNumber),
									this.getString(R.string.proceed),
									this.getString(R.string.cancel));
		}
		
		
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// finish() only schedules the close, so the rest of onCreate still runs and still needs
		// the Intent extras.
		if (savedInstanceState != null)
		{
			//Activity restored from saved state: close it
			finish();
		}
		setContentView(R.layout.activity_roaming_detail);
		
		// onClick clears and fills endDates, so it must exist before any press; effectiveDates is
		// created in onTouch instead.
		endDates = new ArrayList();
		addOnProduct = (AddOnProduct) this.getIntent().getParcelableExtra(
				"product_selected");
		addOnOption = (AddOnOption) this.getIntent().getParcelableExtra(
				"option_selected");
		foreignDate = (RoamingForeignDate) this.getIntent().getParcelableExtra(
				"foreign_date");
		title = this.getIntent().getStringExtra("title");
		// The prepaid flag changes the button text, the date description and the confirmation
		// message.
		prepaid = this.getIntent().getBooleanExtra("prepaidDrs", false);

		// foreignDate must be present in the Intent; its start date and day count bound the
		// selectable dates.
		startDate = foreignDate.getStartDate();
		durationDays = foreignDate.getDays();
		
		typeface = AppConfig.getPrimaryTypeface();
		secondaryTypeface = AppConfig.getSecondaryTypeface();
		priceView = (TextView) findViewById(R.id.textview_roaming_price);
		labelView = (TextView) findViewById(R.id.textview_roaming_label);
		serviceNumberView = (TextView) findViewById(R.id.textview_roaming_servicenumber);
		effectiveDateView = (TextView) findViewById(R.id.textview_roaming_dateeffective);
		dateDescriptionView = (TextView) findViewById(R.id.textview_roaming_datedescription);
		dateView = (TextView) findViewById(R.id.edittext_roaming_date);
		subscribeButton = (Button) findViewById(R.id.button_roaming_subscribe);
		if (prepaid)
		{
			subscribeButton.setText("Redeem");
		}
		subscribeButton.setOnClickListener(this);
		
		//Typeface Assignment
		priceView.setTypeface(typeface, Typeface.BOLD);
		labelView.setTypeface(typeface, Typeface.BOLD);
		effectiveDateView.setTypeface(secondaryTypeface);
		
		if (!prepaid)
		{
			// Only postpaid shows the effective-date label.
			effectiveDateView.setText(getResources().getString(
					R.string.effective_date));
		}
		
		dateView.setTypeface(typeface);
		subscribeButton.setTypeface(typeface);
		serviceNumberView.setTypeface(typeface);
		dateDescriptionView.setTypeface(typeface);
		
		String strTemp[];
		
		// A price containing "/" shows only the part before the first slash, so "$10/day" shows
		// "$10".
		if (addOnOption.getPrice().contains("/"))
		{
			strTemp = addOnOption.getPrice().split("/");
			if (strTemp.length > 0)
			{
				priceView.setText(strTemp[0]);
			}
		}
		else
		{
			priceView.setText(addOnOption.getPrice());
		}
		
		// The first "-" segment of the option name becomes the local-time label in the prepaid
		// description.
		strTemp = addOnOption.getName().split("-");
		
		if (prepaid)
		{
			if (strTemp.length > 0)
			{
				dateDescriptionView
						.setText("Select the preferred date of activation ("
								+ strTemp[0] + " local time)");
			}
			else
			{
				dateDescriptionView
						.setText("Select the preferred date of activation ("
								+ addOnOption.getName() + " local time)");
			}
		}
		
		labelView.setText(this.getString(R.string.data_roam_saver) + " "
				+ addOnProduct.getId() + " " + addOnOption.getName());
		
		serviceNumberView.setText(this.getString(R.string.mobile_number_with_colon)
				+ " " + AppConfig.serviceNumber);
		
		//Set first initial date based on call to fetch
		
		String dateString = DateConverter.convert(startDate, apiDateFormat,
				displayDateFormat);
		
		// The start date in display format matches row 0 of the list, which is the default
		// selectedIndex.
		dateView.setText(dateString);
		// A touch listener, not a click listener, opens the date list.
		dateView.setOnTouchListener(this);
		
		titleView = (TextView) findViewById(R.id.textview_title);
		titleView.setText(title);
		titleView.setTypeface(typeface);
		
		if (AppSettings.roamingExtraDays != null)
		{
			// Integer.valueOf throws if the setting is not numeric.
			extraDays = Integer.valueOf(AppSettings.roamingExtraDays);
		}
		
	}
	
	@Override
	public boolean onTouch(final View v, final MotionEvent event)
	{
		SimpleDateFormat sdf;
		Date d;
		Calendar calendar;
		
		// Only ACTION_UP opens the dialog, so one tap opens it once rather than on both down and
		// up.
		if (event.getAction() != MotionEvent.ACTION_UP)
			return false;
		
		final String dString = startDate;
		
		DateFormat formatter;
		String ds;
		
		effectiveDates = new ArrayList();
		
		try
		{
			sdf = new SimpleDateFormat(apiDateFormat);
			formatter = new SimpleDateFormat(displayDateFormat);
			d = null;
			calendar = Calendar.getInstance();
			calendar.setTime(sdf.parse(dString));
			
			// Time fields are zeroed before formatting; the display pattern has none, so this only
			// affects the Date values.
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			d = calendar.getTime();
			ds = formatter.format(d);
			
			effectiveDates.add(ds);
			
			// With durationDays 6 the list holds seven dates, the start day included.
			for (int i = 0; i < durationDays; i++)
			{
				calendar.add(Calendar.DATE, 1);
				d = calendar.getTime();
				ds = formatter.format(d);
				effectiveDates.add(ds);
			}
			
		}
		catch (final Exception e)
		{
			
		}
		
		if (effectiveDates != null)
		{
			ListDialog.show(this, requestEffectiveDate,
					this.getString(R.string.select_effective_date),
					effectiveDates, selectedIndex);
		}
		
		// Returning false leaves the touch for the view's own handling as well.
		return false;
	}
	
}
