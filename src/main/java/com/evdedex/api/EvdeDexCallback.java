package com.evdedex.api;

import com.evdedex.messaging.TaskType;
import com.evdedex.messaging.model.AgentData;

/**
 * The host app's listener for the chat SDK's conversation events (EvdeDex.setCallback).
 */
public interface EvdeDexCallback {
    void onError(TaskType type, String message);

    void onTokenExpired();

    void onConversationStarted();

    void onConversationResolved();

    void onConnectionChanged(boolean isConnected);

    void onAgentTyping(boolean isTyping);

    void onAgentDetailsChanged(AgentData agentData);

    void onCsatDismissed();

    void onCsatSubmitted(String conversationId);

    void onConversationMarkedAsUrgent();

    void onConversationMarkedAsNormal();

    void onOfflineHoursChanges(boolean isOfflineHoursOn);
}
