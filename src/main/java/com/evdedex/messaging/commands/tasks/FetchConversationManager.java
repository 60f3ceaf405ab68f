/*
 * Stores server conversation lists in the local models, fetches their messages and participant
 * profiles, and reports through amsMessages.updateFetchHistoryEnded when history fetching is over.
 * Each fetch that brings messages starts a background waiter thread in
 * waitFetchConversationFinished and gives it a bounded blocking queue. Senders put a +1 entry for
 * a conversation index before a call starts, and the call's callback puts a -1 entry. The waiter
 * sums these per index until every index from 0 to numRequests - 1 is at zero, the queue stays
 * idle for 15 seconds, or the socket reports not ready. It may then add closed-dialog dividers and
 * mark dialogs that never reported messages as empty; the static maps for dialog request state and
 * pending refreshes are shared by every instance.
 */
package com.evdedex.messaging.commands.tasks;

import android.content.Context;
import android.content.Intent;
import android.util.SparseIntArray;

import com.evdedex.api.response.model.DialogData;
import com.evdedex.api.response.model.UserProfile;
import com.evdedex.api.response.types.CloseReason;
import com.evdedex.api.response.types.ConversationState;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.InternetConnectionService;
import com.evdedex.infra.LocalBroadcastReceiver;
import com.evdedex.infra.configuration.Configuration;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.log.FlowTags;
import com.evdedex.infra.log.LPLog;
import com.evdedex.infra.messaging.R;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.SocketTaskType;
import com.evdedex.messaging.TaskExecutionState;
import com.evdedex.messaging.commands.BasicQueryMessagesCommand;
import com.evdedex.messaging.commands.QueryMessagesUMSCommand;
import com.evdedex.messaging.model.AmsDialogs;
import com.evdedex.messaging.model.Conversation;
import com.evdedex.messaging.model.ConversationData;
import com.evdedex.messaging.model.ConversationUtils;
import com.evdedex.messaging.model.Dialog;
import com.evdedex.messaging.model.DialogUtils;
import com.evdedex.messaging.model.MessagingUserProfile;
import com.evdedex.messaging.network.http.QueryMessagesINCACommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Works in two modes: fetchConversationsFirstTime gives each history conversation its own queue
 * index, while fetchConversation and refreshConversation handle one conversation whose dialogs all
 * count against index 0.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class FetchConversationManager {

    private static final String TAG = "FetchConversationManager";

    // Controller
    protected final Messaging mController;

    // Data source
    public enum DATA_SOURCE {
        /**
         * fetchConversationsFirstTime uses this source for its first list, and the
         * single-conversation fetch uses it for open conversations; queryMessages then builds a
         * QueryMessagesUMSCommand starting from the dialog's last server sequence.
         */
        UMS,
        /**
         * fetchConversationsFirstTime uses this source for its second list, and the
         * single-conversation fetch uses it for conversations that are not open; queryMessages
         * sends no INCA request when the conversation or dialog id is one of the temporary ids.
         */
        INCA
    }

    // Users whose data is currently being fetched
    private Set<String> usersUpdating = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    // refreshConversationFromDatabase fills this map when neither memory nor the database holds
    // dialogs for a conversation, and refreshPendingConversation drains it one entry at a time;
    // because it is static, every manager instance shares it.
    private static Map<String, Conversation> pendingConversationsToRefresh = new HashMap<>();

    // The number of leading conversations whose messages and users are fetched and counted.
    // fetchConversationsFirstTime derives it from configuration and the list sizes, and
    // fetchConversation sets it to 1. addResolveMessageToClosedConversation reads it later from
    // the waiter thread, so it sees whichever value was written last.
    private int numConversationToUpdateUI;
    // Maps a dialog id to a receiver for that dialog's message-completed broadcast. A receiver
    // still registered at the end means the completion event never arrived, and
    // updateFetchHistoryListener treats that dialog as empty. Registration, unregistration and the
    // final sweep all lock on this map; only the success branch of updateFetchHistoryListener
    // clears it.
    private final HashMap<String, LocalBroadcastReceiver> didDialogGetMessages = new HashMap<>();

    // One queue entry for the waiter thread: the conversation index it counts against, a change to
    // that index's pending count, the conversation data whose dialogs get completion receivers,
    // and the outcome of the finished request.
    private class QueryRequestMessage {
        int conversationIndex;
        /**
         * +1 when a request starts, -1 when it answers, and 0 as a placeholder that only makes the
         * index visible with a count of zero; the socket-down sentinel uses conversation index -1
         * to end the wait.
         */
        int value;
        ConversationData conversationData;
        /**
         * Request entries are always true; false comes from a failed message query and from the
         * socket-down sentinel, and the waiter checks it on the entry that brings a count to zero
         * before adding resolve messages.
         */
        boolean success;

        public QueryRequestMessage(int conversationIndex, int value, ConversationData conversationData, boolean success) {
            this.conversationIndex = conversationIndex;
            this.value = value;
            this.conversationData = conversationData;
            this.success = success;
        }
    }

    // Holds the request state for each dialog id. fetchConversation skips a dialog already marked
    // STARTED and marks the others, and the query callbacks replace STARTED with SUCCESS or
    // FAILURE. A dialog whose query is never sent or never answers stays STARTED until
    // clearDialogRequestStatusMap empties the map.
    private static final Map<String, TaskExecutionState> dialogRequestState = new ConcurrentHashMap<>();

    private DialogUtils mDialogUtils;

    private ConversationUtils mConversationUtils;

    public FetchConversationManager(Messaging controller) {
        this.mController = controller;
        init();
    }

    // Called from the constructor; builds the helpers used for participant updates, TTR and
    // closed-dialog dividers.
    protected void init() {
        mConversationUtils = new ConversationUtils(mController);
        mDialogUtils = new DialogUtils(mController);
    }

    // Entry point for the full history. With nothing to fetch it reports the fetch as ended at
    // once. Otherwise it stores the conversations and requests messages for the first
    // numConversationToUpdateUI of them, numbering UMS entries before INCA entries. Closed UMS
    // conversations that also appear in the INCA list are left out of both the count and the
    // numbering.
    public void fetchConversationsFirstTime(final String brandId, final List<ConversationData> umsConversationData, final List<ConversationData> incaConversationData) {
        if (isCollectionEmpty(umsConversationData) && isCollectionEmpty(incaConversationData)) {
            // Nothing to fetch, mark the connection as updated
            if (mController.mConnectionController.getConnection(brandId) != null) {
                mController.mConnectionController.getConnection(brandId).setIsUpdated(true);
            }

            mController.amsMessages.updateFetchHistoryEnded(true);
        } else {
            // A negative configured value falls back to 2; zero is kept and leads to the save-only
            // branch below.
            numConversationToUpdateUI = Configuration.getInteger(R.integer.idp_num_history_conversation);
            if (numConversationToUpdateUI < 0) {
                numConversationToUpdateUI = 2;
            }
            // Example: 3 UMS and 4 INCA entries, where one closed UMS conversation also appears in
            // INCA, give 3 + 4 - 1 = 6. With a configured limit of 2 the first two conversations
            // bring messages; with a limit of 10 the limit is cut to 6. The skip rule here matches
            // the loop below, so numConversationToUpdateUI never exceeds the number of indexes
            // actually queued, which isDone needs.
            int totalConversationSize = (isCollectionEmpty(umsConversationData) ? 0 : umsConversationData.size()) + (isCollectionEmpty(incaConversationData) ? 0 : incaConversationData.size());
            if (umsConversationData != null) {
                for (ConversationData umsData : umsConversationData) {
                    // duplicate conversations are skipped below, so they are not counted
                    if (umsData.state == ConversationState.CLOSE && isConversationPresentInHistory(umsData, incaConversationData)) {
                        totalConversationSize--;
                    }
                }
            }
            if (totalConversationSize < numConversationToUpdateUI) {
                numConversationToUpdateUI = totalConversationSize;
            }

            if (numConversationToUpdateUI > 0) {
                // Active call to bring messages for numConversationToUpdateUI
                BlockingQueue<QueryRequestMessage> queryMessagesQueue = new ArrayBlockingQueue<>(numConversationToUpdateUI * 2);
                // numRequests equals numConversationToUpdateUI, so isDone waits for indexes 0 to
                // numConversationToUpdateUI - 1, exactly the ones given bringMessage true below;
                // addResolveMessage true lets closed conversations get divider messages.
                waitFetchConversationFinished(brandId, numConversationToUpdateUI, queryMessagesQueue, true);
                int index = 0;
                if (umsConversationData != null) {
                    for (ConversationData conversationData : umsConversationData) {
                        // avoid duplicate conversations
                        if (conversationData.state == ConversationState.CLOSE && isConversationPresentInHistory(conversationData, incaConversationData)) {
                            continue;
                        }

                        // Only the first numConversationToUpdateUI indexes write to the queue.
                        // Later conversations are stored and their users fetched without any queue
                        // entry. The index advances only for entries that are not skipped, so INCA
                        // numbering continues from the last UMS index.
                        boolean bringMessage = (index < numConversationToUpdateUI);
                        LPLog.INSTANCE.d(TAG, "Saving conversation #" + index + " source: UMS. bringing messages: " + bringMessage);
                        fetchConversation(conversationData, bringMessage, queryMessagesQueue, index, DATA_SOURCE.UMS);
                        index++;
                    }
                }

                if (incaConversationData != null) {
                    for (ConversationData conversationData : incaConversationData) {
                        boolean bringMessage = (index < numConversationToUpdateUI);
                        LPLog.INSTANCE.d(TAG, "Saving conversation #" + index + " source: INCA. bringing messages: " + bringMessage);
                        fetchConversation(conversationData, bringMessage, queryMessagesQueue, index, DATA_SOURCE.INCA);
                        index++;
                    }
                }
                LPLog.INSTANCE.d(TAG, "Finished updating conversations in DB. waiting for query messages responses (if there is))");
            } else {
                // No messages to bring, only save the conversations
                int index = 0;
                // Save-only branch: there is no waiter and no queue, so null is passed and every
                // call uses bringMessage false; duplicate UMS entries are not filtered here.
                if (umsConversationData != null) {
                    for (ConversationData conversationData : umsConversationData) {
                        fetchConversation(conversationData, false, null, index, DATA_SOURCE.UMS);
                        index++;
                    }
                }
                if (incaConversationData != null) {
                    for (ConversationData conversationData : incaConversationData) {
                        fetchConversation(conversationData, false, null, index, DATA_SOURCE.INCA);
                        index++;
                    }
                }
                // No waiter thread will call finishFetching here, so the connection is marked
                // updated through markConversationsUpdated, which is handed to the update command
                // as its background pre-query step.
                mController.amsMessages.updateOnCommand()
                        .setPreQueryOnBackground(() -> markConversationsUpdated(brandId))
                        .execute();
            }
        }
    }

    private boolean isCollectionEmpty(List<ConversationData> historyCollection) {
        // A null list and an empty list count the same.
        return historyCollection == null || historyCollection.size() == 0;
    }

    // Decides whether a closed UMS conversation duplicates an INCA one by comparing conversation
    // ids. A null UMS entry counts as present, so callers skip it, and a null INCA list means
    // nothing matches.
    private boolean isConversationPresentInHistory(ConversationData umsConversation, List<ConversationData> incaConversationData) {
        if (umsConversation == null)
            return true;
        if (incaConversationData == null)
            return false;

        // look for a conversation match
        for (ConversationData inca : incaConversationData) {
            // equals is called on each INCA entry's conversationId, so every entry needs a
            // non-null id.
            if (inca.conversationId.equals(umsConversation.conversationId)) {
                return true;
            }
        }

        LPLog.INSTANCE.i(TAG, "isConversationPresentInHistory: UMS conversation " + umsConversation.conversationId + " is missing from INCA conversations list. Fetch it from UMS.");
        return false;
    }

    // Sends one message query for one dialog and ties it into the count for index. A +1 entry is
    // queued before execute, and the callback queues -1 with the outcome. The callback also
    // records SUCCESS or FAILURE for the dialog in dialogRequestState.
    private void queryMessages(ConversationData conversationData, final Dialog dialog,
                               BlockingQueue<QueryRequestMessage> queryMessagesQueue, int index, DATA_SOURCE dataSource) {
        BasicQueryMessagesCommand qmcBasic = null;

        switch (dataSource) {
            case UMS:
                qmcBasic = new QueryMessagesUMSCommand(mController,
                        conversationData.brandId,
                        conversationData.conversationId,
                        dialog.getDialogId(),
                        dialog.getLastServerSequence(),
                        false);
                break;

            case INCA:
                // Temporary conversation or dialog ids get no INCA query and no queue entry at
                // all, so this dialog adds nothing to the index's count.
                if (!"TEMP_CONVERSATION".equals(conversationData.conversationId) && !"TEMP_DIALOG".equals(dialog.getDialogId())) {
                    qmcBasic = new QueryMessagesINCACommand(mController,
                            conversationData.brandId,
                            conversationData.conversationId,
                            dialog.getDialogId(),
                            false);
                } else {
                    return;
                }
                break;
        }

        // qmcBasic is set in both cases that reach this line, because the INCA else branch
        // returns.
        qmcBasic.setResponseCallBack(new BaseAmsSocketConnectionCallback() {
            @Override
            public void onTaskError(SocketTaskType type, Throwable throwable) {
                dialogRequestState.put(dialog.getDialogId(), TaskExecutionState.FAILURE);
                addResponseToQueue(queryMessagesQueue, index, conversationData, -1, false);
            }

            @Override
            public void onTaskSuccess() {
                dialogRequestState.put(dialog.getDialogId(), TaskExecutionState.SUCCESS);
                addResponseToQueue(queryMessagesQueue, index, conversationData, -1, true);
            }
        });
        // Putting +1 before execute keeps the callback's -1 behind it in the queue, so the waiter
        // never sees the response before the request is counted.
        addRequestToQueue(queryMessagesQueue, index, conversationData, 1);
        qmcBasic.execute();
    }

    // Queues a request entry whose success is always true. put waits while the bounded queue is
    // full; if the thread is interrupted, the entry is lost and only logged.
    private void addRequestToQueue(BlockingQueue<QueryRequestMessage> queryMessagesQueue, int index, ConversationData conversationData, int value) {
        try {
            LPLog.INSTANCE.d(TAG, "#" + index + " Adding " + value + " to queue");
            queryMessagesQueue.put(new QueryRequestMessage(index, value, conversationData, true));
        } catch (InterruptedException e) {
            LPLog.INSTANCE.e(TAG, ErrorCode.ERR_00000067, "#" + index + " Problem adding to query messages queue", e);
        }
    }

    // Queues a response entry with the given change and outcome; as in addRequestToQueue, an
    // interrupt drops the entry after logging it.
    private void addResponseToQueue(final BlockingQueue<QueryRequestMessage> queryMessagesQueue, final int index, final ConversationData conversationData, final int value, boolean bSuccess) {
        try {
            LPLog.INSTANCE.d(TAG, "#" + index + " Adding " + value + " to queue");
            queryMessagesQueue.put(new QueryRequestMessage(index, value, conversationData, bSuccess));
        } catch (InterruptedException e) {
            LPLog.INSTANCE.e(TAG, ErrorCode.ERR_00000068, "#" + index + " Problem adding to query messages queue", e);
        }
    }

    // Fetches every agent and controller of the conversation through getDataForUser, all counted
    // against the same index.
    private void updateAllUsersRelatedToConversation(ConversationData conversationData, boolean bringMessage, BlockingQueue<QueryRequestMessage> queryMessagesQueue, int index) {
        for (String agentId : conversationData.participants.ALL_AGENTS) {
            getDataForUser(conversationData, agentId, UserProfile.UserType.AGENT, bringMessage, queryMessagesQueue, index);
        }

        for (String agentId : conversationData.participants.CONTROLLER) {
            getDataForUser(conversationData, agentId, UserProfile.UserType.CONTROLLER, bringMessage, queryMessagesQueue, index);
        }
    }

    private void getDataForUser(ConversationData conversationData, String userId, UserProfile.UserType userType, boolean bringMessage, final BlockingQueue<QueryRequestMessage> queryMessagesQueue, final int index) {
        // Set.add returns false for a user already being fetched, so a user shared by several
        // conversations is fetched and counted once, against the first index that asked. The
        // waiter's finally block empties the set.
        if (usersUpdating.add(userId)) {

            ICallback<MessagingUserProfile, Exception> callback = null;
            if (bringMessage) {
                LPLog.INSTANCE.d(TAG, "Bringing user data for conversation index: " + index + " agent: " + userId);
                // This +1 is balanced by a -1 from either callback. Both report success, so a
                // failed profile fetch still lets the conversation finish and receive resolve
                // messages.
                addRequestToQueue(queryMessagesQueue, index, conversationData, 1);
                callback = new ICallback<MessagingUserProfile, Exception>() {

                    @Override
                    public void onSuccess(MessagingUserProfile profile) {
                        LPLog.INSTANCE.d(TAG, "onSuccess Bringing user data for conversation index: " + index);
                        addResponseToQueue(queryMessagesQueue, index, conversationData, -1, true);
                    }

                    @Override
                    public void onError(Exception code) {
                        LPLog.INSTANCE.d(TAG, "onError Bringing user data for conversation index: " + index);
                        addResponseToQueue(queryMessagesQueue, index, conversationData, -1, true);
                    }
                };
            }

            // Fetch user data
            mConversationUtils.updateParticipants(conversationData.targetId, new String[]{userId}, userType, null, false, true, callback);
        }
    }

    // Starts the thread that consumes queue entries and decides when fetching is over. Per-index
    // counts live in a SparseIntArray, and an index whose count returns to zero marks a finished
    // conversation; closed conversations may first get divider messages. The loop ends on isDone,
    // a 15-second idle poll, a socket-down sentinel or an exception. The finally block then calls
    // finishFetching itself or leaves it to the last pending resolve callback.
    private void waitFetchConversationFinished(final String brandId, final int numRequests, final BlockingQueue<QueryRequestMessage> queryMessagesQueue, boolean addResolveMessage) {
        Thread fetchHistoryThread = new Thread(new Runnable() {
            // Socket-ready receiver set up by registerNoConnectionEvents; it is unregistered in
            // finally, or as soon as the socket reports not ready.
            private LocalBroadcastReceiver mConnectionReceiver;
            // Guarded by resolveMessagesListeners. Set once the finally block has run.
            private boolean mFetchEnded;

            @Override
            public void run() {
                // Resolve callbacks still waiting for their dividers. The list is also the lock
                // that guards mFetchEnded and decides which side calls finishFetching.
                ArrayList<ICallback<Void, Exception>> resolveMessagesListeners = new ArrayList<>();
                // Keeps the last polled entry after the loop, because finishFetching uses its
                // conversation data for empty-dialog handling.
                QueryRequestMessage queryRequestMessage = null;
                // Set on an idle timeout or a socket-down sentinel. It is passed to finishFetching
                // as its success argument, so the empty-dialog pass runs only after such an early
                // end.
                boolean bIsTimeOut = false;

                try {
                    // With no network, the exception goes straight to finally, where
                    // finishFetching gets a null entry and false, so only the connection flag and
                    // the history-ended signal are updated.
                    if (!InternetConnectionService.isNetworkAvailable()) {
                        LPLog.INSTANCE.d(TAG, "Can't fetch history from server. no network. ");
                        throw new IllegalStateException("Can't fetch history from server.  no network.");
                    }

                    // Register no network connection events
                    registerNoConnectionEvents();

                    // Go over Conversations requests map
                    SparseIntArray queryMessagesRequests = new SparseIntArray(numRequests);
                    boolean bShouldFinish = false;
                    while (!bShouldFinish) {
                        // Wait up to 15 seconds for the next request or response
                        QueryRequestMessage polledMessage = queryMessagesQueue.poll(15, TimeUnit.SECONDS);

                        // poll returns null after 15 seconds without any entry; each entry
                        // restarts that wait, so a steady trickle of responses keeps the loop
                        // running.
                        if (polledMessage != null){
                            queryRequestMessage = polledMessage;
                            // Register a receiver for each dialog to know whether it got messages
	                        if (queryRequestMessage.conversationData != null && queryRequestMessage.conversationData.dialogs != null ) {
                                // Each dialog id gets one receiver, created the first time the id
                                // is seen and reused afterwards; the receiver unregisters itself
                                // when that dialog's completed event arrives.
                                for( DialogData dialog : queryRequestMessage.conversationData.dialogs) {
                                    String dialogId = dialog.dialogId ;
                                    synchronized (didDialogGetMessages) {
                                        LocalBroadcastReceiver receiver = didDialogGetMessages.get(dialogId);
                                        if (receiver == null) {
                                            receiver = new LocalBroadcastReceiver.Builder()
                                                    .addAction(MessagingEventSubscriptionManager.Companion.getMESSAGE_EVENT_COMPLETED() + dialogId)
                                                    .build((context, intent) -> onDialogMessagesCompleted(dialogId, context, intent));
                                            didDialogGetMessages.put(dialogId, receiver); // Saving for future reference.
                                        }
                                    }
                                }
                            }

                            LPLog.INSTANCE.d(TAG, "waitFetchConversationFinished: didDialogGetMessages == " + didDialogGetMessages.size());
                        }

                        // Timeout or no connection
                        if (polledMessage == null || queryRequestMessage.conversationIndex == -1) {
                            // polledMessage is tested first, so on a timeout the stale
                            // queryRequestMessage is never read; index -1 is the sentinel queued
                            // by handleSocketReadyBroadcast.
                            bIsTimeOut = true;
                            LPLog.INSTANCE.w(TAG, "Fetching history thread was interrupted or timeout expired");
                            break;
                        }

                        // Update the pending requests count
                        int currentRequestCount = queryMessagesRequests.get(queryRequestMessage.conversationIndex) + queryRequestMessage.value;
                        boolean success = queryRequestMessage.success;
                        queryMessagesRequests.put(queryRequestMessage.conversationIndex, currentRequestCount);

                        LPLog.INSTANCE.d(TAG, "query maps requests " + queryMessagesRequests + " new value = " + currentRequestCount + " addResolveMessage = " + addResolveMessage + " success = " + success);

                        // Check if all requests finished
                        if (currentRequestCount == 0) {
                            // A zero means every counted request for this index has answered; the
                            // success flag and data come from the entry that brought the count to
                            // zero.
                            ConversationData conversationData = queryRequestMessage.conversationData;
                            if (success && addResolveMessage && containsClosedDialog(conversationData)) {
                                CloseReason status = conversationData.closeReason;
                                // Conversations closed with TIMEOUT or SYSTEM get no resolve
                                // messages.
                                if (status != CloseReason.TIMEOUT && status != CloseReason.SYSTEM) {
                                    // In case conversations need to be resolved
                                    final QueryRequestMessage finalQueryRequestMessage = queryRequestMessage;
                                    ICallback<Void, Exception> resolveCallback = new ICallback<Void, Exception>() {
                                        @Override
                                        public void onSuccess(Void obj) {
                                            checkIsDoneFetching();
                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            LPLog.INSTANCE.w(TAG, "Failed adding resolve message.", e);
                                            checkIsDoneFetching();
                                        }

                                        // Only the first call of a given callback removes it,
                                        // since remove returns false afterwards. The callback that
                                        // empties the list calls finishFetching with false, and
                                        // only if the finally block has already set mFetchEnded.
                                        private void checkIsDoneFetching() {
                                            synchronized (resolveMessagesListeners) {
                                                if (resolveMessagesListeners.remove(this) && resolveMessagesListeners.isEmpty()) {
                                                    // The flag is only set once the finally block
                                                    // has run. A resolve callback that
                                                    // arrives while the loop is still running leaves
                                                    // finishing to the finally block.
                                                    if (mFetchEnded) {
                                                        finishFetching(finalQueryRequestMessage, false);
                                                    }
                                                }
                                            }
                                        }
                                    };
                                    // The callback is added before
                                    // addResolveMessageToClosedConversation runs, so a callback
                                    // that fires at once finds itself in the list.
                                    synchronized (resolveMessagesListeners) {
                                        resolveMessagesListeners.add(resolveCallback);
                                    }
                                    addResolveMessageToClosedConversation(queryRequestMessage, resolveCallback);
                                }
                            }

                            // Check if fetching is done already
                            bShouldFinish = isDone(queryMessagesRequests);
                        }
                    }

                    // The counts are no longer needed once the loop has ended.
                    queryMessagesRequests.clear();
                } catch (Exception e) {
                    LPLog.INSTANCE.w(TAG, "Failed fetching messages from history: ", e);
                } finally {
                    // Clearing the set lets the next fetch request these users again.
                    usersUpdating.clear();
                    if (mConnectionReceiver != null) {
                        mConnectionReceiver.unregister();
                    }

                    // Using the same lock as checkIsDoneFetching means finishFetching is called at
                    // most once. It runs either here, when the list is already empty, or in the
                    // callback that empties it after mFetchEnded is set.
                    synchronized (resolveMessagesListeners) {
                        mFetchEnded = true;
                        if (!resolveMessagesListeners.isEmpty()) {
                            LPLog.INSTANCE.d(TAG, "Finished fetching messages from history but we are still waiting for Resolve messages to be added to DB...");
                        } else {
                            finishFetching(queryRequestMessage, bIsTimeOut);
                        }
                    }
                }
            }

            // True only when every index from 0 to numRequests - 1 holds an explicit zero; absent
            // indexes read as -1, and the last index is checked first as a shortcut. Example with
            // numRequests 2: {0:0} gives false because index 1 reads -1, while {0:0, 1:0} gives
            // true.
            protected boolean isDone(SparseIntArray queryMessagesRequests) {
                if (queryMessagesRequests.get(numRequests - 1, -1) != 0) {
                    return false;
                } else {
                    for (int i = 0; i < numRequests; i++) {
                        if (queryMessagesRequests.get(i, -1) != 0) {
                            return false;
                        }

                        if (i == numRequests - 1) {
                            return true;
                        }
                    }
                }
                return false;
            }

            // The success argument here is the waiter's timeout flag, or false from a resolve
            // callback; it does not report the outcome of the queries.
            protected void finishFetching(QueryRequestMessage queryRequestMessage, boolean success) {
                // The connection is flagged as updated only if it exists, is not yet updated, and
                // its socket is ready.
                if (mController.mConnectionController.getConnection(brandId) != null && !mController.mConnectionController.getConnection(brandId).isUpdated()) {
                    if (mController.mConnectionController.isSocketReady(brandId)) {
                        mController.mConnectionController.getConnection(brandId).setIsUpdated(true);
                    }
                }

                updateFetchHistoryListener(queryRequestMessage, success);
                LPLog.INSTANCE.d(TAG, "Finished fetching messages from history ! ");
            }

            // Watches socket readiness for the whole wait, so a drop ends the loop without waiting
            // out the 15-second poll.
            private void registerNoConnectionEvents() {
                mConnectionReceiver = new LocalBroadcastReceiver.Builder()
                        .addAction("BROADCAST_KEY_SOCKET_READY_ACTION")
                        .build(this::handleSocketReadyBroadcast);
            }

            private void handleSocketReadyBroadcast(Context context, Intent intent) {
                final boolean socketReady = intent.getBooleanExtra("BROADCAST_KEY_SOCKET_READY_EXTRA", false);
                if (!socketReady) {
                    // no connection, do not wait for response from SDK
                    if (mConnectionReceiver != null) {
                        mConnectionReceiver.unregister();
                    }
                    // Unlike put, add throws IllegalStateException instead of waiting when the
                    // queue is full.
                    queryMessagesQueue.add(new QueryRequestMessage(-1, -1, null, false));
                }
            }

            /**
             * Adds a closed dialog divider for every closed dialog of the conversation.
             */
            private void addResolveMessageToClosedConversation(QueryRequestMessage queryRequestMessage,
                                                               ICallback<Void, Exception> callback) {
                // The last argument is true for conversations at or beyond
                // numConversationToUpdateUI, read from the field at this moment. The same callback
                // is passed for every closed dialog of the conversation.
                final ConversationData conversationData = queryRequestMessage.conversationData;
                LPLog.INSTANCE.d(TAG, "Adding resolve message to " + conversationData.conversationId + " index = " + queryRequestMessage.conversationIndex + " numConversationToUpdateUI = " + numConversationToUpdateUI);
                final List<Dialog> listDialogs = AmsDialogs.extractDialogs(conversationData);

                for (Dialog dialog : listDialogs) {
                    if (dialog.getState() == DialogState.CLOSE) {
                        // yes, here's a closed dialog!
                        mDialogUtils.addClosedDialogDivider(conversationData.targetId, dialog, conversationData.getAssignedAgentId(),
                                dialog.getCloseReason(), queryRequestMessage.conversationIndex >= numConversationToUpdateUI, callback);
                    }
                }

            }

            // Unregisters the receiver but keeps its map entry, so isRegistered later tells
            // dialogs that completed apart from silent ones.
            private void onDialogMessagesCompleted(String dialogId, Context context, Intent intent) {
                synchronized (didDialogGetMessages) {
                    LocalBroadcastReceiver receiver = didDialogGetMessages.get(dialogId);
                    if (receiver != null) {
                        receiver.unregister();
                    }
                }
            }

            // A conversation in CLOSE state qualifies without looking at its dialogs; otherwise
            // any dialog in CLOSE state is enough.
            private boolean containsClosedDialog(ConversationData convData) {

                if (convData.state == ConversationState.CLOSE) {
                    return true;
                }

                List<Dialog> listDialogs = AmsDialogs.extractDialogs(convData);

                for (Dialog dialog : listDialogs) {
                    if (dialog.getState() == DialogState.CLOSE) {
                        return true;
                    }
                }
                return false;
            }
        });

        fetchHistoryThread.start();
    }


    // Used by the save-only branch of fetchConversationsFirstTime, where no waiter runs.
    private void markConversationsUpdated(String brandId) {
        LPLog.INSTANCE.d(TAG, "Finished updating conversations in DB. waiting for query messages responses (if there is))");
        if (mController.mConnectionController.getConnection(brandId) != null) {
            mController.mConnectionController.getConnection(brandId).setIsUpdated(true);
        }
    }

    // Ends the history fetch. After an early end (success true), each dialog whose receiver is
    // still registered goes through handleEmptyDialog, and the history-ended signal then comes
    // from the listener when that command answers. Otherwise the signal is sent directly. On the
    // success branch every receiver is unregistered and the map is cleared.
    private void updateFetchHistoryListener(QueryRequestMessage queryRequestMessage, boolean success) {
        BaseAmsSocketConnectionCallback listener = new BaseAmsSocketConnectionCallback() {
            @Override
            public void onTaskError(SocketTaskType type, Throwable throwable) {
                mController.amsMessages.updateFetchHistoryEnded(true);
            }

            @Override
            public void onTaskSuccess() {
                mController.amsMessages.updateFetchHistoryEnded(true);
            }
        };
        if (success) {
            boolean emptyDialogHandled = false;
            synchronized (didDialogGetMessages) {
                for (String dialogId : didDialogGetMessages.keySet()) {
                    LocalBroadcastReceiver receiver = didDialogGetMessages.get(dialogId);
                    if (receiver != null) {
                        if (receiver.isRegistered()) {
                            LPLog.INSTANCE.d(TAG, "updateFetchHistoryListener: dialog ID has no messages: " + dialogId);
                            handleEmptyDialog(queryRequestMessage, dialogId, listener);
                            // Gets the same value for every dialog, since it depends only on the
                            // entry. It is true when handleEmptyDialog really runs a command, so
                            // the direct signal below is skipped; with several silent dialogs, the
                            // listener fires once per command.
                            emptyDialogHandled = queryRequestMessage != null && queryRequestMessage.conversationData != null;
                        }
                        receiver.unregister();
                    }
                }
                didDialogGetMessages.clear();
            }
            if (!emptyDialogHandled) {
                mController.amsMessages.updateFetchHistoryEnded(true);
            }
        } else {
            mController.amsMessages.updateFetchHistoryEnded(true);
        }
    }

    // Public single-conversation fetch. It gives up with updateFetchHistoryEnded(false) when the
    // brand's socket is not ready; otherwise it delegates with bringMessages false and
    // addResolveMessage true.
    public void fetchConversation(Conversation conversation, ArrayList<Dialog> dialogs) {
        if (!mController.mConnectionController.isSocketReady(conversation.getBrandId())) {
            LPLog.INSTANCE.i(TAG, "Brand is not connected. can't fetch dialog for " + conversation.getConversationId());
            mController.amsMessages.updateFetchHistoryEnded(false);
            return;
        }
        fetchConversation(conversation, dialogs, false, true);
    }

    /**
     * Re-fetches the given conversation, looking for its dialogs in memory (case 1)
     * or, if not found there, in the database (case 2).
     */
    public void refreshConversation(final Conversation conversation) {
        ArrayList<Dialog> dialogs = mController.amsDialogs.getDialogsByConversationId(conversation.getConversationId());
        if (dialogs.size() == 0) {
            // case 2: if we didn't find the dialogs in memory, let's search in the database
            LPLog.INSTANCE.d(TAG, "refreshConversation: dialogs not found in memory, checking database...");
            // The database lookup is asynchronous; the work continues in
            // refreshConversationFromDatabase from the query's post-query step.
            mController.amsDialogs.queryDialogsByConversationId(conversation.getConversationId())
                    .setPostQueryOnBackground((dialoglist) -> refreshConversationFromDatabase(conversation, dialoglist))
                    .execute();
        } else {
            // case 1: dialogs found in memory, re-fetch the conversation
            LPLog.INSTANCE.d(TAG, "refreshConversation: dialogs found in memory. Re-fetch conversation: " + conversation.getConversationId());
            // A refresh passes bringMessages true and addResolveMessage false, so no divider
            // messages are added.
            fetchConversation(conversation, dialogs, true, false);
        }

    }

    // Retries a conversation stored by refreshConversationFromDatabase. The entry is removed
    // before the retry, and it is stored again if the database still holds no dialogs for it.
    public void refreshPendingConversation(String conversationId) {
        if (conversationId != null && pendingConversationsToRefresh != null) {
            Conversation pendingConversationToRefresh = pendingConversationsToRefresh.get(conversationId);
            if (pendingConversationToRefresh != null) {
                pendingConversationsToRefresh.remove(conversationId);
                refreshConversation(pendingConversationToRefresh);
            }
        }
    }

    // Lets dialogs left in STARTED be requested again by fetchConversation.
    public static void clearDialogRequestStatusMap() {
        LPLog.INSTANCE.d(TAG, "clearDialogRequestStatusMap");
        dialogRequestState.clear();
    }

    // When no dialogs are found, remembers the conversation for refreshPendingConversation and
    // then throws inside the post-query step after logging.
    private void refreshConversationFromDatabase(Conversation conversation, ArrayList<Dialog> dialoglist) {
        boolean bDialogsExists = dialoglist != null && dialoglist.size() > 0;
        if (bDialogsExists) {
            // Re-fetch the conversation with the dialogs found in the database
            LPLog.INSTANCE.d(TAG, "refreshConversation: dialogs found in database. Re-fetch conversation: " + conversation.getConversationId());
            fetchConversation(conversation, dialoglist, true, false);
        } else {
            // Save the conversation so it can be refreshed later
            pendingConversationsToRefresh.put(conversation.getConversationId(), conversation);

            LPLog.INSTANCE.e(TAG, ErrorCode.ERR_00000064, "refreshConversation: Missing dialogs for conversation ID:" + conversation.getConversationId());
            throw new RuntimeException("refreshConversation: Missing dialogs for conversation ID:" + conversation.getConversationId());
        }
    }

    // Fetches the given dialogs of one conversation under index 0, with a waiter that expects a
    // single index. Dialogs already STARTED in dialogRequestState are skipped, so concurrent calls
    // do not query the same dialog twice.
    private void fetchConversation(Conversation conversation, ArrayList<Dialog> dialogs, boolean bringMessages, boolean addResolveMessage) {
        // Room for one entry per dialog plus the hold and release entries; put waits when the
        // queue is full.
        BlockingQueue<QueryRequestMessage> queryMessagesQueue = new ArrayBlockingQueue<>(dialogs.size() + 2);
        ArrayList<Dialog> dialogsToHandle = new ArrayList<>();
        // Checking and marking STARTED inside one lock stops two calls on this manager from both
        // taking the same dialog.
        synchronized (this) {
            for (Dialog dialog : dialogs) {
                // Dialog validation
                if (dialog == null || dialog.getDialogId() == null) {
                    continue;
                }
                if (dialogRequestState.get(dialog.getDialogId()) != TaskExecutionState.STARTED) {
                    dialogsToHandle.add(dialog);
                    dialogRequestState.put(dialog.getDialogId(), TaskExecutionState.STARTED);
                } else {
                    LPLog.INSTANCE.i(TAG, "fetchConversation: Ignore request for dialogId: : " + dialog.getDialogId());
                }
            }
        }

        // The waiter starts even when no dialog passed. With nothing queued it ends on its
        // 15-second timeout, which takes the early-end path in updateFetchHistoryListener.
        waitFetchConversationFinished(conversation.getBrandId(), 1, queryMessagesQueue, addResolveMessage);
        boolean hasDialogs = !dialogsToHandle.isEmpty();
        ConversationData pendingData = hasDialogs ? new ConversationData(conversation.getBrandId(), conversation, dialogsToHandle) : null;
        if (hasDialogs) {
            // Held until every dialog below is queued, so an early response cannot end the wait.
            addRequestToQueue(queryMessagesQueue, 0, pendingData, 1);
        }
        for (Dialog dialog : dialogsToHandle) {
            if (dialog != null) {
                String agentId = dialog.getAssignedAgentId();
                // 1 conversation will be updated
                numConversationToUpdateUI = 1;
                // Each query carries a ConversationData holding every handled dialog, so each
                // entry registers receivers for all of them.
                ConversationData conversationData = new ConversationData(conversation.getBrandId(), conversation, dialogsToHandle);

                // Open conversations are queried through UMS, all others through INCA.
                final DATA_SOURCE dataSource = conversation.isConversationOpen() ? DATA_SOURCE.UMS : DATA_SOURCE.INCA;
                LPLog.INSTANCE.i(TAG, "Fetching dialog for " + conversation.getConversationId() + " sending request to query unread messages via " + dataSource.name());
                queryMessages(conversationData, dialog, queryMessagesQueue, 0, dataSource);
                // This participant update has no callback, so it is not counted against index 0.
                mConversationUtils.updateParticipants(conversation.getTargetId(), new String[]{agentId}, UserProfile.UserType.AGENT, dialog.getConversationId(), false, bringMessages);
            } else {
                LPLog.INSTANCE.e(TAG, ErrorCode.ERR_00000065, "fetchConversation: Missing open dialog in conversation: " + conversation.getConversationId());
            }
        }
        // The hold entry keeps the count at one or more until this release is counted. Example
        // with dialogs A and B: the count can run 1, 2, 1, 2, 1, 0, and it reaches zero only after
        // the release and both responses have arrived.
        if (hasDialogs) {
            addResponseToQueue(queryMessagesQueue, 0, pendingData, -1, true);
        }
    }

    // Runs UpdateEmptyDialogCommand for the conversation of the last polled entry. With a null
    // entry or null data nothing runs, and the caller sends the history-ended signal itself.
    private void handleEmptyDialog(QueryRequestMessage request, String dialogId, BaseAmsSocketConnectionCallback listener) {
        if (request != null && request.conversationData != null) {
            LPLog.INSTANCE.i(TAG, FlowTags.DIALOGS, "QueryRequest timed out - ERR_00000066");
            ConversationData conversationData = request.conversationData;
            UpdateEmptyDialogCommand cmd = new UpdateEmptyDialogCommand(mController, conversationData.brandId, conversationData.conversationId, dialogId, true);
            cmd.setResponseCallBack(listener);
            cmd.execute();
        }
    }

    /**
     * 1. Insert the conversation details to DB.
     * 2. Get messages for the conversation if requested.
     */
    private void fetchConversation(final ConversationData conversationData, final boolean bringMessage,
                                   BlockingQueue<QueryRequestMessage> queryMessagesQueue, int index, DATA_SOURCE dataSource) {
        // Queue writes happen only when bringMessage is true, which lets the save-only caller pass
        // a null queue.
        switch (conversationData.state) {
            case OPEN:
                // Update current Conversation in AMS
                mController.amsConversations.createNewCurrentConversation(conversationData);
                ArrayList<Dialog> dialogList = AmsDialogs.extractDialogs(conversationData);
                final Dialog dialog = AmsDialogs.getOpenDialog(dialogList);

                for (Dialog gnDialog : dialogList) {
                    mController.amsDialogs.createNewCurrentDialog(gnDialog);
                }
                // The open dialog may be null; it is still passed to setActiveDialog.
                mController.amsDialogs.setActiveDialog(dialog);

                // The effective TTR is derived from the brand, the TTR value, the manual TTR and
                // the delay, then stored under the conversation's TTR type.
                long effectiveTTR = mConversationUtils.calculateEffectiveTTR(conversationData.brandId,
                        conversationData.ttrValue, conversationData.manualTTR, conversationData.delayTillWhen);
                mConversationUtils.updateTTR(conversationData.conversationTTRType, effectiveTTR, conversationData.brandId);

                if (dialog != null) {
                    LPLog.INSTANCE.d(TAG, "We have a new Current Dialog! " + dialog.getDialogId()
                            + ". Sending request to query messages and update assigned agent details");
                }
                updateAllUsersRelatedToConversation(conversationData, bringMessage, queryMessagesQueue, index);

                // Query messages UMS/INCA
                if (bringMessage && dialog != null) {
                    queryMessages(conversationData, dialog, queryMessagesQueue, index, dataSource);
                } else if (bringMessage) {
                    // A 0 placeholder, so an index without an open dialog still shows an explicit
                    // zero to isDone even when no user request was counted for it.
                    addRequestToQueue(queryMessagesQueue, index, conversationData, 0);
                }
                break;

            case CLOSE:
                // Closed conversations are stored asynchronously. Dialogs, queries and users
                // follow in processDialogsForConversation once the update returns the stored
                // conversation, which may be null.
                mController.amsConversations.updateClosedConversation(conversationData, false)
                        .setPostQueryOnBackground(conversation -> processDialogsForConversation(conversationData, bringMessage, dataSource,
                                        queryMessagesQueue, index, conversation))
                        .execute();
                break;

            // Any other state stores and queues nothing; with bringMessage true, that index keeps
            // isDone false until the poll times out.
            default:
                break;
        }
    }

    // Each dialog is stored before its query is sent. A null stored conversation replaces the
    // queries with one 0 placeholder per dialog, and users are handled after all dialogs.
    private void processDialogsForConversation(ConversationData conversationData, boolean bringMessage, DATA_SOURCE dataSource,
                                               BlockingQueue<QueryRequestMessage> queryMessagesQueue, int index, Conversation conversation) {
        // Update dialogs
        ArrayList<Dialog> dialogs = AmsDialogs.extractDialogs(conversationData);
        for (Dialog dialog : dialogs) {
            // executeSynchronously finishes storing the dialog before the message query for it is
            // sent.
            mController.amsDialogs.updateClosedDialog(conversationData, dialog, false).executeSynchronously();

            if (bringMessage) {
                if (conversation != null) {
                    LPLog.INSTANCE.d(TAG, "Sending request to query unread messages... newer than sequence: "
                            + conversation.getLastServerSequence() + " source = " + dataSource);
                    queryMessages(conversationData, dialog, queryMessagesQueue, index, dataSource);
                } else {
                    addRequestToQueue(queryMessagesQueue, index, conversationData, 0);
                }
            }
        }
        updateAllUsersRelatedToConversation(conversationData, bringMessage, queryMessagesQueue, index);
    }
}
