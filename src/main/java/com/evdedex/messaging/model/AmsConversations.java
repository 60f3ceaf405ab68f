/*
 * Keeps the current conversation of each target in two in-memory maps, one keyed by target and one
 * by conversation ID, and mirrors changes into the conversations table. Most public methods change
 * memory at once, then either queue the DB write on DataBaseExecutor or return a DataBaseCommand
 * that the caller runs later. After writes, local broadcasts announce state, unread, CSAT and
 * closed changes. A conversation created before the server answers carries the fixed ID
 * "TEMP_CONVERSATION" and is re-keyed once its server ID arrives. Closing decides whether a rating
 * survey is offered, and a per-conversation counter of in-flight refresh requests is kept both in
 * memory and in the table.
 */
package com.evdedex.messaging.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.evdedex.api.response.types.CSAT;
import com.evdedex.api.response.types.CloseReason;
import com.evdedex.api.response.types.ConversationState;
import com.evdedex.api.response.types.TTRType;
import com.evdedex.infra.Clearable;
import com.evdedex.infra.configuration.Configuration;
import com.evdedex.infra.controller.DBEncryptionHelper;
import com.evdedex.infra.database.BaseDBRepository;
import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.infra.database.DataBaseExecutor;
import com.evdedex.infra.log.LPLog;
import com.evdedex.infra.managers.PreferenceManager;
import com.evdedex.infra.messaging.R;
import com.evdedex.infra.sdkstatemachine.shutdown.ShutDown;
import com.evdedex.infra.utils.EncryptionVersion;
import com.evdedex.infra.utils.LocalBroadcast;
import com.evdedex.infra.utils.Queue;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.commands.tasks.FetchConversationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Conversations manager.
 * Keeps in-memory conversations synchronized with the conversations table.
 */
public class AmsConversations extends BaseDBRepository implements ShutDown, Clearable {

    /**
     * Bundle keys used by the broadcasts sent at the end of this class to carry conversation data
     * to receivers.
     */
    public static final String KEY_CONVERSATION_ID = "CONVERSATION_ID";

    public static final String KEY_CONVERSATION_ASSIGNED_AGENT = "CONVERSATION_ASSIGNED_AGENT";

    public static final String KEY_CONVERSATION_TARGET_ID = "CONVERSATION_TARGET_ID";

    public static final String KEY_CONVERSATION_STATE = "CONVERSATION_STATE";

    public static final String KEY_CONVERSATION_TTR_TIME = "CONVERSATION_TTR_TIME";

    public static final String KEY_CONVERSATION_SHOWED_CSAT = "CONVERSATION_SHOWED_CSAT";

    /**
     * Broadcast action sent when a closed conversation should offer its CSAT survey; the bundle
     * also carries the assigned agent and the CSAT status value.
     */
    public static final String BROADCAST_UPDATE_CSAT_CONVERSATION = "BROADCAST_UPDATE_CSAT_CONVERSATION";

    public static final String BROADCAST_UPDATE_FORM_URL = "BROADCAST_UPDATE_FORM_URL";

    public static final String      BROADCAST_COBROWSE_WEBVIEW       = "BROADCAST_COBROWSE_WEBVIEW";

    public static final String      BROADCAST_COBROWSE_RECEIVED      = "BROADCAST_COBROWSE_RECEIVED";

    private static final String BROADCAST_UPDATE_CONVERSATION = "BROADCAST_UPDATE_CONVERSATION";

    private static final String BROADCAST_UPDATE_NEW_CONVERSATION_MSG = "BROADCAST_UPDATE_NEW_CONVERSATION_MSG";

    /**
     * Sent on every close path that notifies the UI, whether or not a survey is offered.
     */
    public static final String BROADCAST_UPDATE_CONVERSATION_CLOSED = "BROADCAST_UPDATE_CONVERSATION_CLOSED";

    public static final String BROADCAST_UPDATE_CONVERSATION_TTR = "BROADCAST_UPDATE_CONVERSATION_TTR";

    public static final String BROADCAST_UPDATE_CONVERSATION_OFF_HOURS = "BROADCAST_UPDATE_CONVERSATION_OFF_HOURS";

    public static final String KEY_WELCOME_CONVERSATION_ID = "WELCOME_CONVERSATION_ID";

    public static final String DELAY_TILL_WHEN = "DELAY_TILL_WHEN";

    public static final String DELAY_TILL_WHEN_CHANGED = "DELAY_TILL_WHEN_CHANGED";

    private static final String TAG = "AmsConversations";

    /**
     * Sent as soon as the unread count changes in memory, before the DB row is written.
     */
    private static final String BROADCAST_UPDATE_UNREAD_MSG = "BROADCAST_UPDATE_UNREAD_MSG";

    /**
     * Sent only by notifyConversationFragmentClosedEvent, together with the matching events-proxy
     * callback.
     */
    private static final String BROADCAST_CONVERSATION_FRAGMENT_CLOSED = "BROADCAST_CONVERSATION_FRAGMENT_CLOSED";

    /**
     * Gives access to the connection clock difference, the events proxy and the dialogs
     * repository.
     */
    protected final Messaging mController;

    // map of conversations by target ID
    private Map<String, Conversation> mConversationsByAccountId = new HashMap<>();

    // map of conversations by server conversation ID
    private Map<String, Conversation> mConversationsByServerId = new HashMap<>();

    /**
     * Starts a server refresh of conversations that were just closed, through
     * refreshClosedConversation.
     */
    private FetchConversationManager fetchConversationManager;
    /**
     * Conversation IDs whose refresh was started by refreshClosedConversation; an ID leaves the
     * set in removeUpdateRequestInProgress, and isRefreshingConversation reads it.
     */
    private HashSet<String> refreshingConversations = new HashSet<>();
    /**
     * FIFO of request IDs filled by enqueuePendingConversationRequestId and drained one at a time
     * by dequeuePendingConversationRequestId.
     */
    private Queue<Long> pendingConversationRequestId = new Queue<>();

    /**
     * The name passed to the base repository matches the table used by the raw queries below.
     */
    public AmsConversations(Messaging controller) {
        super("conversations");
        this.mController = controller;
        fetchConversationManager = new FetchConversationManager(controller);
    }

    /**
     * Sets or creates a CSAT conversation in DB
     *
     * @param conversationData - values for conversation table
     * @return old conversation (or NULL)
     */
    private Conversation closeConversationInDb(ConversationData conversationData,
                                               CSAT.CSAT_SHOW_STATUS showCsat,
                                               boolean shouldShowRating) {
        // Looks the row up by conversation ID only; readConversation takes the first row and
        // closes the cursor itself.
        Conversation oldConversation = readConversation(
                getDB().query(null,
                        "conversation_id=?",
                        new String[]{conversationData.conversationId},
                        null,
                        null,
                        null));
        // With no row yet, a closed record is built from the server data and inserted, so later
        // reads find it closed with the computed CSAT status.
        if (oldConversation == null) {
            LPLog.INSTANCE.i(TAG, "Old conversation " + conversationData.conversationId + " does not exist in DB. creating new one" +
                    " closed conversation, close reason:" + conversationData.closeReason + ", close ts:" + conversationData.endTs);
            oldConversation = new Conversation(conversationData);
            oldConversation.setConversationId(conversationData.conversationId);
            oldConversation.setConversationTTRType(conversationData.conversationTTRType);
            oldConversation.setCloseReason(conversationData.closeReason);
            oldConversation.setEndTimestamp(conversationData.endTs);
            oldConversation.setState(ConversationState.CLOSE);
            oldConversation.setShowedCSAT(showCsat);
            ContentValues values = getContentValues(oldConversation);
            getDB().insert(values);
            // Only data that came from the UMS source triggers a server refresh of a newly
            // inserted closed conversation.
            if (conversationData.source == FetchConversationManager.DATA_SOURCE.UMS) {
                refreshClosedConversation(oldConversation);
            }
        } else {
            String assignedAgentId = conversationData.getAssignedAgentId();

            // A row that is already closed gets only its CSAT status rewritten, and only when it
            // differs. Both broadcasts are still sent, and null is returned so the caller can tell
            // that nothing was newly closed.
            if (oldConversation.getState() == ConversationState.CLOSE) {
                if (oldConversation.isShowedCSAT() != showCsat) {
                    oldConversation.setShowedCSAT(showCsat);
                    ContentValues values = getContentValues(oldConversation);
                    getDB().update(values,
                            "conversation_id=?",
                            new String[]{String.valueOf(oldConversation.getConversationId())});
                }
                if (shouldShowRating) {
                    sendUpdateCSATConversationIntent(oldConversation, assignedAgentId);
                }
                sendConversationClosedIntent(oldConversation, assignedAgentId);
                return null;
            }

            // An open row is closed here: state, close reason, end time and CSAT status are set,
            // written back under the same conversation ID, broadcast, and then refreshed from the
            // server.
            LPLog.INSTANCE.d(TAG, "Closing current conversation.. ");
            oldConversation.setState(ConversationState.CLOSE);
            oldConversation.setCloseReason(conversationData.closeReason);
            oldConversation.setEndTimestamp(conversationData.endTs);
            oldConversation.setShowedCSAT(showCsat);
            ContentValues values = getContentValues(oldConversation);
            getDB().update(values,
                    "conversation_id=?",
                    new String[]{String.valueOf(oldConversation.getConversationId())});
            if (shouldShowRating) {
                sendUpdateCSATConversationIntent(oldConversation, assignedAgentId);
            }
            sendConversationClosedIntent(oldConversation, assignedAgentId);
            refreshClosedConversation(oldConversation);
        }
        // Reached by the insert path and the just-closed path; in both the returned object
        // reflects what was written.
        return oldConversation;
    }

    /**
     * Update conversation state in DB
     *
     * @param conversationId conversation to update
     * @param newState       new state
     */
    private void updateConversationStateInDb(String conversationId, ConversationState newState) {
        LPLog.INSTANCE.d(TAG, "update new state for conversation in DB: " + conversationId + ", state: " + newState);
        ContentValues conversationValues = new ContentValues();
        conversationValues.put("state", newState.ordinal());
        getDB().update(conversationValues, "conversation_id=?", new String[]{String.valueOf(conversationId)});
    }

    /**
     * Update conversation parameters in DB
     *
     * @param values           DB values to update
     * @param conversationId   the conversation's ID in the DB before this update
     * @param conversation     conversation to update
     */
    private void updateConversationValuesInDb(ContentValues values, String conversationId, Conversation conversation) {
        // The WHERE clause uses the ID from before the update, because the values may themselves
        // rewrite conversation_id.
        getDB().update(values, "conversation_id=?", new String[]{String.valueOf(conversationId)});
        sendUpdateStateIntent(conversation);
    }

    /**
     * Inserts the conversation that now has its server ID into the DB
     * and notifies about its state.
     */
    private Conversation saveConversationWithServerId(Conversation conversation) {
        // Create new conversation
        getDB().insert(getContentValues(conversation));
        sendUpdateStateIntent(conversation);

        LPLog.INSTANCE.d(TAG, "Finished updating conversation with server id");
        return conversation;
    }

    /**
     * Read-modify-write of the counter, run on the DB executor. With a stored 2 and requests = -1
     * the row becomes 1. If no row matches, the count starts from 0 and the update changes no
     * rows.
     */
    private void addConcurrentRequestsInDb(String conversationId, final int requests) {
        int numUpdateInProgress = 0;
        try (Cursor cursor = getDB().query(
                new String[]{"concurrent_requests_counter"},
                "conversation_id = ? ",
                new String[]{conversationId},
                null,
                null,
                null)) {

            // Without a matching row numUpdateInProgress keeps its initial 0.
            if (cursor != null && cursor.moveToFirst()) {
                int updateIndex = cursor.getColumnIndex("concurrent_requests_counter");
                numUpdateInProgress = cursor.getInt(updateIndex);
            }
            LPLog.INSTANCE.d(TAG, "update request for conversation in DB: " + conversationId + ", requests in progress: " + numUpdateInProgress
                    + " added value = " + requests);
            ContentValues values = new ContentValues();
            values.put("concurrent_requests_counter", numUpdateInProgress + requests);
            getDB().update(values,
                    "conversation_id=?",
                    new String[]{String.valueOf(conversationId)});
        }
    }

    private void updateTtrTypeInDb(TTRType ttrType, Conversation oldConversation) {
        ContentValues values = new ContentValues();
        values.put("ttr_type", ttrType.ordinal());
        getDB().update(values, "conversation_id=?", new String[]{String.valueOf(oldConversation.getConversationId())});
    }

    /**
     * Writes only the columns a temporary conversation has; close reason, end time and CSAT status
     * are left to the table's own values.
     */
    private void insertPendingConversation(Conversation tempConversation) {
        ContentValues pendingConversationValues = new ContentValues();
        pendingConversationValues.put("brand_id", tempConversation.getBrandId());
        pendingConversationValues.put("target_id", tempConversation.getTargetId());
        pendingConversationValues.put("conversation_id", tempConversation.getConversationId());
        pendingConversationValues.put("state", tempConversation.getState().ordinal());
        pendingConversationValues.put("ttr_type", tempConversation.getConversationTTRType().ordinal());
        pendingConversationValues.put("request_id", tempConversation.getRequestId());
        // -1 marks that no unread count has been received yet.
        pendingConversationValues.put("unread_msg_count", -1); // init state
        // Uses the local clock because the server has not yet supplied a start time.
        pendingConversationValues.put("start_timestamp", System.currentTimeMillis());
        getDB().insert(pendingConversationValues);

        LPLog.INSTANCE.d(TAG, "create New Pending Conversation - tempID = " + tempConversation.getConversationId());
        sendUpdateStateIntent(tempConversation);
    }

    /**
     * Replaces whatever was mapped for the target. The entry under the conversation's previous ID
     * is not removed here, so callers that change the ID remove it first, as
     * updateCurrentConversation does.
     */
    private void addConversationToMaps(String targetId, Conversation conversation) {
        mConversationsByAccountId.put(targetId, conversation);
        mConversationsByServerId.put(conversation.getConversationId(), conversation);
        LPLog.INSTANCE.d(TAG, "Putting conversation in ConversationMap. Conversation Id: " + conversation.getConversationId() + " targetId: " + conversation.getTargetId());
    }

    /**
     * Inserts a LOCKED row whose target is the brand itself, so a welcome message has a
     * conversation row before any real one exists.
     */
    private void insertDummyConversation(String brandId, String conversationId, long startTime) {
        ContentValues dummyValues = new ContentValues();
        dummyValues.put("brand_id", brandId);
        dummyValues.put("target_id", brandId);
        dummyValues.put("conversation_id", conversationId);
        dummyValues.put("state", ConversationState.LOCKED.ordinal());
        dummyValues.put("ttr_type", TTRType.NORMAL.ordinal());
        // -1 request ID and unread count mark fields the server has not filled in.
        dummyValues.put("request_id", -1); // init state
        dummyValues.put("unread_msg_count", -1); // init state
        dummyValues.put("start_timestamp", startTime);
        getDB().insert(dummyValues);

        LPLog.INSTANCE.d(TAG, "created dummy conversation for first message- startTime = " + startTime);
    }

    /**
     * When rating is not wanted the result is NO_NEED_TO_SHOW; when it is wanted the server CSAT
     * status is used, or NOT_SHOWN if the data carries no CSAT. So shouldShowRating true with csat
     * null gives NOT_SHOWN.
     */
    public static CSAT.CSAT_SHOW_STATUS calculateShowedCsat(ConversationData conversationData, boolean shouldShowRating) {
        CSAT.CSAT_SHOW_STATUS showedCsat = CSAT.CSAT_SHOW_STATUS.NOT_SHOWN;
        if (shouldShowRating) {
            CSAT csatInfo = conversationData.csat;
            if (csatInfo != null) {
                showedCsat = csatInfo.isShowedCsat();
            }
        } else {
            showedCsat = CSAT.CSAT_SHOW_STATUS.NO_NEED_TO_SHOW;
        }
        return showedCsat;
    }

    /**
     * Converts the server end timestamp to local time by adding the brand's clock difference, then
     * compares its age with the configured limit. With a limit of 60 minutes and an end 61 minutes
     * ago, 3,660,000 ms exceeds 3,600,000 ms and the result becomes false.
     */
    private boolean checkExpiry(String brandId, long timestamp, boolean shouldShowRating) {
        int expirationInMinutes = Configuration.getInteger(R.integer.csatSurveyExpirationInMinutes);
        // 0 disables the expiration check
        if (expirationInMinutes != 0) {
            long clockDiff = mController.mConnectionController.getClockDiff(brandId);

            long currentTime = System.currentTimeMillis();
            long endTimestamp = clockDiff + timestamp;
            if (currentTime - endTimestamp > TimeUnit.MINUTES.toMillis(expirationInMinutes)) {
                LPLog.INSTANCE.d(TAG, "Closing conversation- time expired for CSAT. endTime = " + endTimestamp + " expirationInMinutes = " + expirationInMinutes);
                // Only ever turns the flag off; a false input stays false.
                shouldShowRating = false;
            }
        }
        return shouldShowRating;
    }

    /**
     * A queued and a pending conversation are built the same way and differ only in initial state.
     */
    public void createQueuedConversation(String brandId, String targetId, long requestId) {
        createConversation(brandId, targetId, ConversationState.QUEUED, requestId);
    }

    public void createPendingConversation(String brandId, String targetId, long requestId) {
        createConversation(brandId, targetId, ConversationState.PENDING, requestId);
    }

    /**
     * Builds the temporary conversation in memory before the DB insert is queued, so lookups see
     * it at once. The map key used is brandId, while the conversation itself records targetId.
     */
    private void createConversation(String brandId, String targetId, ConversationState state, long requestId) {
        // Create new temp conversation with temp ID
        final Conversation tempConversation = new Conversation(brandId, targetId);
        // The fixed temporary ID is how updateCurrentConversationServerID,
        // removeTempConversationFromMaps and removeTempConversationFromDb find this conversation
        // later.
        tempConversation.setConversationId("TEMP_CONVERSATION");
        tempConversation.setState(state);
        tempConversation.setConversationTTRType(TTRType.NORMAL);
        tempConversation.setRequestId(requestId);

        addConversationToMaps(brandId, tempConversation);

        // Add pending or queue conversation in DB
        DataBaseExecutor.execute(() -> insertPendingConversation(tempConversation));
    }

    /**
     * Create new current conversation. Save it to DB.
     */
    public Conversation createNewCurrentConversation(ConversationData conversationData) {
        // Maps the conversation and stores its ID in preferences synchronously; the row insert and
        // the broadcasts follow on the DB executor.
        Conversation newCurrentConversation = new Conversation(conversationData);
        addConversationToMaps(conversationData.targetId, newCurrentConversation);
        updateConversationIdInPreferences(newCurrentConversation);

        DataBaseExecutor.execute(() -> insertNewCurrentConversation(newCurrentConversation, conversationData));
        return newCurrentConversation;
    }

    /**
     * Broadcasts are sent only after the insert, so receivers that read the table find the row.
     */
    private void insertNewCurrentConversation(Conversation newCurrentConversation, ConversationData conversationData) {
        ContentValues values = getContentValues(newCurrentConversation);
        getDB().insert(values);
        LPLog.INSTANCE.i(TAG, "Create new current conversation - conversation Id = " + conversationData.conversationId);

        sendUpdateStateIntent(newCurrentConversation);
        sendUpdateNewConversationIntent(newCurrentConversation);
    }

    /**
     * @return conversation based from map
     */
    public Conversation getConversation(String targetId) {
        // Reads only the target map and never touches the DB.
        return getConversationFromTargetIdMap(targetId);
    }

    /**
     * Update the current conversation.
     * All fields that are already the same will not be updated in DB
     *
     * @param conversationData base record to be updated
     */
    public void updateCurrentConversation(final ConversationData conversationData) {

        // A conversation must already be mapped for the target, because the result is used without
        // a null check.
        Conversation oldConversation = getConversationFromTargetIdMap(conversationData.targetId);

        ContentValues values = new ContentValues();

        if (oldConversation.getState() != conversationData.state) {
            oldConversation.setState(conversationData.state);
            // A null state is stored as -1, the same encoding getContentValues uses.
            values.put("state", conversationData.state != null ? conversationData.state.ordinal() : -1);
        }

        if (oldConversation.getConversationTTRType() != conversationData.conversationTTRType) {
            oldConversation.setConversationTTRType(conversationData.conversationTTRType);

            // Only URGENT and NORMAL fire events-proxy callbacks; any other TTR type is stored
            // without one.
            switch (conversationData.conversationTTRType) {
                case URGENT:
                    mController.mEventsProxy.onConversationMarkedAsUrgent();
                    break;
                case NORMAL:
                    mController.mEventsProxy.onConversationMarkedAsNormal();
                    break;
            }
            values.put("ttr_type", conversationData.conversationTTRType.ordinal());
        }

        // This is special treatment, when the SDK is started with temp conversation.
        // its ID is updated here (since temp conversation has no requestID)
        if (oldConversation.getRequestId() != conversationData.requestId) {
            oldConversation.setRequestId(conversationData.requestId);
            values.put("request_id", conversationData.requestId);
        }

        // The previous ID is captured before any change so the queued DB update still finds the
        // row under it.
        final String oldConversationId = oldConversation.getConversationId();
        if (!TextUtils.equals(oldConversationId, conversationData.conversationId)) {
            oldConversation.setConversationId(conversationData.conversationId);
            values.put("conversation_id", conversationData.conversationId);
            // The old ID key is removed before re-adding, otherwise the server map would keep the
            // conversation under both IDs.
            mConversationsByServerId.remove(oldConversationId);
            addConversationToMaps(conversationData.targetId, oldConversation);
        }

        // The unread broadcast goes out immediately, ahead of the queued DB write.
        if (oldConversation.getUnreadMessages() != conversationData.unreadMessages) {
            oldConversation.setUnreadMessages(conversationData.unreadMessages);
            values.put("unread_msg_count", conversationData.unreadMessages);
            sendUpdateUnreadMsgIntent(oldConversation);
        }

        if (oldConversation.getStartTimestamp() != conversationData.startTs) {
            oldConversation.setStartTimestamp(conversationData.startTs);
            values.put("start_timestamp", conversationData.startTs);
        }

        // Nothing is written when every field already matched, so repeated identical server
        // updates cost no DB work.
        if (values.size() > 0) {
            DataBaseExecutor.execute(() -> updateConversationValuesInDb(values, oldConversationId, oldConversation));
        }
    }

    /**
     * Update tempConversation with new serverID.
     * The temp conversation is removed from the in-memory maps and stored again
     * under the new server ID; the returned command inserts it into the DB.
     */
    public DataBaseCommand<Conversation> updateCurrentConversationServerID(ConversationData conversationResp) {
        // Looks up the temporary conversation by its fixed ID; that lookup also scans the target
        // map if the server map lacks it. A temporary conversation is expected to exist, as its
        // fields are set without a null check.
        final Conversation oldConversation = getConversationFromServerIdMap("TEMP_CONVERSATION");
        // Removed before the ID changes, since afterwards it could no longer be found under the
        // temporary key.
        removeTempConversationFromMaps(conversationResp.targetId);

        oldConversation.setState(conversationResp.state);
        oldConversation.setConversationTTRType(conversationResp.conversationTTRType);
        oldConversation.setRequestId(conversationResp.requestId);
        oldConversation.setConversationId(conversationResp.conversationId);

        addConversationToMaps(conversationResp.targetId, oldConversation);
        // Runs after the new ID is set, so an open conversation has its server ID stored in
        // preferences.
        updateConversationIdInPreferences(oldConversation);
        // The returned command inserts a new row under the server ID; the row under the temporary
        // ID is deleted separately through deleteTempConversationServerID.
        return new DataBaseCommand<>(new DataBaseCommand.QueryCommand() {
            @Override
            public Object query() {
                return saveConversation(oldConversation);
            }
        });
    }

    /**
     * Updates the closed conversation record
     *
     * @param conversationData - values to be updated for the item to update
     * @return updates result
     */
    public DataBaseCommand<Conversation> updateClosedConversation(ConversationData conversationData, boolean shouldShowRating) {
        // Updates memory now and defers all DB work and broadcasts to the returned command.
        Conversation oldConversation = getConversationFromTargetIdMap(conversationData.targetId);
        // Rating is dropped for auto-closed conversations and for closes older than the configured
        // survey expiry.
        shouldShowRating = shouldNotifyUIConversationClosed(conversationData.closeReason, conversationData.brandId, conversationData.endTs, shouldShowRating);
        CSAT.CSAT_SHOW_STATUS showCsat = calculateShowedCsat(conversationData, shouldShowRating);

        // Memory is touched only when the mapped conversation is the one being closed; a close for
        // an older conversation changes only the DB.
        if (oldConversation != null && conversationData.conversationId.equals(oldConversation.getConversationId())) {
            if (oldConversation.getState() != ConversationState.CLOSE) {
                LPLog.INSTANCE.i(TAG, "Closing conversation " + conversationData.conversationId + ", close reason:" + conversationData.closeReason + ", close ts:" + conversationData.endTs);
                oldConversation.setState(ConversationState.CLOSE);
                // TTR timers are cancelled only on the first close, not when an already closed
                // conversation is updated again.
                oldConversation.getTTRManager().cancelAll();
                oldConversation.setCloseReason(conversationData.closeReason);
                oldConversation.setEndTimestamp(conversationData.endTs);
            }
            // Set even when the conversation was already closed, so a later server status replaces
            // the earlier one.
            oldConversation.setShowedCSAT(showCsat);
        }

        // Copies into finals so the anonymous command can capture them.
        final boolean finalShow = shouldShowRating;
        final CSAT.CSAT_SHOW_STATUS finalShowCsat = showCsat;
        return new DataBaseCommand<>(new DataBaseCommand.QueryCommand() {
            @Override
            public Object query() {
                return closeConversationInDb(conversationData, finalShowCsat, finalShow);
            }
        });
    }

    /**
     * TIMEOUT and SYSTEM count as automatic closes, which never offer a survey.
     */
    private boolean isAutoClose(CloseReason closeReason) {
        return closeReason == CloseReason.TIMEOUT || closeReason == CloseReason.SYSTEM;
    }

    /**
     * Find a specific conversation by server ID
     *
     * @param targetId       target of the conversation
     * @param conversationId server ID of the conversation
     */
    public DataBaseCommand<Conversation> getConversationById(final String targetId, final String conversationId) {
        return new DataBaseCommand<>(new DataBaseCommand.QueryCommand() {
            @Override
            public Object query() {
                return findConversationByServerId(conversationId, targetId);
            }
        });
    }

    /**
     * The map hit ignores targetId; only the DB fallback filters on both target and conversation
     * ID.
     */
    private Conversation findConversationByServerId(String serverId, String targetId) {
        // First try the in-memory map, then the DB
        Conversation conversation = mConversationsByServerId.get(serverId);
        if (conversation != null) {
            return conversation;
        }
        return readConversation(
                getDB().query(null,
                        "target_id=? and conversation_id=? ",
                        new String[]{targetId, serverId}, null, null, null));
    }

    public DataBaseCommand<Conversation> getActiveConversation(final String targetId) {
        return new DataBaseCommand<>(new DataBaseCommand.QueryCommand() {
            @Override
            public Object query() {
                return getActiveConversationFromDb(targetId);
            }
        });
    }

    /**
     * When the target has a mapped conversation the DB is not consulted at all: a mapped
     * conversation that is neither OPEN nor PENDING gives null even if an open row exists.
     */
    private Conversation getActiveConversationFromDb(String targetId) {
        Conversation conversation = mConversationsByAccountId.get(targetId);
        if (conversation != null) {
            if (conversation.getState() == ConversationState.OPEN || conversation.getState() == ConversationState.PENDING) {
                return conversation;
            }
            return null;
        }
        // The fallback takes the newest OPEN or PENDING row by insertion order (_id).
        return readConversation(
                getDB().query(null,
                        "target_id=? and state in (?, ?) order by _id desc limit 1",
                        new String[]{targetId, String.valueOf(ConversationState.OPEN.ordinal()), String.valueOf(ConversationState.PENDING.ordinal())},
                        null,
                        null,
                        null));
    }

    /**
     * @return a conversation from local map (by server ID)
     */
    private Conversation getConversationFromServerIdMap(String conversationId) {
        // On a miss, scans the target map for a conversation carrying this ID and caches it under
        // that ID, so the next lookup hits directly. conversationId must not be null, as equals is
        // called on it.
        Conversation conversation = mConversationsByServerId.get(conversationId);
        if (conversation == null) {
            // check from targetId Conversation also. in case conversationId field was not updated and needs to be updated.
            for (Map.Entry<String, Conversation> entry : mConversationsByAccountId.entrySet()) {
                Conversation accountConversation = entry.getValue();

                if (conversationId.equals(accountConversation.getConversationId())) {
                    mConversationsByServerId.put(conversationId, accountConversation);
                    return accountConversation;
                }
            }
        }
        return conversation;
    }

    /**
     * Use only if we need exact current conversationid
     */
    public boolean isConversationActive(String brandId) {
        Conversation conversation = getConversationFromTargetIdMap(brandId);
        return conversation != null && conversation.getState() == ConversationState.OPEN;
    }

    public void enqueuePendingConversationRequestId(Long requestId) {
        pendingConversationRequestId.add(requestId);
    }

    /**
     * The annotation marks that callers may get null back, so the result must be checked before
     * unboxing.
     */
    @Nullable
    public Long dequeuePendingConversationRequestId() {
        return pendingConversationRequestId.poll();
    }

    /**
     * @return a conversation from local map (by targetId)
     */
    public Conversation getConversationFromTargetIdMap(String brandId) {
        Conversation conversation = mConversationsByAccountId.get(brandId);
        if (conversation != null) {
            String conversationId = conversation.getConversationId();
            if (conversationId != null && mConversationsByServerId.get(conversationId) == null) {
                // update the map by server ID
                mConversationsByServerId.put(conversationId, conversation);
            }
        }
        return conversation;
    }

    /**
     * Sorts closed rows by end time descending so the first row is the most recent close; returns
     * null if the target has no closed conversation.
     */
    public Conversation getNewestClosedConversation(String targetId) {
        try (Cursor cursor = getDB().rawQuery(
                "select * from conversations where target_id = ? and state = ? order by end_timestamp DESC limit 1", // ascending is default for sqlite
                targetId, ConversationState.CLOSE.ordinal())) {
            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getCount() == 1) {
                    return new Conversation(cursor);
                }
            }
        }
        return null;
    }

    public DataBaseCommand<List<Conversation>> getNotUpdatedConversations(final String brandId) {
        return new DataBaseCommand<>(new DataBaseCommand.QueryCommand() {
            @Override
            public List<Conversation> query() {
                return getNotUpdatedConversationsFromDb(brandId);
            }
        });
    }

    /**
     * Returns closed or open conversations of the brand whose in-flight request counter is still
     * above zero. No matching rows give an empty list; null comes only when no cursor is returned.
     */
    private List getNotUpdatedConversationsFromDb(final String brandID) {
        try (Cursor cursor = getDB().rawQuery(
                "select * from conversations where brand_id = ? and concurrent_requests_counter > 0 ",
                brandID)) {
            if (cursor != null) {
                List<Conversation> conversations = new ArrayList(cursor.getCount());

                while (cursor.moveToNext()) {
                    conversations.add(new Conversation(cursor));
                }
                return conversations;
            }
        }
        return null;
    }

    public DataBaseCommand<Void> deleteTempConversationServerID() {
        return new DataBaseCommand(new DataBaseCommand.QueryCommand() {
            @Override
            public Object query() {
                return removeTempConversationFromDb();
            }
        });
    }

    /**
     * Deletes by the fixed temporary ID alone, so the temporary row of any target is removed.
     */
    private Void removeTempConversationFromDb() {
        getDB().removeAll("conversation_id=?", new String[]{"TEMP_CONVERSATION"});
        LPLog.INSTANCE.d(TAG, "Finished removing temp conversation");
        return null;
    }

    /**
     * Memory is cleared now, unless the current conversation is OPEN. The DB delete runs only when
     * the command is executed and has no state filter, so it removes every row of the target, open
     * ones included.
     */
    public DataBaseCommand<Integer> clearAllConversations(final String brandId) {
        // Delete all conversations of this targetId from local memory
        removeAllConversationsFromMaps(brandId);

        final String whereString = "target_id=?";
        final String[] whereArgs = new String[]{brandId};

        return new DataBaseCommand<>(new DataBaseCommand.QueryCommand() {
            @Override
            public Integer query() {
                return getDB().removeAll(whereString, whereArgs);
            }
        });
    }

    /**
     * Memory is cleared as in clearAllConversations, so a mapped non-open current conversation is
     * dropped from memory even though only CLOSE rows are deleted from the DB.
     */
    public DataBaseCommand<Integer> clearClosedConversations(final String brandId) {
        // Delete all conversations of this targetId from local memory
        removeAllConversationsFromMaps(brandId);

        final String whereString = "target_id=? and state=?";
        final String[] whereArgs = new String[]{brandId, String.valueOf(ConversationState.CLOSE.ordinal())};

        return new DataBaseCommand<>(new DataBaseCommand.QueryCommand() {
            @Override
            public Integer query() {
                return getDB().removeAll(whereString, whereArgs);
            }
        });
    }

    /**
     * Refuses to drop an OPEN current conversation so in-progress messaging keeps its in-memory
     * state.
     */
    private void removeAllConversationsFromMaps(String targetId) {
        if (isConversationActive(targetId)) {
            LPLog.INSTANCE.w(TAG, "removeAllConversationsFromMaps: current conversation from brand " + targetId + " is active. Did not remove");
            return;
        }

        // Each target maps to one conversation, so removing it and its ID key empties both maps
        // for that target.
        Conversation conversation = mConversationsByAccountId.get(targetId);
        if (conversation != null) {
            String conversationId = conversation.getConversationId();
            mConversationsByServerId.remove(conversationId);
            LPLog.INSTANCE.d(TAG, "removeAllConversationsFromMaps: Removing conversation ID" + conversationId);
            mConversationsByAccountId.remove(targetId);
            LPLog.INSTANCE.d(TAG, "Removed conversations of targetId: " + targetId);
        }
    }

    /**
     * The target entry is removed only if it still holds the temporary ID; the temporary key in
     * the server-ID map is removed regardless.
     */
    private void removeTempConversationFromMaps(String targetId) {
        Conversation tempConversation = mConversationsByAccountId.get(targetId);
        if (tempConversation != null && tempConversation.getConversationId().equals("TEMP_CONVERSATION")) {
            mConversationsByAccountId.remove(targetId);
        }

        mConversationsByServerId.remove("TEMP_CONVERSATION");
        LPLog.INSTANCE.d(TAG, "Removing temp conversation Id: TEMP_CONVERSATION targetId: " + targetId);
    }

    /**
     * Same newest OPEN-or-PENDING query as getActiveConversationFromDb; readConversation closes
     * the cursor.
     */
    private void loadCurrentConversation(String targetId) {
        // Query for the latest open or pending conversation of the target
        Cursor cursor = getDB().query(
                null,
                "target_id=? and state in (?, ?) order by _id desc limit 1",
                new String[]{targetId, String.valueOf(ConversationState.OPEN.ordinal()), String.valueOf(ConversationState.PENDING.ordinal())},
                null,
                null,
                null);

        Conversation conversation = readConversation(cursor);
        // With no open or pending row the maps are left unchanged and no broadcast is sent.
        if (conversation != null) {
            LPLog.INSTANCE.d(TAG, "Setting current conversation for " + targetId + ". conversation id = " + conversation.getConversationId());
            setConversation(targetId, conversation);
        }
    }

    /**
     * Replaces the mapped conversation for the target and broadcasts its state so listeners pick
     * up the loaded conversation.
     */
    private void setConversation(String targetId, Conversation conversation) {
        Conversation oldConversation = getConversationFromTargetIdMap(targetId);

        if (oldConversation != null || conversation != null) {

            addConversationToMaps(targetId, conversation);

            // Update state
            sendUpdateStateIntent(conversation);
        }
    }

    public DataBaseCommand<Conversation> queryConversationById(final String conversationId) {
        return new DataBaseCommand<>(new DataBaseCommand.QueryCommand() {
            @Override
            public Conversation query() {
                return queryConversationFromDbById(conversationId);
            }
        });
    }

    /**
     * Takes the first row with the ID; the cursor is closed by readConversation and again by the
     * try block.
     */
    private Conversation queryConversationFromDbById(final String conversationId) {
        try (Cursor cursor = getDB().rawQuery("select * from conversations where conversation_id = ?",
                conversationId)) {
            if (cursor != null) {
                return readConversation(cursor);
            }
        }
        return null;
    }

    /**
     * Mark pending conversations as closed, in memory and in DB.
     *
     * @param targetId target of the conversations
     */
    public void markAllPendingConversationsAsFailed(final String targetId) {
        Conversation conversation = getConversationFromTargetIdMap(targetId);
        if (conversation != null) {
            if (conversation.getState() == ConversationState.PENDING || conversation.getState() == ConversationState.QUEUED) {
                conversation.setState(ConversationState.CLOSE);
                conversation.setEndTimestamp(System.currentTimeMillis());
            }
        }
        DataBaseExecutor.execute(() -> markPendingConversationsClosedInDb(targetId));
    }

    private void markPendingConversationsClosedInDb(String targetId) {
        ContentValues values = new ContentValues();
        values.put("state", ConversationState.CLOSE.ordinal());
        int res = getDB().update(values, "state =? AND brand_id = ?",
                new String[]{String.valueOf(ConversationState.PENDING.ordinal()),
                        targetId});
        // res is the number of rows the update changed.
        LPLog.INSTANCE.d(TAG, String.format(Locale.ENGLISH, "Updated %d pending conversation as Closed on DB", res));
    }

    /**
     * Reads only the first row and always closes the cursor, so callers must not use the cursor
     * afterwards.
     */
    private static Conversation readConversation(Cursor cursor) {
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return new Conversation(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Full row image for inserts and whole-row updates. Null state, TTR type and close reason are
     * stored as -1; the CSAT status must be non-null since its value is read directly.
     * concurrent_requests_counter is not included, so updates made with these values leave it
     * unchanged.
     */
    private static ContentValues getContentValues(Conversation conversation) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("conversation_id", conversation.getConversationId());
        contentValues.put("brand_id", conversation.getBrandId());
        contentValues.put("target_id", conversation.getTargetId());
        contentValues.put("state", conversation.getState() != null ? conversation.getState().ordinal() : -1);
        contentValues.put("ttr_type", conversation.getConversationTTRType() != null ? conversation.getConversationTTRType().ordinal() : -1);
        contentValues.put("request_id", conversation.getRequestId());
        contentValues.put("close_reason", conversation.getCloseReason() != null ? conversation.getCloseReason().ordinal() : -1);
        contentValues.put("start_timestamp", conversation.getStartTimestamp());
        contentValues.put("end_timestamp", conversation.getEndTimestamp());
        contentValues.put("csat_status", conversation.isShowedCSAT().getValue());
        contentValues.put("unread_msg_count", conversation.getUnreadMessages());
        return contentValues;
    }

    /**
     * Notify the csat closed state visible via broadcasts, only if the conversation was closed and it's CSAT
     * request displayed but not acted upon
     *
     * @param brandId brand of the conversation
     */
    public void notifyClosedConversationFromDB(final String brandId) {
        DataBaseExecutor.execute(() -> notifyClosedConversationFromDb(brandId));
    }

    private void notifyClosedConversationFromDb(String brandId) {
        LPLog.INSTANCE.d(TAG, "notifyClosedConversationFromDB");

        // The inner query finds the brand's latest close time among CLOSE rows; the outer query
        // matches that time alone, and readConversation keeps the first matching row.
        try (Cursor cursor = getDB().rawQuery(
                "select * from conversations where end_timestamp = ( SELECT MAX ( end_timestamp ) from  conversations where brand_id = ? and state = ? )",
                brandId, ConversationState.CLOSE.ordinal())) {
            if (cursor != null) {
                try {
                    Conversation conversation = readConversation(cursor);
                    if (conversation != null) {
                        LPLog.INSTANCE.d(TAG, "notifyClosedConversationFromDB : " + conversation.getConversationId());
                        LPLog.INSTANCE.d(TAG, "notifyClosedConversationFromDB conversation.isShowedCSAT(): " + conversation.isShowedCSAT());
                        // The agent ID comes from the active dialog, else from the first dialog of
                        // this conversation, else it is an empty string.
                        Dialog dialog = mController.amsDialogs.getActiveDialog();
                        if (dialog == null) {
                            ArrayList<Dialog> dialogs = mController.amsDialogs.getDialogsByConversationId(conversation.getConversationId());
                            if (dialogs.size() != 0) {
                                dialog = dialogs.get(0);
                            }
                        }
                        String assignedAgentId = dialog != null ? dialog.getAssignedAgentId() : "";

                        // Runs synchronously on the current executor thread; with no open
                        // conversation openConversationId stays null.
                        Conversation activeConv = (Conversation) getActiveConversation(brandId).executeSynchronously();
                        String openConversationId = null;
                        if (activeConv != null && activeConv.isConversationOpen()) {
                            openConversationId = activeConv.getConversationId();
                        }

                        // Notifies only when no other conversation is open or the open one is this
                        // same conversation, so a newer open conversation is not covered by an old
                        // close.
                        if (openConversationId == null || Objects.equals(openConversationId, conversation.getConversationId())) {
                            // The survey broadcast needs NOT_SHOWN status plus the close-reason
                            // and expiry checks, while the closed broadcast is sent in every case
                            // that reaches here.
                            if (conversation.isShowedCSAT() == CSAT.CSAT_SHOW_STATUS.NOT_SHOWN) {
                                LPLog.INSTANCE.d(TAG, "notifyClosedConversationFromDB : " + conversation.getConversationId());
                                boolean shouldNotifyUi = shouldNotifyUIConversationClosed(conversation.getCloseReason(), brandId, conversation.getEndTimestamp(), true);
                                if (shouldNotifyUi) {
                                    sendUpdateCSATConversationIntent(conversation, assignedAgentId);
                                }
                            }
                            sendConversationClosedIntent(conversation, assignedAgentId);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
    }

    /**
     * false in gives false; an auto-close reason gives false; otherwise the result depends on
     * checkExpiry.
     */
    private boolean shouldNotifyUIConversationClosed(CloseReason closeReason, String targetId, long endTimestamp, boolean shouldShowRating) {
        if (shouldShowRating) {
            // if close reason is system - SDK causes close - do not send update
            boolean shouldShowSystemClose = !isAutoClose(closeReason);
            if (!shouldShowSystemClose) {
                shouldShowRating = false;
                LPLog.INSTANCE.d(TAG, "Updating closed conversation. Close Reason = System. do not update UI.");
            } else {
                shouldShowRating = checkExpiry(targetId, endTimestamp, shouldShowRating);
            }
        }
        return shouldShowRating;
    }

    /**
     * The lookup passes the conversation ID to getConversation, which searches the target map.
     * When found, memory drops by one (1 becomes 0); the DB counter is decremented on the executor
     * in every case.
     */
    public void removeUpdateRequestInProgress(String conversationId) {
        refreshingConversations.remove(conversationId);
        Conversation conversation = getConversation(conversationId);
        int updateInProgress = 0;
        if (conversation != null) {
            // optimistic in-memory update
            updateInProgress = conversation.getUpdateInProgress() - 1;
            LPLog.INSTANCE.d(TAG, "removing update request for conversation: " + conversationId + ", requests in progress: " + updateInProgress);
            conversation.setUpdateInProgress(updateInProgress);
        }

        updateRequestsInProgress(conversationId, -1);
    }


    /**
     * Mirror of removeUpdateRequestInProgress: +1 in memory when found, +1 in the DB always,
     * without touching refreshingConversations.
     */
    public void addUpdateRequestInProgress(String conversationId) {
        Conversation conversation = getConversation(conversationId);
        int updateInProgress = 0;
        if (conversation != null) {
            // optimistic in-memory update
            updateInProgress = conversation.getUpdateInProgress() + 1;
            LPLog.INSTANCE.d(TAG, "adding update request in progress for conversation: " + conversationId + ", requests in progress: " + updateInProgress);
            conversation.setUpdateInProgress(updateInProgress);
        }
        updateRequestsInProgress(conversationId, 1);
    }

    /**
     * Set the number of update requests in progress for conversation
     *
     * @param conversationId conversation to update
     */
    public void setUpdateRequestInProgress(String conversationId, int numUpdatesInProgress) {
        Conversation conversation = getConversation(conversationId);
        if (conversation != null) {
            // optimistic in-memory update
            LPLog.INSTANCE.d(TAG, "adding update request in progress for conversation: " + conversationId + ", requests in progress: " + numUpdatesInProgress);
            conversation.setUpdateInProgress(numUpdatesInProgress);
        }
        DataBaseExecutor.execute(() -> setConcurrentRequestsInDb(conversationId, numUpdatesInProgress));
    }

    /**
     * Queues the delta so the read-modify-write in addConcurrentRequestsInDb runs on the DB
     * executor.
     */
    private void updateRequestsInProgress(String conversationId, int requests) {
        DataBaseExecutor.execute(() -> addConcurrentRequestsInDb(conversationId, requests));
    }

    private void setConcurrentRequestsInDb(String conversationId, int numUpdateInProgress) {
        LPLog.INSTANCE.d(TAG, "update request for conversation in DB: " + conversationId + ", numUpdateInProgress: " + numUpdateInProgress);
        ContentValues values = new ContentValues();
        values.put("concurrent_requests_counter", numUpdateInProgress);
        getDB().update(values,
                "conversation_id=?",
                new String[]{String.valueOf(conversationId)});
    }

    /**
     * Memory is looked up by target and updated regardless of its ID, while the DB row is chosen
     * by conversation ID.
     */
    public void updateConversationState(String targetId, String conversationId, ConversationState newState) {
        Conversation conversation = getConversation(targetId);
        if (conversation != null) {
            LPLog.INSTANCE.d(TAG, "update conversation state, new state = " + newState);
            conversation.setState(newState);
        }

        DataBaseExecutor.execute(() -> updateConversationStateInDb(conversationId, newState));
    }

    /**
     * A target with no mapped conversation shows nothing.
     */
    public void showTTR(String brandId) {
        Conversation conversation = getConversationFromTargetIdMap(brandId);
        if (conversation != null) {
            conversation.getTTRManager().showTTR(brandId);

        }
    }

    /**
     * The TTR timer is updated on every call; the type is persisted only when it changed.
     */
    public void updateTTRType(String brandId, TTRType ttrType, long ttrTime) {
        Conversation conversation = getConversationFromTargetIdMap(brandId);
        if (conversation != null) {
            conversation.getTTRManager().updateTTR(brandId, ttrTime);
            if (ttrType != conversation.getConversationTTRType()) {
                conversation.setConversationTTRType(ttrType);
                DataBaseExecutor.execute(() -> updateTtrTypeInDb(ttrType, conversation));
            }
        }
    }

    /**
     * -1 tells the caller that the target has no mapped conversation to compute a TTR for.
     */
    public long calculateEffectiveTTR(String brandId, long idleTime, long pauseTime, long nap, long nonOperational) {
        Conversation conversation = getConversationFromTargetIdMap(brandId);
        if (conversation != null) {
            return conversation.getTTRManager().calculateEffectiveTTR(brandId, idleTime, pauseTime, nap, nonOperational);
        } else {
            return -1L;
        }
    }

    public void resetEffectiveTTR(String brandId) {
        Conversation conversation = getConversationFromTargetIdMap(brandId);
        if (conversation != null) {
            conversation.getTTRManager().resetEffectiveTTR();
        }
    }

    /**
     * Queues the LOCKED dummy row insert on the DB executor.
     */
    public void createDummyConversationForWelcomeMessage(String brandId, String conversationId, long startTime) {
        DataBaseExecutor.execute(() -> insertDummyConversation(brandId, conversationId, startTime));
    }

    /**
     * Memory is marked SHOWN only when the mapped conversation has this ID; the DB row with this
     * ID is marked in every case.
     */
    public void updateCSAT(String targetId, String conversationId) {
        Conversation oldConversation = getConversationFromTargetIdMap(targetId);
        if (oldConversation != null) {
            if (conversationId.equals(oldConversation.getConversationId())) {
                oldConversation.setShowedCSAT(CSAT.CSAT_SHOW_STATUS.SHOWN);
            }
        }
        DataBaseExecutor.execute(() -> updateCsatShownInDb(conversationId));
    }

    private void updateCsatShownInDb(String conversationId) {
        ContentValues values = new ContentValues();
        values.put("csat_status", CSAT.CSAT_SHOW_STATUS.SHOWN.getValue());
        getDB().update(values,
                "conversation_id=?",
                new String[]{String.valueOf(conversationId)});
    }

    /**
     * Only an open conversation's ID is stored, encrypted and keyed by brand, so the stored value
     * always names the latest open conversation seen here.
     */
    private void updateConversationIdInPreferences(Conversation conversation) {
        if (conversation != null && conversation.isConversationOpen()) {
            LPLog.INSTANCE.d(TAG, "updateConversationIdInPreferences: conversationId: " + conversation.getConversationId());
            PreferenceManager.getInstance().setStringValue("latest_open_conversation_id", conversation.getBrandId(),
                    DBEncryptionHelper.encrypt(EncryptionVersion.VERSION_1, conversation.getConversationId()));
        }
    }

    /**
     * Decrypts with the same encryption version used when storing; the default value is returned
     * for a brand with nothing stored.
     */
    public String getConversationIdInPreferences(String brandId) {
        return DBEncryptionHelper.decrypt(EncryptionVersion.VERSION_1, PreferenceManager.getInstance().getStringValue("latest_open_conversation_id", brandId, ""));
    }

    public void notifyOffHoursStatus(String targetId) {
        Conversation conversation = getConversationFromBrandIdMap(targetId);
        if (conversation != null) {
            conversation.getTTRManager().updateIfOffHours(targetId);
        }
    }

    /**
     * Same lookup and server-map back-fill as getConversationFromTargetIdMap.
     */
    private Conversation getConversationFromBrandIdMap(String brandID) {
        Conversation conversation = mConversationsByAccountId.get(brandID);
        if (conversation != null) {
            String conversationId = conversation.getConversationId();
            if (conversationId != null && mConversationsByServerId.get(conversationId) == null) {
                // update inMemCacheConversationsMapByServerId
                mConversationsByServerId.put(conversationId, conversation);
            }
        }
        return conversation;
    }

    /**
     * Queues loading of the newest open or pending conversation from the DB into memory.
     */
    public void loadOpenConversationForBrand(String brandId) {
        DataBaseExecutor.execute(() -> loadCurrentConversation(brandId));
    }

    /**
     * True from refreshClosedConversation until removeUpdateRequestInProgress is called with the
     * same ID.
     */
    public boolean isRefreshingConversation(String conversationId) {
        return refreshingConversations.contains(conversationId);
    }

    /**
     * Shuts down only the TTR managers; the maps keep their conversations.
     */
    @Override
    public void shutDown() {
        // Shut down the TTR manager of each conversation
        for (Conversation conv : mConversationsByAccountId.values()) {
            conv.getTTRManager().shutDown();
        }
    }

    /**
     * Both maps are iterated, so a conversation held in both has clear called on its TTR manager
     * twice before both maps are emptied.
     */
    @Override
    public void clear() {
        // Clear in-memory data
        for (Conversation conv : mConversationsByAccountId.values()) {
            conv.getTTRManager().clear();
        }

        for (Conversation conversation : mConversationsByServerId.values()) {
            conversation.getTTRManager().clear();
        }

        mConversationsByAccountId.clear();
        mConversationsByServerId.clear();
    }

    /**
     * Inserts a full row and broadcasts the conversation's state; used by the command returned
     * from updateCurrentConversationServerID.
     */
    public Conversation saveConversation(Conversation conversation) {
        saveConversationWithServerId(conversation);
        return conversation;
    }

    /**
     * Sends a broadcast and an events-proxy callback, with no DB work.
     */
    public void notifyConversationFragmentClosedEvent() {
        LocalBroadcast.sendBroadcast(BROADCAST_CONVERSATION_FRAGMENT_CLOSED);
        mController.mEventsProxy.onConversationFragmentClosed();
    }

    /**
     * The ID is marked before the fetch starts, so isRefreshingConversation already reports true
     * while the refresh runs.
     */
    private void refreshClosedConversation(Conversation conversation) {
        refreshingConversations.add(conversation.getConversationId());
        fetchConversationManager.refreshConversation(conversation);
    }

    private static void sendUpdateUnreadMsgIntent(Conversation conversation) {
        Bundle broadcastData = new Bundle();
        broadcastData.putString(KEY_CONVERSATION_TARGET_ID, conversation.getTargetId());
        LPLog.INSTANCE.d(TAG, "Sending Conversation update with : " + broadcastData);
        LocalBroadcast.sendBroadcast(BROADCAST_UPDATE_UNREAD_MSG, broadcastData);
    }

    /**
     * The state must be non-null, as its ordinal is put into the bundle.
     */
    private static void sendUpdateStateIntent(Conversation conversation) {
        Bundle broadcastData = new Bundle();
        broadcastData.putString(KEY_CONVERSATION_TARGET_ID, conversation.getTargetId());
        broadcastData.putString(KEY_CONVERSATION_ID, conversation.getConversationId());
        broadcastData.putInt(KEY_CONVERSATION_STATE, conversation.getState().ordinal());
        LPLog.INSTANCE.d(TAG, "Sending Conversation update with : " + broadcastData);
        LocalBroadcast.sendBroadcast(BROADCAST_UPDATE_CONVERSATION, broadcastData);
    }

    private static void sendUpdateNewConversationIntent(Conversation conversation) {
        Bundle broadcastData = new Bundle();
        broadcastData.putString(KEY_CONVERSATION_TARGET_ID, conversation.getTargetId());
        broadcastData.putString(KEY_CONVERSATION_ID, conversation.getConversationId());
        LPLog.INSTANCE.d(TAG, "Sending Conversation update with : " + broadcastData);
        LocalBroadcast.sendBroadcast(BROADCAST_UPDATE_NEW_CONVERSATION_MSG, broadcastData);
    }

    /**
     * Carries both the state and the CSAT status value so the receiver can decide whether to show
     * the survey.
     */
    private static void sendUpdateCSATConversationIntent(Conversation conversation, String assignedAgentId) {
        Bundle broadcastData = new Bundle();
        broadcastData.putString(KEY_CONVERSATION_TARGET_ID, conversation.getTargetId());
        broadcastData.putString(KEY_CONVERSATION_ID, conversation.getConversationId());
        broadcastData.putInt(KEY_CONVERSATION_STATE, conversation.getState().ordinal());
        broadcastData.putString(KEY_CONVERSATION_ASSIGNED_AGENT, assignedAgentId);
        broadcastData.putInt(KEY_CONVERSATION_SHOWED_CSAT, conversation.isShowedCSAT().getValue());
        LPLog.INSTANCE.d(TAG, "Sending Conversation CSAT update with : " + broadcastData);
        LocalBroadcast.sendBroadcast(BROADCAST_UPDATE_CSAT_CONVERSATION, broadcastData);
    }

    private static void sendConversationClosedIntent(Conversation conversation, String assignedAgentId) {
        Bundle broadcastData = new Bundle();
        broadcastData.putString(KEY_CONVERSATION_TARGET_ID, conversation.getTargetId());
        broadcastData.putString(KEY_CONVERSATION_ID, conversation.getConversationId());
        broadcastData.putString(KEY_CONVERSATION_ASSIGNED_AGENT, assignedAgentId);
        LPLog.INSTANCE.d(TAG, "Sending Conversation autoClosed update with : " + broadcastData);
        LocalBroadcast.sendBroadcast(BROADCAST_UPDATE_CONVERSATION_CLOSED, broadcastData);
    }
}
