package com.fennofen.mysingtel.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.BillSummary;
import com.fennofen.mysingtel.domain.EZOnePay;
import com.fennofen.mysingtel.domain.EZPayAccount;
import com.fennofen.mysingtel.domain.OnePayParameters;
import com.fennofen.mysingtel.domain.ValidateAccountInfo;
import com.fennofen.mysingtel.tasks.GuestPaymentTask;
import com.fennofen.mysingtel.tasks.PaymentSubmitTask;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PaymentOverviewActivity extends BaseActivity implements
		OnClickListener, DialogResultListener {

	private TextView accountNumLabel;
	private TextView amountLabel;
	private Button proceedButton;
	private TextView totalLabel;
	private TextView totalAmountView;
	private LinearLayout rowView;
	private TextView accountNumView;
	private TextView accountNameView;
	private TextView amountEditText;
	private ArrayList accountList;
	private LinearLayout rowContainer;

	// List of account Numbers, Names and Amounts
	private String accountNumList = "";
	private String accountNameList = "";
	private String paymentAmountList = "";
	private double maxTotal = 1000.00;
	private DecimalFormat amountFormat;
	private TextView descriptionView;
	private Typeface typeface;
	private TextView titleView;

	/*
	 * Populate Tab's Rows. On Activity init , rows are created for each account
	 * with text filter for amount & text change listener. Accounts with amount
	 * less than 0 are set as zero.
	 */
	private void populateRows() {
		for (BillSummary ba : (ArrayList<BillSummary>) accountList) {
			rowView = (LinearLayout) getLayoutInflater().inflate(
					R.layout.row_payment_overview, null);
			accountNumView = (TextView) rowView
					.findViewById(R.id.textview_accnt_number);
			accountNameView = (TextView) rowView
					.findViewById(R.id.textview_accnt_name);
			amountEditText = (EditText) rowView.findViewById(R.id.edit_amount);

			accountNumView.setTypeface(typeface);
			accountNameView.setTypeface(typeface);
			amountEditText.setTypeface(typeface);

			accountNumView.setText(ba.getAccountNumber());
			accountNameView.setText(ba.getAccountName());
			String amount = ba.getBalanceAmount().replaceAll(",", "");
			try {
				if (Double.parseDouble(amount) < 0) {
					amount = "0.00";
					amountEditText.setText(amount);
				} else {
					if (amount.startsWith("."))
						amount = "0" + amount;
					amountEditText.setText(amount);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			rowContainer.addView(rowView);

			/*
			 * 5-digit and 2-decimal amount text input filter
			 */
			amountEditText.setFilters(new InputFilter[] { amountFilter });
			amountEditText.addTextChangedListener(new AmountTextWatcher());
		}
		// For loop ends
		updateTotal();

		/*
		 * Set focus on proceed to payment
		 */
		if (proceedButton.requestFocus()) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(proceedButton,
					InputMethodManager.SHOW_IMPLICIT);
		}

	}

	/*
	 * Text Regex for Amount filter i.e 5-digits & 2decimals
	 */
	final String pattern = "^([0-9]{1,5}+)?(\\.([0-9]{1,2})?)?$";

	InputFilter amountFilter = new AmountInputFilter(this);

	/*
	 * Text watcher for amount edit field. When a text changes this listener
	 * triggers update total amount method.
	 */
	private class AmountTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			updateTotal();
		}
	}

	/*
	 * Method to check for Chrome browser installed and its version. Returns
	 * true for an installed, enabled browser with version 36 or newer
	 */
	private boolean isPackageUsable(String packageName) {

		/*
		 * returned if chrome browser is not enabled or if installed version is
		 * older than required
		 */
		boolean deviceSupported = false;
		PackageManager pm = getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);

			/*
			 * Get application version
			 */
			String[] version = pi.versionName.split("\\.");
			Log.d("TAG", "int version : " + Integer.parseInt(version[0]));

			/*
			 * If version is >= 36 , deviceSupported follows the enabled state.
			 */
			if (Integer.parseInt(version[0]) >= 36) {
				deviceSupported = ai.enabled;
			}

		} catch (PackageManager.NameNotFoundException e) {
			deviceSupported = false;
		} catch (Exception e) {
			e.printStackTrace();
			deviceSupported = false;
		}
		return deviceSupported;

	}

	/*
	 * Returns the query parameters of the response joined with '&', or null
	 * when there are no parameters.
	 */
	private static String buildQueryString(EZOnePay onePay) {
		String queryParams = null;
		String locString = "";
		int totalParams = onePay.getParameters().size();
		int pos = 0;
		while (pos < totalParams - 1) {
			OnePayParameters param = (OnePayParameters) onePay.getParameters().get(pos);
			locString += param.getParameterName() + "=" + param.getParameterValue() + "&";
			pos++;
		}
		if (onePay.getParameters().size() > 0) {
			OnePayParameters para = (OnePayParameters) onePay.getParameters().get(
					totalParams - 1);
			queryParams = locString + para.getParameterName() + "=" + para.getParameterValue();
		}
		return queryParams;
	}

	/*
	 * Method launches chrome browser for payment, if installed & valid. If
	 * installed ,launch with the payment url and its query parameters. If
	 * not installed, prompt user with dialog to proceed to install Chrome
	 * from play store.
	 */
	public final void launchChromePayment(EZOnePay onePay) {

		/*
		 * IF Chrome browser is installed and valid version
		 */
		if (isPackageUsable("com.android.chrome")) {

			Intent viewIntent = new Intent(Intent.ACTION_VIEW);
			viewIntent.setData(Uri.parse(onePay.getUrl() + "?"+  buildQueryString(onePay)));
			viewIntent.setPackage("com.android.chrome");
			startActivity(viewIntent);
			finish();

			/*
			 * Chrome not installed ,invoke Chrome browser dialog to launch play
			 * store
			 */
		} else {
			MessageDialog.show(this, 5,
					getString(R.string.chrome_request),
					getString(R.string.proceed), getString(R.string.cancel));
		}
	}

	/*
	 * Proceed to payment. Shows the account message if any account cannot be
	 * paid, a confirmation with the account message if an account needs
	 * confirmation, and otherwise the payment disclaimer.
	 */
	public final void showProceedDialog(EZPayAccount payAccount) {

		ArrayList<ValidateAccountInfo> list = payAccount.getAccountInfoList();
		String message = getString(R.string.pay_more_msg);
		boolean singlePOB = false;
		boolean multiPOB = false;
		/*
		 * The first account that is not payable or needs confirmation decides
		 * which dialog is shown
		 */
		for (ValidateAccountInfo pob : list) {
			if (pob.isServiceActive() == false) {
				multiPOB = true;
				break;
			}
			if (pob.isOverPayment()) {
				singlePOB = true;
				break;
			}
		}
		if (multiPOB) {
			MessageDialog.showLeftAligned(this,
					payAccount.getMessage());
		} else if (singlePOB) {
			MessageDialog
					.showLeftAligned(this, 1,
							payAccount.getMessage(),
							getString(R.string.proceed),
							getString(R.string.cancel));
		} else {
			MessageDialog.show(this, 3,
					getString(R.string.pay_transaction_disclaimer),
					getString(R.string.proceed), getString(R.string.cancel));
		}

	}

	/*
	 * Update Total amount. On every amount edit change, this method will be
	 * called. Empty amount fields are skipped. Total amount will be displayed
	 * as S$ amount format.
	 */
	final void updateTotal() {
		double total = 0;
		for (int i = 0; i < rowContainer.getChildCount(); i++) {
			LinearLayout v = (LinearLayout) rowContainer.getChildAt(i);
			EditText amountField = (EditText) v.findViewById(R.id.edit_amount);
			String str = amountField.getText().toString();
			if (str.startsWith(".")) {
				str = "0" + str;
				amountField.setText(str);
				amountField.setSelection(amountField.getText().length());
			}
			if (str.length() != 0) {
				try {
					str = str.replaceAll(",", "");
					Log.d("TAG", "str : " + str);
					total += Double.parseDouble(str);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		totalAmountView.setText("S$ " + amountFormat.format(total));
	}

	/*
	 * Build accountLists. On button pressed ,method is called for creating lists
	 * for all account & amount. All Strings are built and joined by a comma as
	 * the delimiter.
	 */
	private boolean buildAccountLists() {
		accountNumList = "";
		accountNameList = "";
		paymentAmountList = "";
		for (int i = 0; i < rowContainer.getChildCount() - 1; i++) {
			LinearLayout v = (LinearLayout) rowContainer.getChildAt(i);
			EditText et = (EditText) v.findViewById(R.id.edit_amount);
			TextView accNum = (TextView) v
					.findViewById(R.id.textview_accnt_number);
			TextView accName = (TextView) v
					.findViewById(R.id.textview_accnt_name);

			accountNumList += accNum.getText().toString() + ",";
			accountNameList += "'" + accName.getText().toString() + "'" + ",";
			String amount = et.getText().toString().replaceAll(",", "");
			paymentAmountList += amount + ",";

		}
		// for loop ends

		if (rowContainer.getChildCount() > 0) {
			LinearLayout v = (LinearLayout) rowContainer.getChildAt(rowContainer.getChildCount()-1);
			EditText et = (EditText)v.findViewById(R.id.edit_amount);
			TextView accNum = (TextView)v.findViewById(R.id.textview_accnt_number);
			TextView accName = (TextView)v.findViewById(R.id.textview_accnt_name);
			accountNumList +=   accNum.getText().toString();
			accountNameList +=   "'" + accName.getText().toString() + "'";
			String amount = et.getText().toString().replaceAll(",", "");
			paymentAmountList +=  amount;
		}

		Log.d("TAG", "accntNumList : " + accountNumList);
		Log.d("TAG", "accntNameList : " + accountNameList);
		Log.d("TAG", "paymentAmtList : " + paymentAmountList);
		return true;
	}

	/*
	 * Implementation of dialog button press. Request 1 confirms the account
	 * message and shows the disclaimer, request 3 confirms the disclaimer and
	 * starts the payment, request 5 opens the Play Store page of Chrome.
	 */
	@Override
	public final void onDialogResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			MessageDialog.show(this, 3,
					getString(R.string.pay_transaction_disclaimer),
					getString(R.string.proceed), getString(R.string.cancel));
		}
		/*
		 * If user click ok after payment transaction confirmation dialog,
		 * launch onepay page
		 */
		if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
			new GuestPaymentTask(this, this).execute(
					accountNumList, accountNameList, paymentAmountList);
		}

		if (requestCode == 5
				&& resultCode == Activity.RESULT_OK) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=com.android.chrome")));
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id=com.android.chrome")));
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == proceedButton) {
			String totalAmount = totalAmountView.getText().toString();
			boolean flag = true;
			for (int i = 0; i < rowContainer.getChildCount(); i++) {
				LinearLayout view = (LinearLayout) rowContainer.getChildAt(i);
				EditText amountField = (EditText) view
						.findViewById(R.id.edit_amount);
				if (amountField.getText().length() == 0) {

					MessageDialog.show(this, getString(R.string.invalid_amt));
					flag = false;
					break;
				} else {
					if (amountField.getText().length() != 0
							&& Double.parseDouble(amountField.getText()
									.toString().replaceAll(",", "")) < 1) {
						MessageDialog.show(this,
								getString(R.string.invalid_amt));
						flag = false;
						break;
					}
				}
			}
			Log.d("TAG", "flag : " + flag);

			/*
			 * Validation of maximum amount (which is $1000) and initialize
			 * asynctask call
			 */
			if (flag) {
				buildAccountLists();
				Double amount = Double.valueOf(Double.parseDouble(totalAmount.replaceAll(",", "").replace("S$ ", "")));
				if (amount <= maxTotal) {					
					new PaymentSubmitTask(this, this).execute(
							accountNumList, accountNameList, paymentAmountList, AppConfig.sessionId);
				} else {
					MessageDialog.show(this,
							getString(R.string.total_amt_exceeds));
				}
			}
		}
	}

	/*
	 * This method is called only once when the activity is first created
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		if (savedInstanceState != null) {
			finish();
		}
		setContentView(R.layout.activity_payment_overview);
		accountList = getIntent().getParcelableArrayListExtra("checked_bill_accounts");
		typeface = AppConfig.getTypeface();
		accountNumLabel = (TextView) findViewById(R.id.textview_accnt_num);
		amountLabel = (TextView) findViewById(R.id.textview_amount);
		proceedButton = (Button) findViewById(R.id.button_proceed_to_payment);
		totalLabel = (TextView) findViewById(R.id.textview_total);
		totalAmountView = (TextView) findViewById(R.id.textview_total_amount);
		descriptionView = (TextView) findViewById(R.id.textview_payment_overview_desc);

		accountNumLabel.setTypeface(typeface, Typeface.BOLD);
		amountLabel.setTypeface(typeface, Typeface.BOLD);
		proceedButton.setTypeface(typeface);
		totalLabel.setTypeface(typeface, Typeface.BOLD);
		totalAmountView.setTypeface(typeface, Typeface.BOLD);
		descriptionView.setTypeface(typeface);
		descriptionView.setText(getString(R.string.pay_overview_desc));

		proceedButton.setOnClickListener(this);
		rowContainer = (LinearLayout) findViewById(R.id.lin_payment_overview);
		amountFormat = new DecimalFormat("##,##0.00");

		/*
		 * Populating details grid
		 */
		populateRows();

		titleView = (TextView) findViewById(R.id.textview_title);
		titleView.setText(getString(R.string.payment_overview));
		titleView.setTypeface(typeface);
	}

}
