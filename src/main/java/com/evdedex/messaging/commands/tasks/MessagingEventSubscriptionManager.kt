/*
 * Tracks which dialogs have a messaging events subscription and turns the first event for each
 * into a local broadcast. addSubscription sends one SubscribeMessagingEventsRequest per dialog id
 * over the socket and records the dialog in two maps. onReceivedEvent then broadcasts success on
 * MESSAGE_EVENT_COMPLETED plus the dialog id, and onError broadcasts failure with the conversation
 * id appended. shouldUpdateUI reads the per-dialog flag stored at subscription time. Both maps are
 * plain HashMaps with no locking.
 */
package com.evdedex.messaging.commands.tasks

import android.os.Bundle
import com.evdedex.infra.log.LPLog
import com.evdedex.infra.network.socket.SocketManager
import com.evdedex.infra.utils.LocalBroadcast
import com.evdedex.messaging.Messaging
import com.evdedex.messaging.network.socket.requests.SubscribeMessagingEventsRequest

// Runs block when the receiver is null and returns the receiver unchanged
inline infix fun <T> T?.guard(block: (T?) -> Unit): T? {
    // block receives the null receiver, and because guard is inline, a return inside block leaves
    // the calling function, which addSubscription relies on.
    if (this == null) block(this)
    return this
}

class MessagingEventSubscriptionManager {

    /**
     * A key here means a request was sent: true means the first event is still awaited, and false
     * means it has been broadcast. Keys stay after the event, so a dialog is not subscribed twice
     * until clearAllSubscriptions runs.
     */
    private val subscribedDialogs = HashMap<String, Boolean>()
    private val subscribedDialogUIUpdate = HashMap<String, Boolean>()

    companion object {
        private const val TAG: String = "SubscriptionManager"
        @JvmStatic
        val SUCCESS = "TASK_SUCCESS"
        @JvmStatic
        val ERROR_MESSAGE = "TASK_ERROR_MESSAGE"

        @JvmStatic
        val MESSAGE_EVENT_COMPLETED = "MESSAGE_EVENT_COMPLETED"

        fun onError(conversationId: String) {
            val bundle = Bundle()
            bundle.putBoolean(SUCCESS, false)

            LocalBroadcast.sendBroadcast(MESSAGE_EVENT_COMPLETED + conversationId, bundle)
        }
    }

    fun addSubscription(
        controller: Messaging,
        brandID: String,
        conversationId: String,
        dialogId: String,
        fromSeq: Int = 0,
        isCallbackNeeded: Boolean
    ) {
        // A sequence of -1 means no known sequence, so subscribe from the start
        var fromSeq = fromSeq
        if (fromSeq == -1) {
            fromSeq = 0
        }

        // The return in this block exits addSubscription, so a null URL sends no request and
        // changes neither map.
        val connectionUrl = controller.mAccountsController.getConnectionUrl(brandID).guard {
            LPLog.w(TAG, "The brand (wih ID: $brandID) has no connection URL!")
            return
        }

        if (!subscribedDialogs.containsKey(dialogId)) {
            LPLog.w(TAG, "Adding subscription for dialogId: $dialogId from seq: $fromSeq")
            subscribedDialogs[dialogId] = true

            // Whether the UI should be updated for this dialog
            subscribedDialogUIUpdate[dialogId] = isCallbackNeeded

            SocketManager.getInstance().send(
                SubscribeMessagingEventsRequest(
                    connectionUrl,
                    conversationId,
                    dialogId,
                    fromSeq
                )
            )
        } else {
            LPLog.w(TAG, "Already added subscription for dialogId: $dialogId Subscription already exists!")
        }
    }

    // Clear the map of subscribed dialogs
    fun clearAllSubscriptions() {
        // subscribedDialogUIUpdate keeps its entries.
        subscribedDialogs.clear()
    }

    // Returns true if onReceivedEvent handled the event - false otherwise.
    fun onReceivedEvent(dialogId: String): Boolean {
        return if (subscribedDialogs[dialogId] ?: false) {
            LPLog.w(TAG, "onReceivedEvent! sending intent notification received for dialogId: $dialogId")
            val bundle = Bundle()
            bundle.putBoolean(SUCCESS, true)

            LocalBroadcast.sendBroadcast(MESSAGE_EVENT_COMPLETED + dialogId, bundle)

            // The entry is set to false rather than removed, so later events for this dialog
            // return false and addSubscription still treats the dialog as subscribed.
            subscribedDialogs[dialogId] = false
            true
        } else {
            false
        }
    }

    fun shouldUpdateUI(conversationId: String): Boolean {
        val shouldUpdate = subscribedDialogUIUpdate.get(conversationId)
        // The value is read and then set to true. A dialog subscribed with isCallbackNeeded false
        // returns false on the first call and true on every later call; an unknown id returns
        // false and is then stored as true.
        subscribedDialogUIUpdate.put(conversationId, true)
        return shouldUpdate ?: false
    }


}
