package com.evdedex.api;

import android.content.Intent;

import com.evdedex.api.sdk.LPConversationData;
import com.evdedex.messaging.model.AgentData;

/**
 * Reads the data that the SDK's LP_ON_* local broadcasts carry.
 */
public class EvdeDexIntents {
    public static final String EXTRA_AGENT_NICKNAME = "AGENT_NICKNAME";
    public static final String EXTRA_AGENT_ID = "AGENT_ID";
    public static final String EXTRA_CONVERSATION_ID = "CONVERSATION_ID";
    public static final String EXTRA_CLOSE_REASON = "CLOSE_REASON";

    public static AgentData getAgentData(Intent intent) {
        return new AgentData(intent.getStringExtra(EXTRA_AGENT_NICKNAME), intent.getStringExtra(EXTRA_AGENT_ID));
    }

    public static LPConversationData getLPConversationData(Intent intent) {
        return new LPConversationData(intent.getStringExtra(EXTRA_CONVERSATION_ID), intent.getStringExtra(EXTRA_CLOSE_REASON));
    }
}
