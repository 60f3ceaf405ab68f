package com.evdedex.messaging;

import com.evdedex.api.EvdeDexCallback;
import com.evdedex.api.EvdeDexIntents;
import com.evdedex.api.response.types.CloseReason;
import com.evdedex.api.sdk.LPConversationData;
import com.evdedex.api.sdk.PermissionType;
import com.evdedex.infra.Infra;
import com.evdedex.infra.utils.LPDeprecated;
import com.evdedex.messaging.model.AgentData;

/**
 * Forwards each SDK event to the host app's callback and, for most events, also as an intent. The
 * non-deprecated entry points hand the work to a handler, either postOnMainThread or the
 * application handler, so the app's code does not run on the thread that raised the event.
 */
public class EvdeDexEventsProxy implements EvdeDexCallback {

    EvdeDexEventsProxy() {
    }
    /**
     * Starts as a no-op callback so events that arrive before setCallback, or after
     * removeCallback, are dropped without any null checks.
     */
    private EvdeDexCallback mCallback = new NullEvdeDexCallback();

    /**
     * Sends the conversation error to the consumer app via onError callback and by an intent.
     *
     * @param taskType     - Group category in which the error occurred
     * @param errorMessage - A readable error message
     */
    private void dispatchTaskError(TaskType taskType, String errorMessage) {
        // The callback runs before the intent. If the app's callback throws, the intent for this
        // event is not sent. Every dispatch method below follows the same order.
        mCallback.onError(taskType, errorMessage);
        EvdeDexIntents.sendOnErrorIntent(Infra.instance.getApplicationContext(), taskType, errorMessage);
    }

    private void dispatchError(LpError error, String errorMessage) {
        mCallback.onError(error, errorMessage);
        EvdeDexIntents.sendOnErrorIntent(Infra.instance.getApplicationContext(), error, errorMessage);
    }

    /**
     * Sends notification via listeners and by an intent.
     *
     * @param isOfflineHours - true if currently Conversation is in Away (Offline) mode.
     */
    private void dispatchOfflineHoursChanges(boolean isOfflineHours) {
        mCallback.onOfflineHoursChanges(isOfflineHours);
        EvdeDexIntents.sendOnOfflineHoursChanges(Infra.instance.getApplicationContext(), isOfflineHours);
    }

    /**
     * Sends structured content link clicked event via listeners.
     */
    private void dispatchStructuredContentLinkClicked(String postbackData) {
        mCallback.onStructuredContentLinkClicked(postbackData);
        EvdeDexIntents.sendOnStructuredContentLinkClicked(Infra.instance.getApplicationContext(), postbackData);
    }

    /**
     * Sends the token expired event to the consumer app via onTokenExpired callback and by an intent.
     */
    private void dispatchTokenExpired() {
        mCallback.onTokenExpired();
        EvdeDexIntents.sendOnTokenExpired(Infra.instance.getApplicationContext());
    }

    /**
     * Sends the user expired event to the consumer app via onUnauthenticatedUserExpired callback and by an intent.
     */
    private void dispatchUnauthenticatedUserExpired() {
        mCallback.onUnauthenticatedUserExpired();
        EvdeDexIntents.sendOnUserExpired(Infra.instance.getApplicationContext());
    }

    /**
     * Event occurs when user clicks on tooltip that describes permission that had been denied recently.
     *
     * @param type type of the permission feature, one of {@link PermissionType}
     */
    private void dispatchUserActionOnPreventedPermission(PermissionType type) {
        mCallback.onUserActionOnPreventedPermission(type);
        EvdeDexIntents.sendOnUserActionOnPreventedPermission(Infra.instance.getApplicationContext(), type);
    }

    /**
     * Event occurs when user denies permission.
     *
     * @param type type of the permission feature, one of {@link PermissionType}
     */
    private void dispatchUserDeniedPermission(PermissionType type, boolean permanently) {
        mCallback.onUserDeniedPermission(type, permanently);
        EvdeDexIntents.sendOnUserDeniedPermission(Infra.instance.getApplicationContext(), type, permanently);
    }

    /**
     * Sends agent avatar click from the conversation fragment to the consumer app via onAgentAvatarTapped callback
     * and by an intent.
     */
    private void dispatchAgentAvatarTapped(AgentData agentData) {
        mCallback.onAgentAvatarTapped(agentData);
        EvdeDexIntents.sendOnAgentAvatarTapped(Infra.instance.getApplicationContext(), agentData);
    }

    /**
     * Sends agent details to the consumer app via onAgentDetailsChanged callback and by an intent.
     */
    private void dispatchAgentDetailsChanged(AgentData agentData) {
        mCallback.onAgentDetailsChanged(agentData);
        EvdeDexIntents.sendOnAgentDetailsChanged(Infra.instance.getApplicationContext(), agentData);
    }

    /**
     * Sends status of if the Agent Is Typing. The status is sent to the consumer app via onAgentTyping callback
     * and by an intent.
     */
    private void dispatchAgentTyping(boolean isTyping) {
        mCallback.onAgentTyping(isTyping);
        EvdeDexIntents.sendOnAgentTyping(Infra.instance.getApplicationContext(), isTyping);
    }

    /**
     * Send status of connectivity switch.
     * Sends the connectivity change to the consumer app via onConnectionChanged callback and by an intent.
     */
    private void dispatchConnectionChanged(boolean isConnected) {
        mCallback.onConnectionChanged(isConnected);
        EvdeDexIntents.sendOnConnectionChanged(Infra.instance.getApplicationContext(), isConnected);
    }

    /**
     * Sends conversation fragment closed notification to the consumer app via onConversationFragmentClosed callback
     * and by an intent.
     */
    private void dispatchConversationFragmentClosed() {
        mCallback.onConversationFragmentClosed();
        EvdeDexIntents.sendOnConversationFragmentClosed(Infra.instance.getApplicationContext());
    }

    /**
     * Sends a notification to the listener when the conversation has been marked as normal.
     */
    private void dispatchConversationMarkedAsNormal() {
        mCallback.onConversationMarkedAsNormal();
        EvdeDexIntents.sendOnConversationMarkedAsNormal(Infra.instance.getApplicationContext());
    }

    /**
     * Sends a notification to the listener when the conversation has been marked as urgent.
     */
    private void dispatchConversationMarkedAsUrgent() {
        mCallback.onConversationMarkedAsUrgent();
        EvdeDexIntents.sendOnConversationMarkedAsUrgent(Infra.instance.getApplicationContext());
    }

    /**
     * Sends conversation resolved notification to the consumer app via onConversationResolved callbacks
     * and by an intent.
     *
     * @param conversationData - The data of the resolved conversation
     */
    private void dispatchConversationResolved(LPConversationData conversationData) {
        // All three resolved overloads are invoked, so an app that implements only a deprecated
        // form still hears about the resolution. The parameter is the full conversation data, and
        // only its close reason goes to the middle overload.
        mCallback.onConversationResolved();
        mCallback.onConversationResolved(conversationData.getCloseReason());
        mCallback.onConversationResolved(conversationData);
        EvdeDexIntents.sendOnConversationResolved(Infra.instance.getApplicationContext(), conversationData);
    }

    /**
     * Sends conversation started notification to the consumer app via onConversationStarted callbacks
     * and by an intent.
     */
    private void dispatchConversationStarted(LPConversationData conversationData) {
        // Both started overloads are invoked, so apps that implement only the deprecated
        // no-argument form are still notified.
        mCallback.onConversationStarted();
        mCallback.onConversationStarted(conversationData);
        EvdeDexIntents.sendOnConversationStarted(Infra.instance.getApplicationContext(), conversationData);
    }

    /**
     * Notify csat was dismissed by the user
     */
    private void dispatchCsatDismissed() {
        mCallback.onCsatDismissed();
        EvdeDexIntents.sendOnCsatDismissed(Infra.instance.getApplicationContext());
    }

    /**
     * Notify csat has been launched.
     */
    private void dispatchCsatLaunched() {
        mCallback.onCsatLaunched();
        EvdeDexIntents.sendOnCsatLaunched(Infra.instance.getApplicationContext());
    }

    /**
     * Notify csat was skipped by the user
     */
    private void dispatchCsatSkipped() {
        mCallback.onCsatSkipped();
        EvdeDexIntents.sendOnCsatSkipped(Infra.instance.getApplicationContext());
    }

    /**
     * The deprecated overloads call the callback directly on the caller's thread and send no
     * intent. The non-deprecated paths already reach these forms from their dispatch methods.
     */
    @Override
    @Deprecated
    public void onCsatSubmitted(final String conversationId) {
        mCallback.onCsatSubmitted(conversationId);
    }

    /**
     * onCsatSubmitted callback is invoked after user submitted CSAT
     */
    @Override
    public void onCsatSubmitted(final String conversationId, final int starRating) {
        // The work is handed to the main thread. The dispatch then fires both CSAT forms and the
        // intent.
        Infra.instance.postOnMainThread(() -> dispatchCsatSubmitted(conversationId, starRating));
    }

    private void dispatchCsatSubmitted(final String conversationId, final int starRating) {
        mCallback.onCsatSubmitted(conversationId);
        mCallback.onCsatSubmitted(conversationId, starRating);
        EvdeDexIntents.sendOnCsatSubmitted(Infra.instance.getApplicationContext(), conversationId, starRating);
    }

    @Override
    public void onAgentAvatarTapped(AgentData agentData) {
        Infra.instance.postOnMainThread(() -> dispatchAgentAvatarTapped(agentData));
    }

    @Override
    public void onAgentDetailsChanged(AgentData agentData) {
        Infra.instance.postOnMainThread(() -> dispatchAgentDetailsChanged(agentData));
    }

    @Override
    public void onAgentTyping(boolean isTyping) {
        Infra.instance.postOnMainThread(() -> dispatchAgentTyping(isTyping));
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        Infra.instance.postOnMainThread(() -> dispatchConnectionChanged(isConnected));
    }

    @Override
    public void onConversationFragmentClosed() {
        Infra.instance.postOnMainThread(this::dispatchConversationFragmentClosed);
    }

    @Override
    public void onConversationMarkedAsNormal() {
        Infra.instance.postOnMainThread(this::dispatchConversationMarkedAsNormal);
    }

    @Override
    public void onConversationMarkedAsUrgent() {
        Infra.instance.postOnMainThread(this::dispatchConversationMarkedAsUrgent);
    }

    @Override
    public void onConversationResolved(LPConversationData conversationData) {
        Infra.instance.postOnMainThread(() -> dispatchConversationResolved(conversationData));
    }

    @Override
    @Deprecated
    public void onConversationResolved(CloseReason closeReason) {
        mCallback.onConversationResolved(closeReason);
    }

    @Override
    @Deprecated
    public void onConversationResolved() {
        mCallback.onConversationResolved();
    }

    @Override
    public void onConversationStarted(LPConversationData conversationData) {
        // This event and both onError paths post through the application handler rather than
        // postOnMainThread.
        Infra.instance.getApplicationHandler().post(() -> dispatchConversationStarted(conversationData));
    }

    @Override
    @Deprecated
    public void onConversationStarted() {
        mCallback.onConversationStarted();
    }

    @Override
    public void onCsatDismissed() {
        Infra.instance.postOnMainThread(this::dispatchCsatDismissed);
    }

    @Override
    public void onCsatLaunched() {
        Infra.instance.postOnMainThread(this::dispatchCsatLaunched);
    }

    @Override
    public void onCsatSkipped() {
        Infra.instance.postOnMainThread(this::dispatchCsatSkipped);
    }

    @Override
    @Deprecated
    @LPDeprecated(since = 1601280000)
    public void onError(final TaskType taskType, final String errorInfo) {
        Infra.instance.getApplicationHandler().post(() -> dispatchTaskError(taskType, errorInfo));
    }

    @Override
    public void onError(LpError error, String errorMessage) {
        Infra.instance.getApplicationHandler().post(() -> dispatchError(error, errorMessage));
    }

    @Override
    public void onOfflineHoursChanges(boolean isOfflineHours) {
        Infra.instance.postOnMainThread(() -> dispatchOfflineHoursChanges(isOfflineHours));
    }

    @Override
    public void onStructuredContentLinkClicked(String postbackData) {
        Infra.instance.postOnMainThread(() -> dispatchStructuredContentLinkClicked(postbackData));
    }

    @Override
    public void onTokenExpired() {
        Infra.instance.postOnMainThread(this::dispatchTokenExpired);
    }

    @Override
    public void onUnauthenticatedUserExpired() {
        Infra.instance.postOnMainThread(this::dispatchUnauthenticatedUserExpired);
    }

    @Override
    public void onUserActionOnPreventedPermission(PermissionType type) {
        Infra.instance.postOnMainThread(() -> dispatchUserActionOnPreventedPermission(type));
    }

    @Override
    public void onUserDeniedPermission(PermissionType type, boolean permanently) {
        Infra.instance.postOnMainThread(() -> dispatchUserDeniedPermission(type, permanently));
    }

    /**
     * Restores the no-op callback instead of null, so later events are silently ignored.
     */
    public void removeCallback() {
        mCallback = new NullEvdeDexCallback();
    }

    /**
     * Only one listener is held at a time; this replaces it with the value exactly as given.
     */
    public void setCallback(EvdeDexCallback callback) {
        mCallback = callback;
    }
}
