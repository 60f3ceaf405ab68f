/*
 * Hosts an EvdeDex conversation screen and reacts to the SDK's conversation events. newInstance
 * stores a brand id and an auth key in the arguments under "brand_id" and "auth_key". On each
 * resume the fragment registers itself as the SDK callback, marks the chat as started in
 * GlobalVariables, and asks the host to hide its chat head services. When a conversation starts or
 * the connection changes, it looks up the assigned agent and shows the agent's nickname as the
 * action bar title. When the conversation is resolved, it asks the host to end the chat head
 * service and sets isResolved.
 */
package com.fennofen.mysingtel.ui.fragments.more;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.evdedex.api.EvdeDexCallback;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.messaging_ui.fragment.ConversationFragment;
import com.evdedex.messaging.TaskType;
import com.evdedex.messaging.model.AgentData;
import com.evdedex.messaging.sdk.api.EvdeDex;
import com.fennofen.mysingtel.ui.BaseActivity;
import com.fennofen.mysingtel.util.GlobalVariables;

/**
 * A simple {@link ConversationFragment} subclass.
 */
public class LiveChatFragment extends ConversationFragment implements EvdeDexCallback {

    private static final String TAG = "livechat";
    private boolean isResolved;

    public static LiveChatFragment newInstance(String brandId, String authKey) {
        Bundle bundle = new Bundle();
        bundle.putString("brand_id", brandId);
        bundle.putString("auth_key", authKey);

        LiveChatFragment liveChatFragment = new LiveChatFragment();
        liveChatFragment.setArguments(bundle);
        return liveChatFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Once the conversation view exists, the host, which must be a BaseActivity, has its
        // progress dialog hidden.
        super.onViewCreated(view, savedInstanceState);

        ((BaseActivity)getActivity()).hideProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers this fragment for EvdeDex events on every resume, so events go to whichever
        // instance resumed last.
        EvdeDex.setCallback(this);

        // The shared static flag is set to true on each resume.
        GlobalVariables.isChatStarted = true;
        ((BaseActivity)getActivity()).hideChatHeadServices();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onError(TaskType type, String error) {
        Log.i(TAG, "error");
    }

    @Override
    public void onTokenExpired() {
    }

    @Override
    public void onConversationStarted() {
        Log.i(TAG, "connection started");
        checkAgent();
    }

    // shows the assigned agent's nickname in the action bar
    private void checkAgent(){
        // checkAgentID reports back through ICallback; an error leaves the action bar title as it
        // was.
        EvdeDex.checkAgentID(new ICallback<AgentData,Exception>(){

            @Override
            public void onError(Exception exception) {

            }

            @Override
            public void onSuccess(final AgentData agentData) {
                // The answer may arrive after the fragment has detached, so a null activity ends
                // the callback early; runOnUiThread moves the title change onto the main thread,
                // where view changes must happen.
                final BaseActivity activity = (BaseActivity) getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // getActivity() is checked again inside the Runnable because the fragment
                        // can detach between posting the Runnable and running it.
                        if(agentData != null && getActivity()!= null) {
                            ((BaseActivity) getActivity()).setActionBarTitle(agentData.mNickName);
                        }
                    }
                });
            }

        });
    }

    @Override
    public void onConversationResolved() {
        Log.i(TAG, "connection resolved");
        // The null check skips ending the chat head service when the fragment is already detached;
        // isResolved is set either way.
        if (getActivity() != null) {
            ((BaseActivity)getActivity()).endChatHeadService();
        }
        isResolved = true;
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        Log.i(TAG, "connection changed");
        // Each connection change triggers a new agent lookup, so the title follows whichever agent
        // is assigned after reconnecting.
        checkAgent();
    }

    @Override
    public void onAgentTyping(boolean isAgentTyping) {

    }

    @Override
    public void onAgentDetailsChanged(AgentData agentData) {
        // Sets the same title as checkAgent, but from the agent data the SDK passes in, without a
        // further lookup.
        if(getActivity() != null && agentData != null) {
            ((BaseActivity) getActivity()).setActionBarTitle(agentData.mNickName);
        }
    }

    @Override
    public void onCsatDismissed() {
        Log.i(TAG, "dismissed");
    }

    @Override
    public void onCsatSubmitted(String replyId) {
    }

    @Override
    public void onConversationMarkedAsUrgent() {
        Log.i(TAG, "marked as urgent");
    }

    @Override
    public void onConversationMarkedAsNormal() {
        Log.i(TAG, "marked as normal");
    }

    @Override
    public void onOfflineHoursChanges(boolean offlineHoursActive) {
    }
}
