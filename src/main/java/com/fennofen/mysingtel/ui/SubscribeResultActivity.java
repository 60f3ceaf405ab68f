/*
 * Result screen for an add-on subscription or a related action. It takes a SubscribeResult, a
 * title, a button label and an indicator from the intent. It logs an analytics screen name built
 * from the outcome and sets the add-on refresh flag in GlobalVariables. setView fills the header,
 * the status message and two optional lists of label and text rows with clickable links, then
 * shows either a success animation or a cross icon. Back is disabled, and the continue button
 * finishes with RESULT_OK.
 */
package com.fennofen.mysingtel.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.LabelText;
import com.fennofen.mysingtel.domain.LogData;
import com.fennofen.mysingtel.domain.usage.SubscribeResult;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;

public class SubscribeResultActivity extends BaseActivity {

    /**
     * Intent extra key for the continue button's label.
     */
    public static final String ARGS_BACK_BUTTON_TEXT = "args_back_button_text";
    /**
     * Compared case-insensitively with the result's confirmation value in onCreate, setView and
     * onResume.
     */
    private static final String SUCCESS_MESSAGE = "success";

    String title;
    Button btnContinue;
    LinearLayout llInstruction, llDataRoam;
    TextView tvStatusMessage, tvProductName;
    String backButtonText;
    /**
     * Read from the "subscribe" extra and compared with "subscribe" to choose the analytics name,
     * so the extra must be present.
     */
    String indicator;
    private SubscribeResult message;

    AnimationDrawable successAnimation;
    ImageView ivSuccess;

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Extras are read after super.onCreate but before anything below uses message or
        // indicator.
        getIntentBundle();

        // Spaces pad the label for concatenation: indicator "subscribe", confirmation "SUCCESS"
        // and header "Data 1GB" give "Mobile - Add ons subscribe successful Data 1GB".
        String success = (message.getConfirmation().equalsIgnoreCase(SUCCESS_MESSAGE) ? " successful " : " failure ");
        if (indicator.equals("subscribe")) {
            AnalyticTracker.trackByScreenName(this, "Mobile - Add ons " + indicator + success + message.getHeader());
        } else {
            // For any other indicator the header goes into LogData.productName instead of the
            // screen name.
            LogData.productName = message.getHeader();
            AnalyticTracker.trackByScreenName(this, "Mobile - Add ons " + indicator + success);
        }

        // Set on every opening, whether or not the result was a success.
        GlobalVariables.setRefreshMyAddOn(true);

        setView();
    }

    private void getIntentBundle() {
        this.title = getIntent().getStringExtra("title");
        this.message = getIntent().getParcelableExtra("message");
        this.backButtonText = getIntent().getStringExtra(ARGS_BACK_BUTTON_TEXT);
        this.indicator = getIntent().getStringExtra("subscribe");
    }

    private View.OnClickListener mContinueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AnalyticTracker.trackByEventName(SubscribeResultActivity.this, "Addon sunscribe success: back button tapped"
                    , "Mobile - Add ons subcribe successful"
                    ,"button_press");
            setResult(RESULT_OK);
            finish();
        }
    };

    private void setView() {
        setContentView(R.layout.activity_subscribe_result);
        setActionBar(R.id.toolbar);

        // Bind UI
        btnContinue = (Button) findViewById(R.id.btnContinue);
        // The label comes from the ARGS_BACK_BUTTON_TEXT extra.
        btnContinue.setText(backButtonText);
        btnContinue.setOnClickListener(mContinueClickListener);

        tvStatusMessage = (TextView) findViewById(R.id.tvStatusMessage);
        llInstruction = (LinearLayout) findViewById(R.id.llInstruction);
        llDataRoam = (LinearLayout) findViewById(R.id.llDataRoam);
        tvProductName = (TextView) findViewById(R.id.tvProductName);
        tvProductName.setText(message.getHeader());
        // tvTitle is not declared in this class; it receives the "title" extra.
        tvTitle.setText(this.title);
        tvStatusMessage.setText(message.getMessage());

        // Each row is inflated with attachToRoot false and then added by hand, so its layout
        // params come from llInstruction. Headers are parsed as HTML, and bodies go through
        // getLinkText with LinkMovementMethod so that links respond to taps. A null list adds no
        // rows.
        if (message.getAcknowledgeDetails() != null) {
            for (LabelText content : message.getAcknowledgeDetails()) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_subscribe_result_item, llInstruction, false);
                ((TextView) view.findViewById(R.id.tvHeader)).setText(Html.fromHtml(content.getHeader()));
                TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                tvContent.setText(getLinkText(content));
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());

                llInstruction.addView(view);
            }
        }

        if (message.getEasyDataRoam() != null) {
            // Same pattern with a different row layout, whose dismiss icon is hidden.
            for (LabelText content : message.getEasyDataRoam()) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_usage_message, llDataRoam, false);
                ((TextView) view.findViewById(R.id.tvHeader)).setText(Html.fromHtml(content.getHeader()));
                view.findViewById(R.id.ivDismiss).setVisibility(View.GONE);
                TextView tvContent = (TextView) view.findViewById(R.id.tvMessage);
                tvContent.setText(getLinkText(content));
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());

                llDataRoam.addView(view);
            }
        }

        ivSuccess = (ImageView) findViewById(R.id.ivSuccess);

        // Same test as in onResume, so successAnimation is set exactly when it will later be
        // started.
        if (message.getConfirmation().equalsIgnoreCase(SUCCESS_MESSAGE)) {
            successAnimation = (AnimationDrawable) ivSuccess.getDrawable();
        } else {
            ivSuccess.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_huge_x));
        }
    }

    @Override
    protected String getActionBarTitle() {
        return getTitle().toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The icon is made visible again on every resume.
        ivSuccess.setVisibility(View.VISIBLE);
        if (message.getConfirmation().equalsIgnoreCase(SUCCESS_MESSAGE)) {
            successAnimation.start();
        }
    }
}
