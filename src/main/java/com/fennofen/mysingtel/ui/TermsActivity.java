/*
 * Shows terms passed in as a Terms parcelable: its title, a body with clickable links, and an
 * agree button whose label also comes from it. Agreeing simply closes the screen, and back is
 * ignored.
 */
package com.fennofen.mysingtel.ui;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Terms;
import com.fennofen.mysingtel.util.AnalyticTracker;

public class TermsActivity extends BaseActivity implements View.OnClickListener {

    private Terms terms;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        getIntentBundle();
        setActionBar(R.id.toolbar);

        AnalyticTracker.trackByScreenName(this, "Terms & Conditions");

        setView();
    }

    /**
     * Requires terms to be set by getIntentBundle beforehand; the movement method lets links in
     * getLinkText's output respond to taps.
     */
    private void setView() {
        ((TextView) findViewById(R.id.tvHeader)).setText(terms.getTitle());

        ((TextView) findViewById(R.id.tvContent)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) findViewById(R.id.tvContent)).setText(getLinkText(terms.getBody()));

        ((Button) findViewById(R.id.btnAgree)).setText(terms.getButtonText());
        findViewById(R.id.btnAgree).setOnClickListener(this);
    }

    private void getIntentBundle() {
        terms = getIntent().getParcelableExtra("args_terms");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAgree:
                // No setResult is called, so a caller that started this screen for a result
                // receives RESULT_CANCELED.
                finish();
                break;
        }
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.terms_title);
    }

    /**
     * Empty, so the agree button is the only way to leave.
     */
    @Override
    public void onBackPressed() {
    }
}
