package com.evdedex.messaging.commands.tasks

import com.evdedex.infra.ICallback
import com.evdedex.infra.errors.ErrorCode
import com.evdedex.infra.log.LPLog
import com.evdedex.infra.network.socket.SocketManager
import com.evdedex.messaging.LpError
import com.evdedex.messaging.Messaging
import com.evdedex.messaging.SocketTaskType
import com.evdedex.messaging.model.AmsAccount
import com.evdedex.messaging.model.ConversationField
import com.evdedex.messaging.network.socket.requests.UpdateConversationFieldRequest

internal class UpdateConversationFieldTask(private val controller: Messaging): BaseAmsSocketConnectionTask() {

    private val TAG = "UpdateConversationFieldTask"
    private val OPEN_CONVERSATION_ERROR = "Failed to update conversation field, response: Consumer step up failed.  User already has open conversation"
    private val PARTICIPANTS_CHANGE_FIELD = "ParticipantsChange"
    private val TYPE_ADD = "ADD"
    private val TYPE_REMOVE = "REMOVE"
    private val CONSUMER = "CONSUMER"

    private var conversationId: String? = null
    fun getController(): Messaging{
        return this.controller
    }

    // Generates array containing the ParticipantsChange fields to transfer conversation
    private fun generateConversationFieldArray(): ArrayList<ConversationField> {
        val conversationFieldsList: ArrayList<ConversationField> = ArrayList<ConversationField>()

        try {
            val oldConsumerId = controller.amsUsers?.getStepUpConsumerId()
            val newConsumerId = controller.amsUsers?.getConsumerId(mBrandId)
            val cachedConversationId = controller.amsConversations?.getConversationIdInPreferences(mBrandId)

            if (!oldConsumerId.isNullOrEmpty() && !newConsumerId.isNullOrEmpty() && !cachedConversationId.isNullOrEmpty()) {
                // Set only when all three values are present; otherwise conversationId is left
                // unchanged and execute() checks it together with the list.
                conversationId = cachedConversationId

                // Create field objects and add to array
                val removeFieldObject = ConversationField(PARTICIPANTS_CHANGE_FIELD, TYPE_REMOVE, oldConsumerId, CONSUMER)
                val addFieldObject = ConversationField(PARTICIPANTS_CHANGE_FIELD, TYPE_ADD, newConsumerId, CONSUMER)
                // REMOVE for the step-up consumer is added before ADD for the current consumer;
                // both or neither are added, so the list holds either 0 or 2 fields.
                conversationFieldsList.add(removeFieldObject)
                conversationFieldsList.add(addFieldObject)

            } else {
                LPLog.w(TAG, "Missing data to form ConversationField. oldConsumerId: $oldConsumerId, newConsumerId: $newConsumerId, cachedConversationId: $cachedConversationId")
            }

        } catch(e: Exception) {
            // Any exception leaves the list empty, which execute() treats as missing data.
            LPLog.w(TAG, "Failed to get data to form ConversationField. $e")
        }

        return conversationFieldsList
    }

    /**
     * Sanitizes text (removes all white spaces)
     * @param text text (String) to sanitize
     * @return Sanitized text
     */
    private fun sanitizeText(text: String?): String {
        // Removing every whitespace character makes the comparison ignore spacing, such as the
        // double space in OPEN_CONVERSATION_ERROR; null or empty input yields "".
        return text.takeUnless{ it.isNullOrEmpty() }?.replace("\\s".toRegex(), "").orEmpty()
    }

    /**
     * Execute function
     * Notify controller about failure in case the returned list from generateConversationFieldArray() function is empty or if the url or conversationId are missing
     * Add socket request 'UpdateConversationFieldRequest' if the returned list is not empty and the url and conversationId are not missing
     * Notify success/failure according to the request's response
     * */
    override fun execute() {
        val account: AmsAccount? = controller.mAccountsController.getAccount(mBrandId)

        // A null account makes this comparison false, so the update is still attempted; only an
        // account whose flag is explicitly false skips the task and reports success.
        if(account?.isPerformStepUp() == false){
            mCallback.onTaskSuccess()
            return
        }
        LPLog.i(TAG, "Step up is enabled. Send request to update conversation participants")

        val conversationFieldList = generateConversationFieldArray()
        val socketUrl = controller.mAccountsController.getConnectionUrl(mBrandId)

        // If the list of conversation fields is not empty and url & conversationId are not missing - Update fields on the server
        if (conversationFieldList.isNotEmpty() && !socketUrl.isNullOrEmpty() && !conversationId.isNullOrEmpty()) {
            val updateConversationFieldRequest = UpdateConversationFieldRequest(socketUrl, conversationId!!, conversationFieldList)
            updateConversationFieldRequest.setResponseCallBack(object : ICallback<String, Throwable> {
                override fun onSuccess(result: String?) {
                    LPLog.d(TAG, "Successfully updated conversation fields: $result")
                    getController().mAccountsController.getAccount(mBrandId)?.setPerformStepUp(false)
                    mCallback.onTaskSuccess()
                }

                override fun onError(error: Throwable?) {
                    LPLog.e(TAG, ErrorCode.ERR_00000164, "Failed to update conversation field, response: $error")
                    // The flag is cleared on error as well as on success, so a later execution
                    // skips the update instead of retrying it.
                    getController().mAccountsController.getAccount(mBrandId)?.setPerformStepUp(false)

                    if(!error?.message.isNullOrEmpty()) {
                        // The open-conversation rejection is passed to the connection controller
                        // as STEP_UP_FAILURE, and the task then reports success rather than a task
                        // error.
                        if (sanitizeText(error?.message) == sanitizeText(OPEN_CONVERSATION_ERROR)) {
                            getController().mConnectionController?.notifySocketTaskFailure(mBrandId, LpError.STEP_UP_FAILURE, error)
                            mCallback.onTaskSuccess()
                            return
                        }
                    }

                    mCallback.onTaskError(SocketTaskType.UPDATE_CONVERSATION_FIELD, error)
                }
            })
            LPLog.d(TAG, "Updating conversation participants")
            SocketManager.getInstance().send(updateConversationFieldRequest)
        }
        // If the list of conversation fields is empty or url or conversationId are missing
        else {
            LPLog.w(TAG, "Cannot update conversation field. conversationFieldList size: ${conversationFieldList.size}, socketUrl: ${socketUrl}, " +
                    "conversationId: $conversationId")
            controller.mConnectionController?.notifySocketTaskFailure(mBrandId, LpError.STEP_UP_FAILURE, Exception("Failed to update conversation field. Missing data."))
            // Missing data is passed on as STEP_UP_FAILURE, but the task itself still reports
            // success.
            mCallback.onTaskSuccess()
        }
    }
}
