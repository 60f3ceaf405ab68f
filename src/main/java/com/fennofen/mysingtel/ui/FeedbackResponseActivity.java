/*
 * Success screen after network feedback is sent. It reuses the appointment-success layout with a
 * fixed feedback message and leaves the instruction container empty. The animation plays on each
 * resume, the back key is ignored, and Continue finishes with RESULT_OK.
 */
package com.fennofen.mysingtel.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.util.AnalyticTracker;

public class FeedbackResponseActivity extends BaseActivity {


    ImageView ivSuccess;
    AnimationDrawable successAnimation;
    Button btnContinue;
    TextView tvDesc1;
    LinearLayout llSucInformation;
    private View.OnClickListener mContinueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AnalyticTracker.trackByEventName(FeedbackResponseActivity.this,"Feedback success continue button tapped","More - Network feedback - Success","button_press");
            setResult(RESULT_OK);
            finish();
        }
    };
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView();

    }


    private void setView() {
        // The layout is shared with the appointment screen, so the IDs below must exist there.
        setContentView(R.layout.activity_appointment_success);
        setActionBar(R.id.toolbar);
        btnContinue = (Button) findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(mContinueClickListener);
        tvDesc1 = (TextView) findViewById(R.id.tvDesc1);
        // The container is looked up but no rows are added, so it keeps whatever the layout
        // declares.
        llSucInformation = (LinearLayout) findViewById(R.id.llSucInformation);

        tvDesc1.setText(getString(R.string.feedback_success));


        ivSuccess = (ImageView) findViewById(R.id.ivSuccess);
        successAnimation = (AnimationDrawable) ivSuccess.getDrawable();
    }

    @Override
    protected String getActionBarTitle() {
        // The screen view is logged whenever the title is requested, not in onCreate.
        AnalyticTracker.trackByScreenName(this,"More - Network feedback - Success");
        return getTitle().toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        ivSuccess.setVisibility(View.VISIBLE);
        successAnimation.start();
    }
}
