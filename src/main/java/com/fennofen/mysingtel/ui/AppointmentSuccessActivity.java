/*
 * Confirmation screen shown after an appointment is booked. It reads a ServiceSubmitMessage from
 * the "message" extra and shows its status text. It inflates one title and content row per
 * instruction and plays the success animation on each resume. The back key is ignored, so the
 * Continue button is the only exit, and it returns RESULT_OK to the caller.
 */
package com.fennofen.mysingtel.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.more.appointment.ServiceSubmitMessage;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;

public class AppointmentSuccessActivity extends BaseActivity {


    ImageView ivSuccess;
    AnimationDrawable successAnimation;
    Button btnContinue;
    TextView tvDesc1;
    LinearLayout llSucInformation;
    private ServiceSubmitMessage message;

    /**
     * Left empty so the back key cannot leave this screen; the result is set only through
     * Continue.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticTracker.trackByScreenName(this,"More - Book appointment \u2013 Success");
        getIntentBundle();
        setView();

    }

    private void getIntentBundle() {
        // The "message" extra is required: setView reads it without a null check.
        message = getIntent().getParcelableExtra("message");
    }

    private void setView() {
        setContentView(R.layout.activity_appointment_success);
        setActionBar(R.id.toolbar);
        btnContinue = (Button) findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(mContinueClickListener);
        tvDesc1 = (TextView) findViewById(R.id.tvDesc1);
        llSucInformation = (LinearLayout) findViewById(R.id.llSucInformation);

        tvDesc1.setText(message.getStatusMessage());

        // Titles drive the count and contents are read at the same index, so the content list must
        // be at least as long as the title list. With three titles, contents 0 to 2 are used.
        for (int i = 0; i < message.getInstructionTitle().size(); i++) {
            // Inflating with attachToRoot false returns the row itself, which is then added to the
            // container explicitly.
            View view = LayoutInflater.from(GlobalVariables.context).inflate(R.layout.item_appointment_success, llSucInformation, false);
            TextView tvTitle = (TextView)view.findViewById(R.id.tvTitle);
            tvTitle.setText(message.getInstructionTitle().get(i));
            TextView tvContent = (TextView)view.findViewById(R.id.tvContent);
            tvContent.setText(Html.fromHtml(message.getInstructionContent().get(i)));
            llSucInformation.addView(view);
        }
        ivSuccess = (ImageView) findViewById(R.id.ivSuccess);
        // The layout's image must be an AnimationDrawable for this cast to succeed. It is started
        // in onResume, not here.
        successAnimation = (AnimationDrawable) ivSuccess.getDrawable();
    }

    @Override
    protected String getActionBarTitle() {
        return getTitle().toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen resumes, the image is made visible and the animation restarts.
        ivSuccess.setVisibility(View.VISIBLE);
        successAnimation.start();
    }

    private View.OnClickListener mContinueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AnalyticTracker.trackByEventName(AppointmentSuccessActivity.this,"appointment confirmed: continue button tapped","More - Book appointment - Confirm","button_press");
            setResult(RESULT_OK);
            finish();
        }
    };
}
