/*
 * Result screen after redeeming a reward or entering a lucky draw. It shows the message, the item
 * name and a matching outcome line, then plays a success animation or shows a cross icon. All
 * content comes from intent extras read at creation, and the only exit is the button, which
 * returns RESULT_OK.
 */
package com.fennofen.mysingtel.ui;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.rewards.RRItem;
import com.fennofen.mysingtel.util.AnalyticTracker;

public class RewardSuccessActivity extends BaseActivity {

    /**
     * Back is swallowed, so mBackToRewardsClickListener is the only way out.
     */
    @Override
    public void onBackPressed() {
    }

    String message;
    RRItem rrItem;
    boolean isSuccess;

    AnimationDrawable successAnimation;
    Button btnReturnRewards;
    TextView tvMessage, tvItemTitle;
    TextView tvRedeemed;
    View happensNextLine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read even before super.onCreate; setView and getActionBarTitle both
        // dereference rrItem.
        getIntentBundle();

        super.onCreate(savedInstanceState);

        AnalyticTracker.trackByScreenName(this, "Rewards - Redeem success");
        setView();
    }

    private void getIntentBundle() {
        this.message = getIntent().getStringExtra("extra_message");
        this.rrItem = getIntent().getParcelableExtra("extra_item");
        // A missing flag defaults to false, which takes the failure path everywhere below.
        this.isSuccess = getIntent().getBooleanExtra("extra_is_success", false);
    }

    private View.OnClickListener mBackToRewardsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AnalyticTracker.trackByEventName(RewardSuccessActivity.this, "back to rewards button tapped", "Rewards - Redeem success", "button_press");
            setResult(Activity.RESULT_OK);
            finish();
        }
    };


    private void setView() {
        setContentView(R.layout.activity_reward_success);
        setActionBar(R.id.toolbar);

        btnReturnRewards = findViewById(R.id.btnReturnRewards);
        btnReturnRewards.setOnClickListener(mBackToRewardsClickListener);

        tvMessage = findViewById(R.id.tvMessage);
        tvItemTitle = findViewById(R.id.tvItemTitle);
        tvRedeemed = findViewById(R.id.tvRedeemed);
        happensNextLine = findViewById(R.id.happensNextLine);

        // The message extra is rendered as HTML.
        tvMessage.setText(Html.fromHtml(message));
        // Four outcomes: success with a lucky draw gives you_entered, success without one gives
        // you_redeemed, failure with a lucky draw gives you_not_entered, and any other failure
        // gives you_not_redeemed.
        if (isSuccess) {
            tvRedeemed.setText(getString(rrItem.isLuckyDraw() ? R.string.you_entered : R.string.you_redeemed));
        } else {
            tvRedeemed.setText(getString(rrItem.isLuckyDraw() ? R.string.you_not_entered : R.string.you_not_redeemed));
        }
        tvItemTitle.setText(rrItem.getItemName());

        // set the animation
        ImageView ivSuccess = findViewById(R.id.ivSuccess);

        if (isSuccess) {
            // The layout's drawable is cast to an AnimationDrawable and kept so onResume can start
            // it. On failure successAnimation stays null, which is why onResume checks isSuccess
            // first.
            successAnimation = (AnimationDrawable) ivSuccess.getDrawable();
        } else {
            ivSuccess.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_huge_x));
        }
    }

    @Override
    protected String getActionBarTitle() {
        // Case-insensitive mapping: "l" gives Delights, "D" gives Deals, "b" gives Birthday
        // Treats, and any other id falls back to the activity title.
        return rrItem.getSystemId().equalsIgnoreCase("L") ? "Delights"
                : rrItem.getSystemId().equalsIgnoreCase("D") ? "Deals" : rrItem.getSystemId().equalsIgnoreCase("B") ? "Birthday Treats" : getTitle().toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isSuccess) successAnimation.start();
    }
}
