/*
 * Handles co-browse dialog updates for a brand: stores each dialog's metadata as JSON in
 * preferences, adds local messages to the message store, broadcasts BROADCAST_COBROWSE_RECEIVED
 * for the UI, and posts cancel requests over HTTP. In cobrowseMessageReceived, the main step, it
 * finds the open main dialog, carries an earlier callLink into the new metadata, and saves it. For
 * an invite it adds one COBROWSE message if the main dialog has none yet. It may also add a system
 * message naming the assigned agent before broadcasting. Stored metadata is shared between calls
 * through preferences, keyed per dialog and scoped by brand.
 */
package com.evdedex.messaging.background;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.evdedex.api.response.model.ContentType;
import com.evdedex.api.response.model.DialogData;
import com.evdedex.api.response.model.Result;
import com.evdedex.api.response.types.DialogType;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.Infra;
import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.log.LPLog;
import com.evdedex.infra.managers.PreferenceManager;
import com.evdedex.infra.network.http.HttpHandler;
import com.evdedex.infra.network.http.body.LPJSONObjectBody;
import com.evdedex.infra.network.http.request.HttpPostRequest;
import com.evdedex.infra.utils.EncryptionVersion;
import com.evdedex.infra.utils.LocalBroadcast;
import com.evdedex.infra.utils.UniqueID;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.MessagingFactory;
import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.CoBrowseMetadata;
import com.evdedex.messaging.model.FullMessageRow;
import com.evdedex.messaging.model.MessagingChatMessage;
import com.evdedex.messaging.model.MessagingUserProfile;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class CoBrowseManager {

    private static final String TAG = "CoBrowseManager";
    public static String NOTIFICATION_KEY_CONSUMER_LEFT = "consumer_left";
    public static String NOTIFICATION_KEY_ACCEPTED = "accepted";
    public static String NOTIFICATION_KEY_JOINED = "joined";
    public static String STATUS_ACCEPTED = "ACCEPTED";
    public static String STATUS_INVITED = "INVITED";
    public static String STATUS_CLOSED = "CLOSED";
    public static String MODE_VIDEO_CALL = "VIDEO_CALL";
    public static String MODE_VOICE_CALL = "VOICE_CALL";
    public static String KEY_COBROWSE_METADATA = "cobrowse_metadata";
    /**
     * Shared instance; cobrowseMessageReceived calls getMetadata, getMessages, createMessage and
     * createTranscendentMessage through it rather than through this.
     */
    public static final CoBrowseManager instance = new CoBrowseManager();

    /**
     * Posts the JSON body {"action": action} to url with a bearer token taken from the accounts
     * controller for brandId. The outcome is only logged. If building the JSON throws, the stack
     * trace is printed and no request is sent.
     */
    public void cancelCobrowse(final String brandId, String url, String action) {
        try {
            final String token = MessagingFactory.getInstance().getController().mAccountsController.getToken(brandId);
            final JSONObject bodyJson = new JSONObject();
            bodyJson.put("action", action);
            final HttpPostRequest post = new HttpPostRequest(url);
            post.setBody(new LPJSONObjectBody(bodyJson));
            post.addHeader("authorization", "bearer " + token);
            post.setCallback(new ICallback<String, Exception>() {
                @Override
                public void onSuccess(String s) {
                    // A non-empty response is ignored; only an empty one is logged as an error.
                    if (TextUtils.isEmpty(s)) {
                        LPLog.INSTANCE.e(TAG, ErrorCode.ERR_00000158, "Received empty response from server for cancel cobrowse");
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (e != null) {
                        LPLog.INSTANCE.e(TAG, ErrorCode.ERR_00000158, "Failed to send cancel CoBrowse request.", e);
                    }
                }
            });
            HttpHandler.execute(post);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void cobrowseMessageReceived(String brandId, Messaging controller, DialogData dialog, Result result, String agentId) {
        // Get the main dialog
        DialogData mainDialogData = null;
        // If several dialogs are MAIN, the last one in the list wins.
        for (DialogData dialogData : result.conversationDetails.dialogs) {
            if (dialogData.dialogType == DialogType.MAIN) {
                mainDialogData = dialogData;
            }
        }
        // With no open main dialog the method returns early, so nothing is saved and no broadcast
        // is sent.
        if (mainDialogData == null || !mainDialogData.isOpen) {
            LPLog.INSTANCE.e(TAG, ErrorCode.ERR_00000159, "main dialog missing or closed");
            return;
        }

        // Reuse the stored callLink when the new metadata doesn't have one
        final CoBrowseMetadata previousMetadata = CoBrowseManager.instance.getMetadata(result.conversationDetails.brandId, dialog.dialogId);
        // Stored metadata is read before the new metadata is saved, because saving overwrites it.
        // The lookup uses result.conversationDetails.brandId, not the brandId argument.
        if (previousMetadata != null && dialog.metaData != null) {
            if (dialog.metaData.callLink == null) {
                dialog.metaData.callLink = previousMetadata.callLink;
            }
        }

        // Missing metadata also ends the call before anything is saved or broadcast.
        if (dialog.metaData == null) {
            LPLog.INSTANCE.e(TAG, ErrorCode.ERR_00000159, "metadata is missing");
            return;
        }
        // saveMetadata returns the object it was given, so metaData and dialog.metaData are the
        // same instance from here on.
        final CoBrowseMetadata metaData = saveMetadata(result.conversationDetails.brandId, dialog.dialogId, dialog.metaData);

        // The flag is written inside the agent query callback, which runs after this method
        // returns, so it needs a final mutable holder.
        final AtomicBoolean newMessages = new AtomicBoolean(false);
        if (dialog.metaData.isInvite()) {
            // createMessage puts the co-browse dialog id where the message text goes and files the
            // message under the main dialog. Filtering the main dialog's messages by that text
            // therefore finds an earlier invite message, so a repeated invite only updates the
            // metadata.
            final ArrayList<FullMessageRow> cobrowseMessages = CoBrowseManager.instance.getMessages(controller, mainDialogData.dialogId, metaData.dialogId, null, null);
            LPLog.INSTANCE.d(TAG, "CoBrowse INVITATION intercepted!! callLink: " + metaData.callLink);
            LPLog.INSTANCE.d(TAG, "CoBrowse found " + cobrowseMessages.size() + " messages on mainDialogId " + mainDialogData.dialogId + " with coBrowseDialog " + metaData.dialogId);
            if (cobrowseMessages.size() == 0) {
                LPLog.INSTANCE.d(TAG, "CoBrowse INVITATION intercepted!! creating a message for dialogId: " + dialog.dialogId);
                CoBrowseManager.instance.createMessage(controller, dialog.dialogId, dialog.metaDataLastUpdateTs, mainDialogData.dialogId, agentId);
                newMessages.set(true);
                // The active co-browse dialog is set only when a new invite message is created.
                controller.amsDialogs.setActiveCoBrowseDialogId(dialog.dialogId);
            } else {
                LPLog.INSTANCE.d(TAG, "CoBrowse has already a message. Updated only the CoBrowse metadata");
            }
        }

        LPLog.INSTANCE.d(TAG, "CoBrowse intercepted!! " + dialog.metaData.sessionState + "  dialog.metaDataLastUpdateTs: " + dialog.metaDataLastUpdateTs + "   dialogId: " + metaData.dialogId + "  getAutomaticMessageKey: " + metaData.getAutomaticMessageKey());
        final Bundle bundle = new Bundle();
        bundle.putString("dialogId", metaData.dialogId);
        bundle.putString("brandId", brandId);
        // The broadcast names the first assigned agent, not the agentId argument. ASSIGNED_AGENT
        // must hold at least one entry.
        bundle.putString("agentId", result.conversationDetails.participants.ASSIGNED_AGENT[0]);
        bundle.putString("sessionState", metaData.sessionState);
        bundle.putString("automaticMessageKey", metaData.getAutomaticMessageKey());
        bundle.putString("mainDialogId", mainDialogData.dialogId);

        final String finalMainDialogId = mainDialogData.dialogId;
        // When this preference is unset it reads as true, so the system-message path runs whenever
        // notificationKey is set. The exception is when the preference is stored as false and auto
        // messages are disabled for the brand.
        final boolean enable_transcendent_messages = PreferenceManager.getInstance().getBooleanValue("enable_transcendent_messages_preference_key", "appLevelPreferences", true);
        if (metaData.notificationKey != null && (MessagingFactory.getInstance().getController().mAccountsController.isAutoMessagesEnabled(brandId) || enable_transcendent_messages)) {
            final String packageName = Infra.instance.getApplicationContext().getPackageName();
            // A string resource named "cobrowse_" plus the automatic message key must exist.
            // getIdentifier returns 0 when none is found, and getString(0) then throws.
            final int resId = Infra.instance.getApplicationContext().getResources().getIdentifier("cobrowse_" + metaData.getAutomaticMessageKey(), "string", packageName);
            final String defaultText = Infra.instance.getApplicationContext().getString(resId);
            final String assignedAgentId = result.conversationDetails.participants.ASSIGNED_AGENT[0];
            // The agent is looked up asynchronously and the callback runs on the UI thread. In
            // this branch the broadcast is sent from the callback, so it goes out only after the
            // lookup ends.
            MessagingFactory.getInstance().getController().amsUsers.getUserById(assignedAgentId).setPostQueryOnUI(new DataBaseCommand.QueryCallback<MessagingUserProfile>() {
                @Override
                public void onQueryComplete(MessagingUserProfile agent) {
                    if (agent != null) {
                        // The resource text is a format string that takes the agent nickname. For
                        // example, "%s joined" with nickname "Ann" gives "Ann joined".
                        final String message = String.format(defaultText, agent.getNickname());
                        // The system message goes into the main dialog with the metadata update
                        // time as its timestamp. The flag is set before
                        // createTranscendentMessage's background check decides whether the message
                        // already exists.
                        CoBrowseManager.instance.createTranscendentMessage(MessagingFactory.getInstance().getController(), finalMainDialogId, dialog.metaDataLastUpdateTs, assignedAgentId, message);
                        newMessages.set(true);
                    } else {
                        LPLog.INSTANCE.d(TAG, "CoBrowseLogic " + "Agent NOT available, showing system message");
                    }
                    bundle.putBoolean("newMessages", newMessages.get());
                    LocalBroadcast.sendBroadcast("BROADCAST_COBROWSE_RECEIVED", bundle);
                }
            }).execute();
        } else {
            // Without a notification key, the broadcast goes out at once and the flag shows only
            // whether an invite message was created.
            bundle.putBoolean("newMessages", newMessages.get());
            LocalBroadcast.sendBroadcast("BROADCAST_COBROWSE_RECEIVED", bundle);
        }
    }

    /**
     * Creates a CoBrowse message and adds it to the stored messages
     */
    public void createMessage(Messaging controller, String dialogId, long messageTS, String mainDialogId, String agentId) {
        // The message is a received, unencrypted COBROWSE entry with a fresh unique event id. Its
        // text holds the co-browse dialog id, which getMessages later matches on.
        final MessagingChatMessage msg = new MessagingChatMessage(
                agentId, dialogId, messageTS, mainDialogId, UniqueID.createUniqueMessageEventId(),
                MessagingChatMessage.MessageType.COBROWSE, MessagingChatMessage.MessageState.RECEIVED, EncryptionVersion.NONE);
        final DataBaseCommand<FullMessageRow, MessagingChatMessage> databaseCommand = controller.amsMessages.addMessage(msg, true);
        databaseCommand.execute();
    }

    /**
     * Inserts a plain-text system message only if the store reports none for this dialog and
     * timestamp. Once the first one is stored, a repeat call with the same pair adds nothing.
     */
    public void createTranscendentMessage(final Messaging controller, final String dialogId, final long messageTS, String agentId, String text) {

        DataBaseCommand<Boolean, Void> query = controller.amsMessages.transcendentMessagesExists(dialogId, messageTS);
        query.setPostQueryOnBackground(new DataBaseCommand.QueryCallback<Boolean>() {
            @Override
            public void onQueryComplete(Boolean exists) {
                // The existence check runs on the background thread set by
                // setPostQueryOnBackground, and the insert happens there too.
                if (!exists) {
                    MessagingChatMessage msg = new MessagingChatMessage(
                            agentId, text, messageTS, dialogId, UniqueID.createUniqueMessageEventId(),
                            MessagingChatMessage.MessageType.CONTROLLER_SYSTEM, MessagingChatMessage.MessageState.RECEIVED, -7, ContentType.text_plain.getText(), EncryptionVersion.NONE);
                    final DataBaseCommand<FullMessageRow, MessagingChatMessage> databaseCommand = controller.amsMessages.addMessage(msg, true);
                    databaseCommand.execute();
                }
            }
        });

        query.execute();
    }

    /**
     * Loads every message of mainDialogId and filters it one of three ways. If message is set,
     * rows whose text equals it are kept. Otherwise, if both timestamp and dialogId are set, rows
     * matching that timestamp with text equal to dialogId are kept. Otherwise all rows are kept. A
     * null load gives an empty list, never null.
     */
    public ArrayList<FullMessageRow> getMessages(Messaging controller, String mainDialogId, String message, Long timestamp, String dialogId) {
        final ArrayList<FullMessageRow> messages = controller.amsMessages.loadMessagesOnDbThread(AmsMessages.MessagesSortedBy.DialogId, mainDialogId, -1, -1L, -1L);
        final ArrayList<FullMessageRow> messagesFiltered = new ArrayList<>();
        if (messages != null) {
            LPLog.INSTANCE.d(TAG, "CoBrowse messages retrieved: " + messages.size() + "   for mainDialogId: " + mainDialogId);
            if (message != null) {
                for (FullMessageRow row : messages) {
                    final MessagingChatMessage msg = row.getMessagingChatMessage();
                    if (msg.getMessage().equals(message)) {
                        messagesFiltered.add(row);
                    }
                }
            } else if (timestamp != null && dialogId != null) {
                for (FullMessageRow row : messages) {
                    final MessagingChatMessage msg = row.getMessagingChatMessage();
                    // dialogId is compared with the message text because COBROWSE messages carry
                    // the co-browse dialog id as their text.
                    if (msg.getTimeStamp() == timestamp.longValue() && msg.getMessage().equals(dialogId)) {
                        messagesFiltered.add(row);
                    }
                }
            } else {
                messagesFiltered.addAll(messages);
            }
        }
        return messagesFiltered;
    }

    @Nullable
    public CoBrowseMetadata getMetadata(String brandId, String dialogId) {
        try {
            // The key is the prefix followed by the dialog id, with brandId as the preference
            // scope. For example, dialog "d1" is stored under "cobrowse_metadatad1".
            final String metadataJson = PreferenceManager.getInstance().getStringValue(KEY_COBROWSE_METADATA + dialogId, brandId, null);
            if (metadataJson != null) {
                LPLog.INSTANCE.d(TAG, "CoBrowse manager " + "metadataJson " + metadataJson);
                final JSONObject json = new JSONObject(metadataJson);
                return new CoBrowseMetadata(json);
            }

            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    public CoBrowseMetadata saveMetadata(String brandId, String dialogId, CoBrowseMetadata metaData) {
        // Overwrites any earlier entry for this dialog and brand, so only the latest metadata is
        // kept.
        PreferenceManager.getInstance().setStringValue(KEY_COBROWSE_METADATA + dialogId, brandId, metaData.getJsonObject().toString());

        return metaData;
    }
}
