/*
 * Shows an EvdeDex conversation screen. onCreate reads the brand and app IDs and the auth and view
 * parcelables from the launching intent, builds the toolbar and options dialog, and registers a
 * local broadcast receiver. It then starts SDK initialization, and only when that succeeds is the
 * conversation fragment added or reattached on the UI thread. SDK callbacks and broadcasts update
 * two shared flags, conversationActive and isUrgent, and updateOptionsMenu rebuilds the options
 * list and the options button from them. setupViews must run before setupOptionsMenu, because the
 * overridden setSupportActionBar is what fills the toolbar view fields both of them use.
 */
package com.fennofen.digital.evdedex.ui;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fullstory.instrumentation.InstrumentInjector;
import com.evdedex.api.EvdeDexIntents;
import com.evdedex.api.sdk.LPConversationData;
import com.evdedex.infra.ConversationViewParams;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.InitEvdeDexProperties;
import com.evdedex.infra.auth.LPAuthenticationParams;
import com.evdedex.infra.callbacks.InitEvdeDexCallBack;
import com.evdedex.infra.messaging_ui.fragment.ConversationFragment;
import com.evdedex.messaging.model.AgentData;
import com.evdedex.messaging.sdk.api.EvdeDex;
import com.fennofen.digital.evdedex.EvdeDexIdResources;
import com.fennofen.digital.evdedex.EvdeDexDrawableResources;
import com.fennofen.digital.evdedex.EvdeDexLayoutResources;
import com.fennofen.digital.evdedex.EvdeDexStringResources;
import com.fennofen.digital.evdedex.utils.NotificationBuilders;

/**
 * Hosts the EvdeDex conversation fragment. Brand, app, auth and view settings come from intent
 * extras, and EvdeDex broadcasts keep the title and options menu current.
 */
public class MessagingActivity extends AppCompatActivity {

    private final static String TAG = MessagingActivity.class.getSimpleName();
    /**
     * Urgency of the current conversation as last reported by the SDK; it picks the second option
     * label and decides which call toggleUrgentState makes.
     */
    public Boolean isUrgent = false;
    /**
     * Starts as whether the launching intent carries a conversationId extra, then is overwritten
     * by checkActiveConversation results; it controls whether the options button is shown.
     */
    public Boolean conversationActive = false;
    public Toolbar toolbar;
    protected TextView titleView;
    protected ImageView backButton;
    protected ImageView optionsButton;
    /**
     * Created in setupOptionsMenu and used as the dialog's content; updateOptionsMenu swaps its
     * adapter, so it must exist before any state or urgency callback reaches that method.
     */
    ListView optionsList;
    /**
     * Either found by tag in the fragment manager or newly created by the SDK; it stays null until
     * initFragment runs, which is why onBackPressed and onResume check it.
     */
    private ConversationFragment conversationFragment;
    private String brandId;
    private String appId;

    /**
     * Asks the SDK whether the conversation is marked urgent and rebuilds the options menu with
     * the answer; on error the previous isUrgent value is kept and the message is only logged.
     */
    private void checkUrgentStatus() {
        EvdeDex.checkConversationIsMarkedAsUrgent(new ICallback<Boolean, Exception>() {
            @Override
            public void onSuccess(Boolean result) {
                InstrumentInjector.log_d(TAG, "Urgent :: " + result);
                isUrgent = result;
                updateOptionsMenu();
            }

            @Override
            public void onError(Exception e) {
                InstrumentInjector.log_d(TAG, e.getLocalizedMessage());
            }
        });
    }

    /**
     * Lists the six SDK event actions; an action must be added here and matched in eventReceiver's
     * switch to have any effect.
     */
    private IntentFilter createEventFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("LP_ON_CONNECTION_CHANGED_INTENT_ACTION");
        filter.addAction("LP_ON_AGENT_DETAILS_CHANGED_INTENT_ACTION");
        filter.addAction("LP_ON_CONVERSATION_RESOLVED_INTENT_ACTION");
        filter.addAction("LP_ON_CONVERSATION_STARTED_INTENT_ACTION");
        filter.addAction("LP_ON_CONVERSATION_MARKED_AS_NORMAL_INTENT_ACTION");
        filter.addAction("LP_ON_CONVERSATION_MARKED_AS_URGENT_INTENT_ACTION");
        return filter;
    }

    /**
     * Looks up a fragment already registered under the "evdedex_fragment" tag first, so a
     * recreated activity reuses it instead of adding a second copy; only when none is found is a
     * new one requested from the SDK.
     */
    private void initFragment(LPAuthenticationParams authParams, ConversationViewParams viewParams) {
        conversationFragment = (ConversationFragment) getSupportFragmentManager().findFragmentByTag("evdedex_fragment");

        InstrumentInjector.log_d(TAG, "initFragment. mConversationFragment = " + conversationFragment);

        if (conversationFragment == null) {
            conversationFragment = (ConversationFragment) EvdeDex.getConversationFragment(authParams, viewParams);
            // Initialization finishes asynchronously, so the transaction is skipped if the
            // activity is already finishing or destroyed by then. The upload and download
            // notification builders are handed to the SDK before the fragment is added.
            if (isValidState()) {
                Notification.Builder uploadNotificationBuilder = NotificationBuilders.uploadBuilder(getApplicationContext());
                Notification.Builder downloadNotificationBuilder = NotificationBuilders.downloadBuilder(getApplicationContext());

                EvdeDex.setImageServiceUploadNotificationBuilder(uploadNotificationBuilder);
                EvdeDex.setImageServiceDownloadNotificationBuilder(downloadNotificationBuilder);

                // commitAllowingStateLoss lets the add go through even when the callback arrives
                // after instance state was saved, at the price of the transaction possibly not
                // being restored.
                getSupportFragmentManager().beginTransaction()
                        .add(EvdeDexIdResources.containerId, conversationFragment, "evdedex_fragment")
                        .commitAllowingStateLoss();
            }

        } else {
            attachFragment();
        }
    }

    /**
     * Initialization is asynchronous: on success the fragment work is posted to the UI thread
     * before the fragment manager is touched, while a failure is only logged and leaves the screen
     * without a conversation fragment.
     */
    private void initEvdeDex(final LPAuthenticationParams authParams, final ConversationViewParams viewParams) {
        EvdeDex.initialize(getApplicationContext(), new InitEvdeDexProperties(brandId, appId, new InitEvdeDexCallBack() {
            @Override
            public void onInitSucceed() {
                InstrumentInjector.log_i(TAG, "onInitSucceed");
                runOnUiThread(() -> startFragment(authParams, viewParams));
            }

            @Override
            public void onInitFailed(Exception e) {
                InstrumentInjector.log_e(TAG, "onInitFailed : " + e.getMessage());
            }

            private void startFragment(final LPAuthenticationParams authParams, final ConversationViewParams viewParams) {
                initFragment(authParams, viewParams);
            }
        }));
    }

    private void onBackClicked(View source) {
        onBackPressed();
    }

    /**
     * Positions follow the order of the two strings built in updateOptionsMenu, so 0 resolves and
     * 1 toggles urgency; the dialog is dismissed after any click.
     */
    private void onOptionSelected(AlertDialog dialog, AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                resolveConversation();
                break;

            case 1:
                toggleUrgentState();
                break;
        }

        dialog.dismiss();
    }

    private void showOptionsDialog(AlertDialog dialog, View source) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog.setView(optionsList);
        dialog.show();
    }

    private void onAgentDetailsChanged(AgentData agentData) {
        // Shows the agent's nickname as the title; setTitleText substitutes the default title when
        // the nickname is null or empty.
        setTitleText(agentData.mNickName);
    }

    private void onConversationMarkedNormal() {
        isUrgent = false;
        updateOptionsMenu();
    }

    private void onConversationMarkedUrgent() {
        isUrgent = true;
        updateOptionsMenu();
    }

    /**
     * Resets the title to the default, then re-queries the active state, and that query goes on to
     * re-query urgency and rebuild the options menu.
     */
    private void onConversationResolved(LPConversationData data) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            setTitleText(null);
        }

        checkConversationState();
    }

    /**
     * Refreshes the active state and the urgency, and loads the assigned agent's name into the
     * title.
     */
    private void onConversationStarted(LPConversationData data) {
        checkConversationState();
        loadAgentName();
    }

    private void resolveConversation() {
        EvdeDex.resolveConversation();
    }

    /**
     * setSupportActionBar fills backButton, titleView and optionsButton from the toolbar, so the
     * back button can only be configured after that call.
     */
    private void setupViews() {
        setContentView(EvdeDexLayoutResources.activityLayoutId);
        toolbar = findViewById(EvdeDexIdResources.toolbarId);
        setSupportActionBar(toolbar);

        InstrumentInjector.Resources_setImageResource(this.backButton, EvdeDexDrawableResources.backIconId);
        this.backButton.setOnClickListener(this::onBackClicked);
    }

    /**
     * Only sends the request; isUrgent changes when the matching marked-as-normal or
     * marked-as-urgent broadcast arrives.
     */
    private void toggleUrgentState() {
        if (isUrgent) {
            EvdeDex.markConversationAsNormal();
        } else {
            EvdeDex.markConversationAsUrgent();
        }
    }

    /**
     * Rebuilds the two-entry list: the first entry is always resolve and the second offers the
     * opposite of the current urgency, so with isUrgent true it offers mark-normal. INVISIBLE
     * keeps the button's space in the toolbar, unlike GONE.
     */
    private void updateOptionsMenu() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, EvdeDexLayoutResources.optionItemLayoutId,
                new String[] {
                        getString(EvdeDexStringResources.resolveOptionId),
                        getString(isUrgent ? EvdeDexStringResources.markNormalOptionId : EvdeDexStringResources.markUrgentOptionId)
                });

        optionsList.setAdapter(adapter);
        optionsButton.setVisibility(conversationActive ? View.VISIBLE : View.INVISIBLE);
    }

    private void attachFragment() {
        if (conversationFragment.isDetached()) {
            InstrumentInjector.log_d(TAG, "initFragment. attaching fragment");
            if (isValidState()) {
                getSupportFragmentManager().beginTransaction()
                        .attach(conversationFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * Guards fragment transactions that can be reached from asynchronous callbacks or from
     * onResume.
     */
    private boolean isValidState() {
        return !isFinishing() && !isDestroyed();
    }

    /**
     * Fetches the current agent and posts the title update to the UI thread; a null result falls
     * back to the default title.
     */
    private void loadAgentName() {
        final ICallback<AgentData, Exception> callback = new ICallback<AgentData, Exception>() {
            @Override
            public void onSuccess(AgentData data) {
                MessagingActivity.this.runOnUiThread(() -> showName(data));
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }

            private void showName(AgentData data) {
                String name = data != null ? data.mNickName : null;
                setTitleText(name);
            }
        };

        EvdeDex.checkAgentID(callback);
    }

    /**
     * Chains two lookups, active state first and then urgency, so the menu is rebuilt only after
     * both flags have been refreshed; an error here stops the chain and only logs.
     */
    private void checkConversationState() {
        EvdeDex.checkActiveConversation(new ICallback<Boolean, Exception>() {
            @Override
            public void onSuccess(Boolean result) {
                InstrumentInjector.log_d(TAG, "State :: " + result);
                conversationActive = result;
                checkUrgentStatus();
            }

            @Override
            public void onError(Exception e) {
                InstrumentInjector.log_d(TAG, e.getLocalizedMessage());
            }
        });
    }

    public String getDefaultTitle() {
        return getString(EvdeDexStringResources.defaultTitleId);
    }

    /**
     * Does nothing until setSupportActionBar has found the title view; null or empty input shows
     * the default title.
     */
    public void setTitleText(String title) {
        if (titleView != null) {
            if (title == null || title.length() == 0) {
                titleView.setText(getDefaultTitle());
            } else {
                titleView.setText(title);
            }
        }
    }

    public void setupOptionsMenu() {
        // One dialog instance is created here and captured by both listeners, so every open of the
        // menu reuses it.
        AlertDialog dialog = new AlertDialog.Builder(this).create();

        optionsList = new ListView(this);
        optionsList.setOnItemClickListener(
                (parent, view, position, id) -> onOptionSelected(dialog, parent, view, position, id));

        updateOptionsMenu();

        InstrumentInjector.Resources_setImageResource(this.optionsButton, EvdeDexDrawableResources.optionsIconId);
        optionsButton.setOnClickListener(view -> showOptionsDialog(dialog, view));
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance to handle back; the activity only handles it when
        // there is no fragment or the fragment returns false.
        if ((this.conversationFragment == null) || (!this.conversationFragment.onBackPressed())) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initEvdeDex, which passes both IDs to the SDK; missing extras leave them
        // null.
        brandId = getIntent().getStringExtra("brand_id");
        appId = getIntent().getStringExtra("app_id");

        final LPAuthenticationParams authParams = getIntent().getParcelableExtra("auth_key");
        final ConversationViewParams viewParams = getIntent().getParcelableExtra("view_params");

        conversationActive = getIntent().hasExtra("conversationId");

        setupViews();
        setupOptionsMenu();

        InstrumentInjector.log_i(TAG, "onCreate savedInstanceState :: " + savedInstanceState);

        // Registered before initialization starts, so events the SDK emits during startup can
        // reach the receiver; paired with the unregister in onDestroy.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(eventReceiver, createEventFilter());

        initEvdeDex(authParams, viewParams);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(eventReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Before initialization completes there is no fragment and nothing happens; otherwise the
        // fragment is reattached if it is currently detached.
        if (conversationFragment != null) {
            attachFragment();
        }
    }

    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        // Clears the toolbar's insets and padding, then also looks up the title, back and options
        // views and applies the bundled font to the title; a null toolbar skips all of this,
        // including the super call.
        if (toolbar != null) {
            toolbar.setContentInsetsAbsolute(0, 0);
            toolbar.setPadding(0, 0, 0, 0);

            super.setSupportActionBar(toolbar);

            titleView = toolbar.findViewById(EvdeDexIdResources.titleId);
            titleView.setText(getDefaultTitle());
            final Typeface typeface = InstrumentInjector.typefaceCreateFromAsset(getAssets(), "fonts/Avenir-Heavy.ttf");
            titleView.setPaintFlags(Paint.SUBPIXEL_TEXT_FLAG);
            titleView.setTypeface(typeface);
            backButton = toolbar.findViewById(EvdeDexIdResources.backButtonId);
            optionsButton = toolbar.findViewById(EvdeDexIdResources.optionsButtonId);
        }
    }

    /**
     * Routes SDK events to the handlers above; a connection change only reloads the agent name.
     */
    BroadcastReceiver eventReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            switch (action) {
                case "LP_ON_AGENT_DETAILS_CHANGED_INTENT_ACTION":
                    AgentData agentData = EvdeDexIntents.getAgentData(intent);
                    onAgentDetailsChanged(agentData);
                    break;
                case "LP_ON_CONVERSATION_RESOLVED_INTENT_ACTION":
                    LPConversationData closeConversationEndedData = EvdeDexIntents.getLPConversationData(intent);
                    onConversationResolved(closeConversationEndedData);
                    break;
                case "LP_ON_CONVERSATION_STARTED_INTENT_ACTION":
                    LPConversationData conversationStartedData = EvdeDexIntents.getLPConversationData(intent);
                    onConversationStarted(conversationStartedData);
                    break;
                case "LP_ON_CONVERSATION_MARKED_AS_NORMAL_INTENT_ACTION":
                    onConversationMarkedNormal();
                    break;
                case "LP_ON_CONVERSATION_MARKED_AS_URGENT_INTENT_ACTION":
                    onConversationMarkedUrgent();
                    break;
                case "LP_ON_CONNECTION_CHANGED_INTENT_ACTION":
                    loadAgentName();
                    break;
            }
        }
    };
}
