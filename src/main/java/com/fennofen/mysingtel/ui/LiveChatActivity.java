/*
 * Hosts the live chat screen. On create it sets the layout and toolbar, shows a progress dialog
 * and starts messaging SDK setup through initEvdeDex. When setup succeeds, it sets the SDK user
 * profile and puts a LiveChatFragment into the content frame. Chat items are added on each resume
 * and removed on each pause. Leaving the screen may first prompt for the overlay permission, and a
 * returning result can replay that back logic.
 */
package com.fennofen.mysingtel.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.evdedex.messaging.sdk.api.EvdeDex;
import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.service.DataService;
import com.fennofen.mysingtel.ui.fragments.more.LiveChatFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;

public class LiveChatActivity extends BaseActivity {

    private boolean isRunning;

    public LiveChatActivity() {
    }

    @Override
    protected String getActionBarTitle() {
        // Storing the title is a side effect of every call, and the same "title" extra is then
        // read again for the return value. A missing extra gives null for both.
        DataService.getStorage().setChatTitle(getIntent().getStringExtra("title"));
        return getIntent().getStringExtra("title");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        setActionBar(R.id.toolbar);
        LiveChatActivity.this.isRunning = true;
        showProgressDialog();
        // setView runs right after initEvdeDex returns, whether or not this callback has fired by
        // then.
        initEvdeDex(new InitCallback() {
            @Override
            public void onSuccess() {
                EvdeDex.setUserProfile(GlobalVariables.context.getPackageName(), GlobalVariables.msisdn, "", "");
                // The fragment gets the account number from string resources and null as its
                // second argument.
                Fragment frag = LiveChatFragment.newInstance(getString(R.string.live_person_account_num), null);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.contentFrame, frag, frag.getClass().getName());
                ft.show(frag);
                // commitAllowingStateLoss lets the transaction go through even if the activity
                // state is already saved, since this callback can arrive late. Fragment state from
                // that commit may then be lost on restore.
                ft.commitAllowingStateLoss();
            }

            @Override
            public void onFailed() {

            }
        });
        setView();

    }

    private void setView() {
        AnalyticTracker.trackByScreenName(this, "More");

        ivBarLeft.setImageResource(R.drawable.arrow_back_white);
        ivBarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticTracker.trackByEventName(LiveChatActivity.this, "back button tapped",
                        "Live Chat", "back_btn_tapped");
                onBackPressed();
            }
        });
        AnalyticTracker.trackByEventName(this, "without login", "Live Chat", "without_login");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume and pause are paired so that the chat items are set up only while the activity is
        // in the foreground.
        setupLiveChatItems();
    }

    @Override
    public void onPause() {
        super.onPause();
        removeLiveChatItems();
    }

    @Override
    public void onBackPressed() {
        // From API 23 on, back is held until storage records the EvdeDex permission as asked;
        // older versions always leave.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !DataService.getStorage().isLPPermissionAsked()) {
            promptOverlayPermission();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 9 replays onBackPressed, whatever its result code. The screen
        // leaves only if storage now records the permission as asked, or the API level is below
        // 23.
        if (requestCode == 9){
            onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        LiveChatActivity.this.isRunning = false;
        super.onDestroy();
    }

    /**
     * Callback contract passed to initEvdeDex. Exactly one of its methods is expected per setup
     * attempt.
     */
    public interface InitCallback {
        void onSuccess();

        void onFailed();
    }

}
