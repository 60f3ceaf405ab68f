package com.evdedex.api;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evdedex.api.response.types.CloseReason;
import com.evdedex.api.sdk.LPConversationData;
import com.evdedex.api.sdk.PermissionType;
import com.evdedex.messaging.LpError;
import com.evdedex.messaging.TaskType;
import com.evdedex.messaging.model.AgentData;

/**
 * The SDK's events as LP_ON_*_INTENT_ACTION local broadcasts, and the data they carry.
 */
public class EvdeDexIntents {
    public static final String EXTRA_AGENT_NICKNAME = "AGENT_NICKNAME";
    public static final String EXTRA_AGENT_ID = "AGENT_ID";
    public static final String EXTRA_CONVERSATION_ID = "CONVERSATION_ID";
    public static final String EXTRA_CLOSE_REASON = "CLOSE_REASON";
    public static final String EXTRA_ERROR_TYPE = "ERROR_TYPE";
    public static final String EXTRA_ERROR_MESSAGE = "ERROR_MESSAGE";
    public static final String EXTRA_VALUE = "VALUE";
    public static final String EXTRA_PERMISSION_TYPE = "PERMISSION_TYPE";
    public static final String EXTRA_PERMANENTLY = "PERMANENTLY";
    public static final String EXTRA_CSAT_RATING = "CSAT_RATING";

    public static AgentData getAgentData(Intent intent) {
        return new AgentData(intent.getStringExtra(EXTRA_AGENT_NICKNAME), intent.getStringExtra(EXTRA_AGENT_ID));
    }

    public static LPConversationData getLPConversationData(Intent intent) {
        return new LPConversationData(intent.getStringExtra(EXTRA_CONVERSATION_ID),
                (CloseReason) intent.getSerializableExtra(EXTRA_CLOSE_REASON));
    }

    private static void send(Context context, String event, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent.setAction("LP_ON_" + event + "_INTENT_ACTION"));
    }

    private static Intent agent(AgentData agentData) {
        return agentData == null ? new Intent() : new Intent().putExtra(EXTRA_AGENT_NICKNAME, agentData.mNickName)
                .putExtra(EXTRA_AGENT_ID, agentData.mAgentId);
    }

    private static Intent conversation(LPConversationData data) {
        return new Intent().putExtra(EXTRA_CONVERSATION_ID, data.getId()).putExtra(EXTRA_CLOSE_REASON, data.getCloseReason());
    }

    public static void sendOnErrorIntent(Context context, TaskType type, String message) {
        send(context, "ERROR", new Intent().putExtra(EXTRA_ERROR_TYPE, type).putExtra(EXTRA_ERROR_MESSAGE, message));
    }

    public static void sendOnErrorIntent(Context context, LpError error, String message) {
        send(context, "LP_ERROR", new Intent().putExtra(EXTRA_ERROR_TYPE, error).putExtra(EXTRA_ERROR_MESSAGE, message));
    }

    public static void sendOnOfflineHoursChanges(Context context, boolean isOfflineHours) {
        send(context, "OFFLINE_HOURS_CHANGES", new Intent().putExtra(EXTRA_VALUE, isOfflineHours));
    }

    public static void sendOnStructuredContentLinkClicked(Context context, String uri) {
        send(context, "STRUCTURED_CONTENT_LINK_CLICKED", new Intent().putExtra(EXTRA_VALUE, uri));
    }

    public static void sendOnTokenExpired(Context context) {
        send(context, "TOKEN_EXPIRED", new Intent());
    }

    public static void sendOnUserExpired(Context context) {
        send(context, "USER_EXPIRED", new Intent());
    }

    public static void sendOnUserActionOnPreventedPermission(Context context, PermissionType type) {
        send(context, "USER_ACTION_ON_PREVENTED_PERMISSION", new Intent().putExtra(EXTRA_PERMISSION_TYPE, type));
    }

    public static void sendOnUserDeniedPermission(Context context, PermissionType type, boolean permanently) {
        send(context, "USER_DENIED_PERMISSION", new Intent().putExtra(EXTRA_PERMISSION_TYPE, type).putExtra(EXTRA_PERMANENTLY, permanently));
    }

    public static void sendOnAgentAvatarTapped(Context context, AgentData agentData) {
        send(context, "AGENT_AVATAR_TAPPED", agent(agentData));
    }

    public static void sendOnAgentDetailsChanged(Context context, AgentData agentData) {
        send(context, "AGENT_DETAILS_CHANGED", agent(agentData));
    }

    public static void sendOnAgentTyping(Context context, boolean isTyping) {
        send(context, "AGENT_TYPING", new Intent().putExtra(EXTRA_VALUE, isTyping));
    }

    public static void sendOnConnectionChanged(Context context, boolean isConnected) {
        send(context, "CONNECTION_CHANGED", new Intent().putExtra(EXTRA_VALUE, isConnected));
    }

    public static void sendOnConversationFragmentClosed(Context context) {
        send(context, "CONVERSATION_FRAGMENT_CLOSED", new Intent());
    }

    public static void sendOnConversationMarkedAsNormal(Context context) {
        send(context, "CONVERSATION_MARKED_AS_NORMAL", new Intent());
    }

    public static void sendOnConversationMarkedAsUrgent(Context context) {
        send(context, "CONVERSATION_MARKED_AS_URGENT", new Intent());
    }

    public static void sendOnConversationResolved(Context context, LPConversationData data) {
        send(context, "CONVERSATION_RESOLVED", conversation(data));
    }

    public static void sendOnConversationStarted(Context context, LPConversationData data) {
        send(context, "CONVERSATION_STARTED", conversation(data));
    }

    public static void sendOnCsatDismissed(Context context) {
        send(context, "CSAT_DISMISSED", new Intent());
    }

    public static void sendOnCsatLaunched(Context context) {
        send(context, "CSAT_LAUNCHED", new Intent());
    }

    public static void sendOnCsatSkipped(Context context) {
        send(context, "CSAT_SKIPPED", new Intent());
    }

    public static void sendOnCsatSubmitted(Context context, String conversationId, int rating) {
        send(context, "CSAT_SUBMITTED", new Intent().putExtra(EXTRA_CONVERSATION_ID, conversationId).putExtra(EXTRA_CSAT_RATING, rating));
    }
}
