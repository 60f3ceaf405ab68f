/*
 * Shows one payment-history record passed as "pay_history": its entries in a list, two header
 * values and a formatted total. The total comes from the record's reference string: commas are
 * removed, the rest is parsed as a double and formatted with grouping and two decimals. An empty
 * or unparsable reference leaves the total at 0, so the screen shows "S$ 0.00".
 */
package com.fennofen.mysingtel.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.PaymentHistory;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.ui.adapter.PaymentHistoryAdapter;

import java.text.DecimalFormat;

public class PaymentHistoryActivity extends BaseActivity {
    private PaymentHistory paymentHistory;

    private TextView titleView;
    private Typeface typeface;
    private ListView historyList;
    private PaymentHistoryAdapter historyAdapter;
    private TextView accountNumberText;
    private TextView amountText;
    private TextView totalLabel;
    private TextView totalAmountText;
    private TextView dateText;
    private TextView merchantIdText;
    private TextView merchantIdValue;
    private DecimalFormat amountFormat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Pans the window instead of resizing it when the soft keyboard opens, so the list layout
        // keeps its size.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        if (savedInstanceState != null) {
            finish();
        }

        setContentView(R.layout.activity_payment_history_details);

        Intent i = getIntent();
        paymentHistory = i.getParcelableExtra("pay_history");

        typeface = AppConfig.getTypeface();
        accountNumberText = (TextView) findViewById(R.id.textview_accnt_num);
        amountText = (TextView) findViewById(R.id.textview_amount);
        totalLabel = (TextView) findViewById(R.id.textview_total);
        totalAmountText = (TextView) findViewById(R.id.textview_total_amount);
        dateText = (TextView) findViewById(R.id.textview_date);
        merchantIdText = (TextView) findViewById(R.id.textview_merchant_id);
        merchantIdValue = (TextView) findViewById(R.id.merchant_id);

        accountNumberText.setTypeface(typeface, Typeface.BOLD);
        amountText.setTypeface(typeface, Typeface.BOLD);
        totalLabel.setTypeface(typeface, Typeface.BOLD);
        totalAmountText.setTypeface(typeface, Typeface.BOLD);
        dateText.setTypeface(typeface, Typeface.BOLD);
        merchantIdText.setTypeface(typeface, Typeface.BOLD);
        merchantIdValue.setTypeface(typeface);

        historyList = (ListView) findViewById(R.id.listview_payment_history);

        // The list adapter receives the record's entries directly.
        historyAdapter = new PaymentHistoryAdapter(this, paymentHistory.getEntries());

        historyList.setAdapter(historyAdapter);

        titleView = (TextView) findViewById(R.id.textview_title);
        titleView.setText(getString(R.string.payment_history));
        titleView.setTypeface(typeface);

        // Groups thousands and always shows two decimals, e.g. 1234.5 becomes "1,234.50" and 0
        // becomes "0.00".
        amountFormat = new DecimalFormat("##,##0.00");
        dateText.setText(paymentHistory.getAmount());
        merchantIdValue.setText(paymentHistory.getCurrency());
        double totalAmount = 0.0;
        String totalText = paymentHistory.getReference();
        // An empty reference skips parsing and keeps the total at 0.0.
        if(totalText.length() != 0){
            try{
                // Commas are removed because parseDouble does not accept grouping separators, e.g.
                // "1,234.50" becomes "1234.50", which parses to 1234.5.
                String plainTotal = totalText.replaceAll(",", "");
                Log.d("TAG","str : " +plainTotal);
                totalAmount = Double.parseDouble(plainTotal);
            } catch(Exception ex){
                ex.printStackTrace();
            }
        }
        totalAmountText.setText("S$ " + amountFormat.format(totalAmount));
    }
}
