// Stand-in for the chat SDK's conversation screen (its message list and input, drawn from the
// messaging engine), which no registry serves: it starts the conversation when shown, reports its
// close, and shows in words the state that the engine's stand-in (LocalConversation) keeps.
package com.evdedex.infra.messaging_ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evdedex.infra.messaging_ui.R;
import com.evdedex.messaging.LocalConversation;
import com.evdedex.messaging.model.AgentData;
import com.evdedex.messaging.sdk.api.EvdeDex;

public class ConversationFragment extends Fragment {

    private static final String[] EVENTS = {"CONVERSATION_STARTED", "CONVERSATION_RESOLVED",
            "CONVERSATION_MARKED_AS_URGENT", "CONVERSATION_MARKED_AS_NORMAL", "AGENT_DETAILS_CHANGED"};

    private TextView state;

    private final BroadcastReceiver changes = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showState();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        state = new TextView(inflater.getContext());
        state.setGravity(Gravity.CENTER);
        return state;
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        for (String event : EVENTS) {
            filter.addAction("LP_ON_" + event + "_INTENT_ACTION");
        }
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(changes, filter);
        EvdeDex.conversationShown();
        showState();
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(changes);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EvdeDex.conversationClosed();
    }

    /**
     * The conversation takes no back press of its own.
     */
    public boolean onBackPressed() {
        return false;
    }

    /** Active or ended; urgent or normal while active; the agent's name once known. */
    private void showState() {
        StringBuilder text = new StringBuilder(getString(LocalConversation.isActive()
                ? R.string.evdedex_conversation_active : R.string.evdedex_conversation_ended));
        if (LocalConversation.isActive()) {
            text.append('\n').append(getString(LocalConversation.isUrgent()
                    ? R.string.evdedex_conversation_urgent : R.string.evdedex_conversation_normal));
        }
        AgentData agent = LocalConversation.getAgent();
        if (agent != null) {
            text.append('\n').append(getString(R.string.evdedex_conversation_agent, agent.mNickName));
        }
        state.setText(text);
    }
}
