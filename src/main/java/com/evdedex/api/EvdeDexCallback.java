package com.evdedex.api;

import com.evdedex.api.response.types.CloseReason;
import com.evdedex.api.sdk.LPConversationData;
import com.evdedex.api.sdk.PermissionType;
import com.evdedex.messaging.LpError;
import com.evdedex.messaging.TaskType;
import com.evdedex.messaging.model.AgentData;

/**
 * The host app's listener for the SDK's events (EvdeDex.setCallback); it overrides the ones it needs.
 */
public interface EvdeDexCallback {
    default void onError(TaskType type, String message) {}
    default void onError(LpError error, String message) {}
    default void onTokenExpired() {}
    default void onUnauthenticatedUserExpired() {}
    default void onConversationStarted() {}
    default void onConversationStarted(LPConversationData conversationData) {}
    default void onConversationResolved() {}
    default void onConversationResolved(CloseReason reason) {}
    default void onConversationResolved(LPConversationData conversationData) {}
    default void onConversationFragmentClosed() {}
    default void onConnectionChanged(boolean isConnected) {}
    default void onAgentTyping(boolean isTyping) {}
    default void onAgentDetailsChanged(AgentData agentData) {}
    default void onAgentAvatarTapped(AgentData agentData) {}
    default void onCsatLaunched() {}
    default void onCsatDismissed() {}
    default void onCsatSkipped() {}
    default void onCsatSubmitted(String conversationId) {}
    default void onCsatSubmitted(String conversationId, int starRating) {}
    default void onConversationMarkedAsUrgent() {}
    default void onConversationMarkedAsNormal() {}
    default void onOfflineHoursChanges(boolean isOfflineHoursOn) {}
    default void onStructuredContentLinkClicked(String uri) {}
    default void onUserDeniedPermission(PermissionType type, boolean permanently) {}
    default void onUserActionOnPreventedPermission(PermissionType type) {}
}
