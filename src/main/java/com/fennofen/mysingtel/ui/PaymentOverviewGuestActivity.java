/*
 * Guest payment form where the user enters account number and amount rows, sees a running total
 * and submits them for payment. addAccountRow inflates rows into paymentOverviewLayout, and every
 * other routine reads the entered data back by walking that layout's children, so the layout holds
 * the only copy of the input. The proceed button validates the rows, joins them into
 * comma-separated lists kept in fields, checks the total against a cap and starts
 * PaymentSubmitTask. Dialog request codes tie the later steps together: 1 is the overpayment
 * warning, 3 removes a row, 4 is the transaction disclaimer that reuses the stored lists for
 * GuestPaymentTask, and 5 offers to install the browser.
 */
package com.fennofen.mysingtel.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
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
import java.util.Iterator;

public class PaymentOverviewGuestActivity extends BaseActivity
  implements View.OnClickListener, DialogResultListener
{
  private LinearLayout paymentOverviewLayout;
  private Button addAccountButton;
  private Button proceedButton;
  private TextView accntNumLabel;
  private TextView amountLabel;
  private TextView totalLabel;
  private TextView totalAmountView;
  private TextView descView;
  private TextView titleView;
  /**
   * Cap on rows, checked only when the add button is pressed; the check runs before adding, so the
   * count can reach exactly 5.
   */
  private int maxAccounts = 5;
  private DecimalFormat amountFormat;
  /**
   * These lists are filled by the proceed handler and read again when the disclaimer (request code
   * 4) is accepted, so they must stay unchanged between the two.
   */
  private String accntNumList = "";
  private String accntNameList = "";
  private String paymentAmtList = "";
  private Typeface typeface;
  /**
   * Upper bound in dollars for the summed total; a total equal to the cap is still accepted
   * because the check uses <=.
   */
  private double maxTotalAmount = 1000.0D;
  /**
   * Tag counter for rows. It starts at -1 so the first row gets tag 0, and it only ever increases,
   * so tags stay unique after deletions and are never renumbered.
   */
  private int childIndex = -1;
  /**
   * Tag of the row that the delete confirmation (request code 3) removes.
   */
  int deleteIndex = -1;
  /**
   * amountEdit, accntNumEdit, accountRow and closeIcon point at the most recently added row only;
   * code that needs every row walks the layout instead.
   */
  EditText amountEdit;
  private EditText accntNumEdit;
  private LinearLayout accountRow;
  private ImageView closeIcon;
  /**
   * Accepts up to five integer digits, then optionally a dot and up to two decimals: "12345.67",
   * "12." and ".5" match, while "123456" and "1.234" do not; the empty string also matches.
   */
  final String amountPattern = "^([0-9]{1,5}+)?(\\.([0-9]{1,2})?)?$";
  InputFilter amountFilter = new AmountPatternFilter(this);

  /**
   * Inflates one account row, attaches its amount filter, text watcher and close listener, tags it
   * and appends it to the layout.
   */
  private void addAccountRow() {
    this.accountRow = ((LinearLayout)getLayoutInflater().inflate(R.layout.row_add_account, null));
    this.accntNumEdit = ((EditText)this.accountRow.findViewById(R.id.edit_accnt_num));
    this.amountEdit = ((EditText)this.accountRow.findViewById(R.id.edit_amount));
    Log.d("TAG", "text edit amt : " + this.amountEdit.getText());
    this.amountEdit.setFilters(new InputFilter[] { this.amountFilter });
    this.amountEdit.addTextChangedListener(new AmountTextWatcher(this, (byte) 0));

    this.closeIcon = ((ImageView)this.accountRow.findViewById(R.id.ic_close));
    Log.d("TAG", "payOverviewLinLayout.getChildCount() : " + this.paymentOverviewLayout.getChildCount());
    this.closeIcon.setOnClickListener(new CloseIconClickListener(this));

    Log.d("TAG", "text edit amt : " + this.amountEdit.getText());

    this.accntNumEdit.setTypeface(this.typeface);
    this.amountEdit.setTypeface(this.typeface);

    // The counter is increased before tagging, so the row and its close icon carry the same tag,
    // which the delete handler relies on to find the row.
    this.childIndex += 1;
    Log.d("TAG", "childIndex : " + this.childIndex);
    this.accountRow.setTag(Integer.valueOf(this.childIndex));
    this.paymentOverviewLayout.addView(this.accountRow);
    this.closeIcon.setTag(Integer.valueOf(this.childIndex));
    Log.d("TAG", "imageClose tag : " + this.closeIcon.getTag());
    // At two rows every close icon is shown so either row can be removed. A lone row is left as
    // inflated. Beyond two, only the new icon needs showing because the others were already made
    // visible.
    if (this.paymentOverviewLayout.getChildCount() == 2) {
      Log.d("TAG", "make visible");
      showCloseIcons();
    } else if (this.paymentOverviewLayout.getChildCount() != 1) {
      Log.d("TAG", "not equal to 1");
      this.closeIcon.setVisibility(View.VISIBLE);
    }
  }

  // Usable only when installed, enabled and at major version 36 or later.
  private boolean isPackageUsable(String targetPackage) {
    boolean flag;
    PackageManager pm = getPackageManager();
    PackageInfo info = null;
    try
    {
      info = pm.getPackageInfo(targetPackage, PackageManager.GET_ACTIVITIES);
      ApplicationInfo inf = pm.getApplicationInfo(targetPackage, 0);
      // Example: a versionName of "36.0.1" splits to "36", passes the check and the result is the
      // enabled flag, while "35.2" gives false. A non-numeric first segment or a null versionName
      // throws and falls to the general catch, which also returns false.
      String[] split = info.versionName.split("\\.");
      Log.d("TAG", "int version : " + Integer.parseInt(split[0]));

      if (Integer.parseInt(split[0]) < 36)
        flag = false;
      else {
        flag = inf.enabled;
      }
    } catch (PackageManager.NameNotFoundException e1) {
      flag = false;
    } catch (Exception e1) {
      e1.printStackTrace();
      flag = false;
    }

    return flag;
  }

  // Joins the parameters as name=value pairs separated by '&'; null when there are none.
  private static String buildPaymentParams(EZOnePay onePay)
  {
    // Every parameter but the last gets a trailing '&' and the last is appended bare, so a=1 and
    // b=2 give "a=1&b=2" with no dangling separator.
    String query = "";for (int index = 0; index < onePay.getParameters().size() - 1; ++index)
    {
      OnePayParameters parameter = (OnePayParameters)onePay.getParameters().get(index);

      query = new StringBuilder(String.valueOf(query)).append(parameter.getParameterName()).append("=").append(parameter.getParameterValue()).append("&").toString();
    }

    if (onePay.getParameters().size() > 0) {
      OnePayParameters parameter = (OnePayParameters)onePay.getParameters().get(onePay.getParameters().size() - 1);
      query = new StringBuilder(String.valueOf(query)).append(parameter.getParameterName()).append("=").append(parameter.getParameterValue()).toString();
    } else {
      query = null;
    }

    return query;
  }

  private void showCloseIcons()
  {
    for (int i = 0; i < this.paymentOverviewLayout.getChildCount(); ++i) {
      LinearLayout addedLayout = (LinearLayout)this.paymentOverviewLayout.getChildAt(i);

      ImageView view = (ImageView)addedLayout.findViewById(R.id.ic_close);
      view.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Recomputes the sum from every row's amount field and writes it to the total view.
   */
  final void updateTotal() {
    double total = 0.0D;
    for (int i = 0; i < this.paymentOverviewLayout.getChildCount(); ++i) {
      LinearLayout containerLayout = (LinearLayout)this.paymentOverviewLayout.getChildAt(i);

      EditText amountEditText = (EditText)containerLayout.findViewById(R.id.edit_amount);
      Log.d("TAG", "amountEditText.getText().toString() : " + amountEditText.getText().toString());
      // A leading dot becomes a leading zero and the cursor moves to the end, so ".5" turns into
      // "0.5" inside the field the user is typing in.
      if (amountEditText.getText().toString().startsWith(".")) {
        amountEditText.setText("0" + amountEditText.getText().toString());
        amountEditText.setSelection(amountEditText.getText().length());
      }
      // Empty fields add nothing and unparsable text is skipped silently. Example: "12.5" and
      // "0.5" give 13.0.
      if (amountEditText.getText().toString().length() != 0) {
        try {
          total += Double.parseDouble(amountEditText.getText().toString());
        } catch (Exception ignored) {
        }
      }
    }
    // amountFormat groups thousands, so 1234.5 is shown as "S$ 1,234.50". The proceed handler
    // strips the commas and the prefix to parse this text back into a number.
    this.totalAmountView.setText("S$ " + this.amountFormat.format(total));
  }

  private void hideCloseIcons() {
    for (int i = 0; i < this.paymentOverviewLayout.getChildCount(); ++i) {
      LinearLayout addedLayout = (LinearLayout)this.paymentOverviewLayout.getChildAt(i);

      ImageView view = (ImageView)addedLayout.findViewById(R.id.ic_close);
      view.setVisibility(View.GONE);
    }
  }

  /**
   * Checks rows from top to bottom and shows one message for the first problem found, in this
   * order: both fields empty, amount empty, account empty, account shorter than 7 characters,
   * amount below 1 (for example "0.99"). Once a row fails, later rows are not checked. The add and
   * proceed buttons both call this, so a new row can only be added while all existing rows are
   * valid.
   */
  private boolean validateAccountRows() {
    boolean flag = false;
    int i = 0;
    for (; i < this.paymentOverviewLayout.getChildCount(); ++i) {
      LinearLayout containerLayout = (LinearLayout)this.paymentOverviewLayout.getChildAt(i);

      EditText amountEditText = (EditText)containerLayout.findViewById(R.id.edit_amount);
      EditText accntEditText = (EditText)containerLayout.findViewById(R.id.edit_accnt_num);
      if ((amountEditText.getText().length() == 0) && (accntEditText.getText().length() == 0)) {
        MessageDialog.show(this, getString(R.string.amt_and_accnt_missing));
        break;
      }if (amountEditText.getText().length() == 0) {
        MessageDialog.show(this, getString(R.string.invalid_amt));
        break;
      }if (accntEditText.getText().length() == 0) {
        MessageDialog.show(this, getString(R.string.accnt_missing));
        break;
      }if (accntEditText.getText().length() < 7) {
        MessageDialog.show(this, getString(R.string.invalid_accnt_num));
        break;
      }if ((amountEditText.getText().length() != 0) && (Double.parseDouble(amountEditText.getText().toString()) < 1.0D))
      {
        MessageDialog.show(this, getString(R.string.invalid_amt));
        break;
      }
    }

    // Valid only when every row passed without breaking out of the loop.
    if (i >= this.paymentOverviewLayout.getChildCount()) {
      flag = true;
    }

    Log.d("TAG", "flag : " + flag);
    return flag;
  }

  /**
   * Opens the payment URL in the browser package named here, with the parameters as its query
   * string. It then finishes, so going back does not return to this form.
   */
  public final void openOnePayInChrome(EZOnePay onePay) {
    if (isPackageUsable("com.android.chrome")) {
      Intent i = new Intent(Intent.ACTION_VIEW);
      i.setData(Uri.parse(new StringBuilder(String.valueOf(onePay.getUrl())).append("?").append(buildPaymentParams(onePay)).toString()));
      i.setPackage("com.android.chrome");
      startActivity(i);
      finish();
    } else {
      // Otherwise asks the user to install the browser. Accepting returns request code 5.
      MessageDialog.show(this, 5, getString(R.string.chrome_request), getString(R.string.proceed), getString(R.string.cancel));
    }
  }

  /**
   * Scans the account results in order and stops at the first entry that is either inactive or
   * overpaid, so whichever of the two comes first decides the dialog.
   */
  public final void showAccountDialog(EZPayAccount resp) {
    int flag = 0;
    boolean selectedCase = false;
    Iterator iterator = resp.getAccountInfoList().iterator();
    while (iterator.hasNext()) {
      ValidateAccountInfo validObject = (ValidateAccountInfo)iterator.next();

      if (!validObject.isServiceActive()) {
        selectedCase = true;
        break;
      }

      if (validObject.isOverPayment()) {
        selectedCase = false;
        flag = 1;
        break;
      }
    }

    // An inactive service shows the message alone and goes no further. An overpayment shows it
    // with proceed and cancel under request code 1, and OK there leads on to the disclaimer.
    // Otherwise the disclaimer (request code 4) is shown directly.
    if (selectedCase)
      MessageDialog.showLeftAligned(this, resp.getMessage());
    else if (flag != 0)
      MessageDialog.showLeftAligned(this, 1, resp.getMessage(), getString(R.string.proceed), getString(R.string.cancel));
    else
      MessageDialog.show(this, 4, getString(R.string.pay_transaction_disclaimer), getString(R.string.proceed), getString(R.string.cancel));
  }

  /**
   * Dispatches on the request code. Each branch acts only when the dialog returned OK, so a cancel
   * does nothing.
   */
  @Override
  public final void onDialogResult(int requestCode, int result, Intent data)
  {
    if ((requestCode == 1) && (result == RESULT_OK)) {
      MessageDialog.show(this, 4, getString(R.string.pay_transaction_disclaimer), getString(R.string.proceed), getString(R.string.cancel));
    }
    if ((requestCode == 3) && (result == RESULT_OK)) {
      Log.d("TAG", "del accnt");
      Log.d("TAG", "index : " + this.deleteIndex);
      // The row and its close icon share one tag. The search checks a view before its children, so
      // the row itself is found first.
      LinearLayout deleteRow = (LinearLayout)this.paymentOverviewLayout.findViewWithTag(Integer.valueOf(this.deleteIndex));

      LinearLayout parent = (LinearLayout)deleteRow.getParent();
      parent.removeView(deleteRow);

      // Total and icon visibility are refreshed after removal, and the remaining rows keep their
      // existing tags.
      updateTotal();
      if (this.paymentOverviewLayout.getChildCount() == 1) {
        Log.d("TAG", "disable view");
        hideCloseIcons();
      }
      // Only logs the tags that are left.
      for (int i = 0; i < this.paymentOverviewLayout.getChildCount(); ++i) {
        LinearLayout reorderRow = (LinearLayout)this.paymentOverviewLayout.getChildAt(i);
        ImageView v = (ImageView)reorderRow.findViewById(R.id.ic_close);
        Log.d("TAG", "view.gettag : " + v.getTag());
      }
    }

    if ((requestCode == 4) && (result == RESULT_OK)) {
      // Sends the lists built by the most recent proceed press.
      new GuestPaymentTask(this, this).execute(new String[] { this.accntNumList, this.accntNameList, this.paymentAmtList });
    }

    if ((requestCode == 5) && (result == RESULT_OK))
      try {
        // Tries the market: link first. If no app can handle it, startActivity throws and the web
        // store page is opened instead.
        Intent gotoPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.android.chrome"));
        startActivity(gotoPlayStore);
      }
      catch (ActivityNotFoundException e)
      {
        Intent gotoPlayStoreVer = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.android.chrome"));
        startActivity(gotoPlayStoreVer);
      }
  }

  @Override
  public void onClick(View v)
  {
    // A row is added only when all current rows are valid and there are fewer than maxAccounts
    // rows.
    if (v == this.addAccountButton) {
      if (validateAccountRows()) {
        if (this.paymentOverviewLayout.getChildCount() < this.maxAccounts)
          addAccountRow();
        else
          MessageDialog.show(this, getString(R.string.max_accouns));
      }
    }
    else if (v == this.proceedButton) {
      // The total is read from the displayed text, so it reflects the last updateTotal call.
      String totalEdit = this.totalAmountView.getText().toString();
      if (validateAccountRows()) {
        // Resetting the lists keeps repeated presses from appending to earlier values.
        this.accntNumList = "";
        this.accntNameList = "";
        this.paymentAmtList = "";

        // All rows but the last get a trailing comma, and the last row is appended without one.
        // Example: rows ("1234567", "10") and ("7654321", "5.5") give accntNumList
        // "1234567,7654321", accntNameList "'',''" and paymentAmtList "10,5.5".
        for (int j = 0; j < this.paymentOverviewLayout.getChildCount() - 1; ++j) {
          LinearLayout containerLayout = (LinearLayout)this.paymentOverviewLayout.getChildAt(j);

          EditText amountEditText = (EditText)containerLayout.findViewById(R.id.edit_amount);
          EditText accntEditText = (EditText)containerLayout.findViewById(R.id.edit_accnt_num);

          this.accntNumList = new StringBuilder(String.valueOf(this.accntNumList)).append(accntEditText.getText().toString()).append(",").toString();

          this.accntNameList = new StringBuilder(String.valueOf(this.accntNameList)).append("'',").toString();
          this.paymentAmtList = new StringBuilder(String.valueOf(this.paymentAmtList)).append(amountEditText.getText().toString()).append(",").toString();
        }

        if (this.paymentOverviewLayout.getChildCount() > 0) {
          LinearLayout containerLayout1 = (LinearLayout)this.paymentOverviewLayout.getChildAt(this.paymentOverviewLayout.getChildCount() - 1);

          EditText amountEditText1 = (EditText)containerLayout1.findViewById(R.id.edit_amount);
          EditText accntEditText1 = (EditText)containerLayout1.findViewById(R.id.edit_accnt_num);

          this.accntNumList = new StringBuilder(String.valueOf(this.accntNumList)).append(accntEditText1.getText().toString()).toString();

          this.accntNameList = new StringBuilder(String.valueOf(this.accntNameList)).append("''").toString();
          this.paymentAmtList = new StringBuilder(String.valueOf(this.paymentAmtList)).append(amountEditText1.getText().toString()).toString();
        }

        Log.d("TAG", "accntNumList : " + this.accntNumList);
        Log.d("TAG", "accntNameList : " + this.accntNameList);
        Log.d("TAG", "paymentAmtList : " + this.paymentAmtList);
        // "S$ 1,234.50" becomes "1234.50", which is above the 1000.0 cap, so the limit message is
        // shown instead of submitting.
        Double amt = Double.valueOf(Double.parseDouble(totalEdit.replaceAll(",", "").replace("S$ ", "")));
        if (amt.doubleValue() <= this.maxTotalAmount)
          new PaymentSubmitTask(this, this).execute(new String[] { this.accntNumList, this.accntNameList, this.paymentAmtList, "" });
        else
          MessageDialog.show(this, getString(R.string.total_amt_exceeds));
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);

    // Resize mode shrinks the window when the keyboard opens instead of letting the keyboard cover
    // the lower part of the form.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    // finish() only marks the activity to close, so the rest of onCreate still runs.
    if (savedInstanceState != null) {
      finish();
    }
    setContentView(R.layout.activity_payment_overview_guest);

    this.typeface = AppConfig.getRegularTypeface();

    this.paymentOverviewLayout = ((LinearLayout)findViewById(R.id.lin_layout_payment_overview));

    this.addAccountButton = ((Button)findViewById(R.id.button_add_accnt));
    this.proceedButton = ((Button)findViewById(R.id.button_proceed_to_payment));
    this.accntNumLabel = ((TextView)findViewById(R.id.textview_accnt_num));
    this.amountLabel = ((TextView)findViewById(R.id.textview_amount));
    this.totalLabel = ((TextView)findViewById(R.id.textview_total));
    this.totalAmountView = ((TextView)findViewById(R.id.textview_total_amount));
    this.descView = ((TextView)findViewById(R.id.textview_payment_overview_desc));

    this.addAccountButton.setTypeface(this.typeface);
    this.proceedButton.setTypeface(this.typeface);

    this.accntNumLabel.setTypeface(this.typeface, Typeface.BOLD);
    this.amountLabel.setTypeface(this.typeface, Typeface.BOLD);
    this.totalLabel.setTypeface(this.typeface, Typeface.BOLD);
    this.totalAmountView.setTypeface(this.typeface, Typeface.BOLD);

    this.descView.setTypeface(this.typeface);
    this.descView.setText(getString(R.string.pay_overview_desc));

    this.addAccountButton.setOnClickListener(this);
    this.proceedButton.setOnClickListener(this);

    InputMethodManager inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

    inputManager.hideSoftInputFromWindow(this.paymentOverviewLayout.getWindowToken(), 0);
    // updateTotal formats the total with this pattern.
    this.amountFormat = new DecimalFormat("##,##0.00");

    // Needs paymentOverviewLayout and typeface set above, because the row is added to that layout
    // and styled with that font.
    addAccountRow();

    this.titleView = ((TextView)findViewById(R.id.textview_title));
    this.titleView.setText(getString(R.string.payment_overview));
    this.titleView.setTypeface(this.typeface);
  }
}
