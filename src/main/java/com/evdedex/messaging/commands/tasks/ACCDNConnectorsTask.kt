/*
 * Looks up the authentication connector id for a brand whose account needs step-up, and stores it
 * in preferences. execute finishes with success at once when the account is known and has step-up
 * off. Otherwise it sends an ACCDNConnectorsRequest to the brand's acCdnDomain and scans the
 * returned JSON array for the first fitting connector, saving its id under step_up_connector_id. A
 * parsing failure or a request error reaches mCallback as an ACCDN_CONNECTORS error, while finding
 * no match still ends in success.
 */
package com.evdedex.messaging.commands.tasks

import com.evdedex.infra.ICallback
import com.evdedex.infra.errors.ErrorCode
import com.evdedex.infra.log.LPLog
import com.evdedex.infra.managers.PreferenceManager
import com.evdedex.infra.network.http.requests.ACCDNConnectorsRequest
import com.evdedex.messaging.LpError
import com.evdedex.messaging.TaskType
import com.evdedex.messaging.controller.AccountsController
import org.json.JSONArray

class ACCDNConnectorsTask(val accountsController: AccountsController) : BaseAmsAccountConnectionTask() {

    private val TAG: String = "ACCDNConnectorsTask"

    companion object {
        private const val CONFIGURATION_KEY : String = "configuration"
        private const val ID_KEY : String = "id"
        private const val JS_METHOD_NAME_KEY : String  = "jsMethodName"
        private const val JS_METHOD_CONTEXT_KEY : String  = "jsContext"
        private const val AUTH_TYPE_KEY : String = "type"
        private const val ACCDN_PLACEHOLDER_HTML = "lpTag.taglets.unAuthMessaging.lpUnauthFunction"
        private const val ACCDN_PLACEHOLDER_CONTEXT = "lpTag.taglets.unAuthMessaging"
        /**
         * These are compared with each connector's type field, and getRequiredConnectorType picks
         * one of them from the brand's authentication params.
         */
        private const val AUTH_KEY_LOGIN_HINT = 2
        private const val JWT_AUTH = 1
    }

    override fun getName(): String {
        return TAG
    }

    /**
     * Takes the first connector that meets three tests: it has both id and configuration, its
     * configuration matches neither placeholder (jsMethodName equal to ACCDN_PLACEHOLDER_HTML or
     * jsContext equal to ACCDN_PLACEHOLDER_CONTEXT), and its type equals the required type.
     * getJSONObject, getString and getInt throw on a missing or wrong field, such as a connector
     * with no type, and the exception lands in onSuccess's catch.
     */
    private fun extractConnectorId(jsonResponse : JSONArray) {
        for (i in 0 until jsonResponse.length()) {
            val connector = jsonResponse.getJSONObject(i)
            val requiredConnectorType = getRequiredConnectorType()
            if (connector.has(ID_KEY) && connector.has(CONFIGURATION_KEY)){
                val config = connector.getJSONObject(CONFIGURATION_KEY)
                if (!(config.has(JS_METHOD_NAME_KEY) && (config.getString(
                        JS_METHOD_NAME_KEY) == ACCDN_PLACEHOLDER_HTML) || (config.has(
                        JS_METHOD_CONTEXT_KEY) && config.getString(JS_METHOD_CONTEXT_KEY) == ACCDN_PLACEHOLDER_CONTEXT))
                    && connector.getInt(AUTH_TYPE_KEY) == requiredConnectorType)
                {
                    // The id goes through toString, so numeric and string ids are both stored as
                    // text.
                    val connectorId = connector[ID_KEY].toString()
                    LPLog.i(TAG, "Found valid connector id: $connectorId")
                    PreferenceManager.getInstance().setStringValue("step_up_connector_id", mBrandId, connectorId)
                    return
                }
            }
        }
        // Nothing is stored in this case, and the caller still reports success.
        LPLog.w(TAG,"Valid auth connector id not found.")
    }

    // Returns -1 when neither an auth key nor a host app JWT is set
    private fun getRequiredConnectorType() : Int {
        // An auth key takes priority over a JWT, so with both set the result is 2.
        val lpAuthenticationParams = accountsController.getLPAuthenticationParams(mBrandId)

        if (!lpAuthenticationParams?.authKey.isNullOrEmpty()) {
            return AUTH_KEY_LOGIN_HINT
        }
        if (!lpAuthenticationParams?.hostAppJWT.isNullOrEmpty()) {
            return JWT_AUTH
        }
        return -1
    }

    private fun onTaskError(e: java.lang.Exception) {
        LPLog.e(TAG, ErrorCode.ERR_00000164, "Failed to get connector information: $e")
        mCallback.onTaskError(TaskType.ACCDN_CONNECTORS, LpError.UNKNOWN, e)
    }

    override fun execute() {
        val amsAccount = accountsController.getAccount(mBrandId)
        // A null account does not compare equal to false, so the request is still sent; only a
        // known account with step-up off finishes here.
        if (amsAccount?.isPerformStepUp == false) {
            mCallback.onTaskSuccess()
            return
        }

        val certificatePinningKeys = accountsController.getCertificatePinningKeys(mBrandId)
        val acCdnDomain = accountsController.getServiceUrl(mBrandId, "acCdnDomain")

        LPLog.i(TAG, "Starting ACCDNConnectors Task....")

        ACCDNConnectorsRequest(acCdnDomain, mBrandId, certificatePinningKeys, object : ICallback<String, Exception> {
            override fun onSuccess(response: String?) {
                LPLog.i(TAG, "Successfully got connector information: $response")

                // A null or empty body skips parsing and counts as success, leaving any earlier
                // stored connector id as it was.
                if (!response.isNullOrEmpty()) {
                   try {
                       extractConnectorId(JSONArray(response))
                   }
                   catch (e: java.lang.Exception) {
                       // onTaskSuccess below is skipped, so the callback sees only the error.
                       onTaskError(e)
                       return
                   }
                }
                mCallback.onTaskSuccess()
            }

            override fun onError(error: Exception) {
                onTaskError(error)
            }

        }).execute()
    }
}
