/*
 * Shows the result of a payment from an EZOnePayEnd passed as "one_pay_end": its title, its items
 * in a list and its total prefixed with "S$ ". Close opens a message dialog with request code 1.
 * When that dialog comes back cancelled, the user is sent to the main screen if any profile is
 * active or has a line count of 2, or if the session holds an account. Otherwise they go to login,
 * with a login-from-payment flag set in AppConfig first.
 */
package com.fennofen.mysingtel.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.data.session.SessionManager;
import com.fennofen.mysingtel.domain.EZOnePayEnd;
import com.fennofen.mysingtel.domain.Profile;
import com.fennofen.mysingtel.domain.UserSession;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.ui.adapter.PaymentItemAdapter;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;

import java.util.ArrayList;

public class PaymentConfirmationActivity extends BaseActivity implements View.OnClickListener, DialogResultListener {
    private EZOnePayEnd onePayEnd;

    private TextView titleView;
    /**
     * Raw list of Profile objects taken from AppConfig; each element is cast back to Profile in
     * onDialogResult.
     */
    private ArrayList profiles;
    private Typeface typeface;
    private ListView itemsList;
    private PaymentItemAdapter itemsAdapter;
    private TextView accountNumberText;
    private TextView amountText;
    private Button closeButton;
    private TextView totalLabel;
    private TextView totalAmountText;
    private TextView confirmTitleText;

    private void openMainScreen() {
        Intent i = new Intent(this, MainActivity.class);
        // REORDER_TO_FRONT brings an existing main screen forward instead of stacking a new one
        // when it is already in the task.
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(i);
    }

    @Override
    public final void onDialogResult(int requestCode, int resultCode, Intent data) {
        // Only a cancelled result of the close dialog triggers navigation; any other result leaves
        // the user on this screen.
        if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            Log.d("TAG","amazing");
            boolean hasActiveProfile = false;
            if (profiles != null) {
                // Stops at the first qualifying profile; a null or empty list falls through to the
                // session check.
                for (Object element : profiles) {

                    Profile profile = (Profile) element;
                    if (profile.isActive() ||
                            profile.getLineCount() == 2) {
                        hasActiveProfile = true;
                        break;
                    }
                }
            }

            if (hasActiveProfile) {
                Log.d("TAG","close btn exit cancelled if");
                openMainScreen();
            } else {
                UserSession session = SessionManager.getSession();
                if (session != null && session.getAccount() != null) {
                    Log.d("TAG","close btn exit cancelled else if");
                    openMainScreen();
                } else {
                    Toast.makeText(this, getString(R.string.login_to_book_appointment), Toast.LENGTH_LONG).show();
                    Intent i = new Intent(this, LoginActivity.class);
                    // The flag is set before LoginActivity starts so that it is already visible
                    // when the login screen runs.
                    AppConfig.setLoginFromPayment(true);
                    startActivity(i);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            MessageDialog.show(this, 1, onePayEnd.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (savedInstanceState != null) {
            finish();
        }

        setContentView(R.layout.activity_payment_confirmation);
        Intent i = getIntent();
        onePayEnd = i.getParcelableExtra("one_pay_end");
        // Profiles are loaded once, when this activity instance has none yet.
        if (profiles == null) {
            profiles = AppConfig.getProfiles();
        }

        typeface = AppConfig.getTypeface();
        accountNumberText = (TextView) findViewById(R.id.textview_accnt_num);
        amountText = (TextView) findViewById(R.id.textview_amount);
        closeButton = (Button) findViewById(R.id.button_close);
        totalLabel = (TextView) findViewById(R.id.textview_total);
        totalAmountText = (TextView) findViewById(R.id.textview_total_amount);
        confirmTitleText = (TextView) findViewById(R.id.textview_payment_confirm_title);

        accountNumberText.setTypeface(typeface, Typeface.BOLD);
        amountText.setTypeface(typeface, Typeface.BOLD);
        closeButton.setTypeface(typeface);
        totalLabel.setTypeface(typeface, Typeface.BOLD);
        totalAmountText.setTypeface(typeface, Typeface.BOLD);
        confirmTitleText.setTypeface(typeface);

        closeButton.setOnClickListener(this);

        itemsList = (ListView) findViewById(R.id.listview_payment_confirm);

        // The list shows the items of the EZOnePayEnd exactly as they were passed, so the extra
        // must be present.
        itemsAdapter = new PaymentItemAdapter(this, onePayEnd.getItems());

        itemsList.setAdapter(itemsAdapter);

        titleView = (TextView) findViewById(R.id.textview_title);
        titleView.setText(getString(R.string.payment_confirm));
        titleView.setTypeface(typeface);

        confirmTitleText.setText(onePayEnd.getTitle());
        totalAmountText.setText("S$ " + onePayEnd.getTotalAmount());
    }
}
