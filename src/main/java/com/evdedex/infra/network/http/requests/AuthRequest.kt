/*
 * Runs one consumer authentication against an identity provider for a brand and reports the result
 * through AuthCallBack as either a Consumer built from the returned token or an AuthError.
 * authenticate picks the flow, getRequestBody and generateIdpRequestUrl build each POST,
 * sendGeneralRequest adds pinning, a timeout and headers, and the response callback in
 * getHttpPostRequest may chain further requests before handleSuccess or sendErrorCallback ends the
 * flow. Unauthenticated and step-up flows chain through the isAnonymousRequest and
 * refreshUnAuthTokenForStepUp flags, which the callbacks read and clear. Tokens are read from and
 * written to AuthPreferences per brand, so a stored token is what the next request body sends.
 */
package com.evdedex.infra.network.http.requests

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.evdedex.infra.ICallback
import com.evdedex.infra.auth.LPAuthenticationParams
import com.evdedex.infra.auth.LPAuthenticationType
import com.evdedex.infra.callbacks.AuthCallBack
import com.evdedex.infra.errors.ErrorCode
import com.evdedex.infra.log.LPLog
import com.evdedex.infra.model.Consumer
import com.evdedex.infra.model.errors.AuthError
import com.evdedex.infra.model.types.AuthFailureReason
import com.evdedex.infra.network.http.HttpHandler
import com.evdedex.infra.network.http.body.LPJSONObjectBody
import com.evdedex.infra.network.http.request.HttpPostRequest
import com.evdedex.infra.preferences.AuthPreferences
import com.evdedex.infra.utils.TokenUtils
import java.net.UnknownHostException
import javax.net.ssl.SSLPeerUnverifiedException
import org.json.JSONObject

class AuthRequest(private val applicationContext: Context,
                  private val brandId: String,
                  private val idpDomain: String?,
                  private val lpAuthenticationParams: LPAuthenticationParams?,
                  private val hostVersion: String?,
                  private val certificates: List<String>?,
                  private val unAuthConnectorId: String?,
                  private val authConnectorId: String?,
                  private val performSteUp: Boolean,
                  private val authCallBack: AuthCallBack?) {

    /**
     * When true, a UN_AUTH request goes to the anonymous URL, and its success stores the token and
     * sends a second UN_AUTH request to the connector URL. It is cleared when that anonymous
     * response arrives, when a response cannot be parsed, and on any UN_AUTH error.
     */
    private var isAnonymousRequest = false

    /**
     * When true, the next UN_AUTH token received is stored as the auth token, and the AUTH request
     * is sent again with it as lp_jwt. It stays set until that retried AUTH request succeeds or
     * fails, so a second 401 (1012) on it aborts the step-up instead of refreshing again.
     */
    private var refreshUnAuthTokenForStepUp = false

    /**
     * Set by cancelAuth and reset by authenticate. While set, sendGeneralRequest sends nothing and
     * handleSuccess reports nothing, but sendErrorCallback still reports failures.
     */
    private var shouldCancelAuth = false

    /**
     * Called from sendGeneralRequest, so every request, including chained ones, carries the same
     * headers.
     */
    private fun addHeaders(request: HttpPostRequest){
        request.addHeader("sdkVersion", hostVersion)
        request.addHeader("platform", "Android")
        request.addHeader("platformVer", Build.VERSION.SDK_INT.toString())
        request.addHeader("device", Build.MODEL)

        // Strips newline characters from the brand id.
        request.addHeader("applicationId", brandId.replace("\n", ""))
    }

    private fun extractStatusCode(exceptionMessage: String?): Int? {
        try {
            // Reads the integer between "response code: " and the next space, e.g. "... response
            // code: 401 body: {...}" gives 401. If the marker is missing, substringAfter returns
            // the whole message, toInt fails and null is returned.
            return exceptionMessage?.substringAfter("response code: ")?.substringBefore(' ')!!.toInt()
        } catch (e: Exception) {
            LPLog.i(TAG, "extractResponseCode: Failed to parse Exception message: $e")
        }
        return null
    }

    private fun generateIdpRequestUrl(type: LPAuthenticationType?): String? {
        try {
            when (type) {
                LPAuthenticationType.AUTH -> {
                    // Step-up AUTH uses the versioned connector URL with authConnectorId, while
                    // plain AUTH uses the default app path; any type other than AUTH or UN_AUTH
                    // falls to the signup URL.
                    return if(performSteUp) String.format(IDP_UN_AUTH_URL,idpDomain,brandId, authConnectorId,
                        AUTHENTICATE)
                    else String.format(IDP_AUTH_URL, idpDomain, brandId, AUTHENTICATE)
                }
                LPAuthenticationType.UN_AUTH -> {
                    return if (isAnonymousRequest) {
                        String.format(IDP_ANONYMOUS_URL,idpDomain,brandId)
                    } else {
                        String.format(IDP_UN_AUTH_URL, idpDomain, brandId, unAuthConnectorId, AUTHENTICATE)
                    }
                }
                else -> {
                    return String.format(IDP_SIGNUP_URL, idpDomain, brandId, SIGNUP)
                }
            }
        } catch (e: Exception) {
            LPLog.e(TAG, ErrorCode.ERR_0000013E, "generateIdpRequestUrl: Failed to generate IDP request URL. ", e)
            sendErrorCallback(Exception("generateIdpRequestUrl: Failed to generate IDP request URL. $e"), AuthFailureReason.CLIENT)
        }
        return null
    }

    private fun getAuthToken(): String? {
        return AuthPreferences.getInstance(applicationContext).getAuthToken(brandId, "")
    }

    private fun getHttpPostRequest(authType: LPAuthenticationType?): HttpPostRequest? {

        // The URL is built first, so a failed format has already sent a CLIENT error callback
        // before the request object exists.
        val httpPostRequest = HttpPostRequest(generateIdpRequestUrl(authType))

        val requestBody = getRequestBody(authType)
        if (requestBody != null) {
            httpPostRequest.setBody(LPJSONObjectBody(requestBody))
        } else if (authType == LPAuthenticationType.AUTH){
            return null
        }

        httpPostRequest.setCallback(object : ICallback<String, Exception> {
            override fun onSuccess(rawResult: String?) {
                LPLog.d(TAG, "onSuccess ${LPLog.mask(rawResult)}")
                // An empty response body is ignored: neither handleSuccess nor sendErrorCallback
                // runs.
                if (!TextUtils.isEmpty(rawResult)) {
                    try {
                        val response = JSONObject(rawResult)
                        val token =
                                when (authType) {
                                    LPAuthenticationType.AUTH -> {
                                        // Any AUTH success ends a step-up refresh, so a later 401
                                        // can trigger a new refresh.
                                        refreshUnAuthTokenForStepUp = false
                                        response.getString("token")
                                    }
                                    LPAuthenticationType.UN_AUTH -> {
                                        val unAuthToken = response.getString("token")

                                        // The anonymous check comes before the step-up check.
                                        // During a step-up refresh, the anonymous response
                                        // therefore only stores the UN_AUTH token and resends
                                        // UN_AUTH. The second UN_AUTH response is the one saved as
                                        // the auth token and sent as lp_jwt in the retried AUTH
                                        // request.
                                        if (isAnonymousRequest){
                                            isAnonymousRequest = false
                                            setUnAuthToken(unAuthToken)
                                            sendGeneralRequest(getHttpPostRequest(authType))
                                            return
                                        } else if (refreshUnAuthTokenForStepUp) {
                                            setAuthToken(unAuthToken)
                                            sendGeneralRequest(getHttpPostRequest(LPAuthenticationType.AUTH))
                                            return
                                        }
                                        unAuthToken
                                    }
                                    else -> {
                                        // Signup responses carry the token under "jwt" rather than
                                        // "token".
                                        response.getString("jwt")
                                    }
                                }
                        handleSuccess(token)
                    } catch (e: Exception) {
                        LPLog.e(TAG, ErrorCode.ERR_0000013C, "getHttpPostRequest: Failed to parse response: ", e)
                        isAnonymousRequest = false
                        sendErrorCallback(Exception("getHttpPostRequest: Failed to parse response"), AuthFailureReason.CLIENT)
                    }
                }
            }

            override fun onError(exception: Exception?) {
                LPLog.d(TAG, "Error: idp url = ${httpPostRequest.getUrl()}. Exception ", exception)
                // A UN_AUTH error whose message contains the user-expired code, while a UN_AUTH
                // token is stored, clears that token and reports USER_EXPIRED. Every other error
                // falls through to the generic classification.
                if (exception != null && authType == LPAuthenticationType.UN_AUTH){
                    isAnonymousRequest = false
                    exception.message?.let {
                        if (!TextUtils.isEmpty(it) &&
                                it.contains(USER_EXPIRED_ERROR) && !TextUtils.isEmpty(getUnAuthToken())) {
                            setUnAuthToken("")
                            sendErrorCallback(exception, AuthFailureReason.USER_EXPIRED)
                            return
                        }
                    }
                }else if (exception != null && authType == LPAuthenticationType.AUTH && performSteUp){
                    if (refreshUnAuthTokenForStepUp) {
                        LPLog.w(TAG, "Failed to refresh UnAuth token. Abort step up. $exception")
                        refreshUnAuthTokenForStepUp = false
                    }else {
                        // Only a 401 status together with internal code 1012 in the body starts a
                        // token refresh; other step-up errors are reported as they are.
                        val errorCode = extractStatusCode(exception.message)
                        val internalErrorCode = getInternalErrorCode(exception.message)
                        // if auth returned Unauthorized (401) with an internal Error code of 1012 (Expired)
                        if (errorCode != null && errorCode == UN_AUTHORIZED_ERROR_CODE && internalErrorCode != null &&
                                internalErrorCode == IDP_TOKEN_EXPIRED) {
                            refreshUnAuthTokenOnFailure(exception)
                            return
                        }
                    }
                }
                // A null reason lets sendErrorCallback derive the failure reason from the
                // exception itself.
                sendErrorCallback(exception, null)
            }
        })
        return httpPostRequest
    }

    private fun getInternalErrorCode(exceptionMessage: String?): Int? {
        try {
            val exceptionObject = exceptionMessage?.substringAfter("body: ")
            val json = JSONObject(exceptionObject)
            // The body after "body: " must be JSON whose internalErrorCode is a string, e.g.
            // {"internalErrorCode":"1012"} gives 1012. A numeric value fails the String cast and,
            // like any parse failure, yields null.
            return (json.get("internalErrorCode") as String?)!!.toInt()
        } catch (e: Exception) {
            LPLog.i(TAG, "getInternalErrorCode: Failed to parse Exception message: $e")
        }
        return null
    }

    private fun getRequestBody(type: LPAuthenticationType?): JSONObject? {
        val requestBody = JSONObject()
        if (type != null) {
            try {
                when (type) {
                    LPAuthenticationType.AUTH -> {
                        val authKey = lpAuthenticationParams?.getAuthKey()
                        val hostAppJWT = lpAuthenticationParams?.getHostAppJWT()
                        // authKey takes precedence over hostAppJWT; a code flow always sends a
                        // redirect_uri, falling back to the default when the host gives none.
                        if (!TextUtils.isEmpty(authKey)) {
                            requestBody.put(KEY_CODE, authKey)
                            if (performSteUp) {
                                // With step-up, the stored auth token (empty string if none) is
                                // sent as lp_jwt alongside the new credential.
                                requestBody.put(KEY_LP_JWT, getAuthToken())
                            }
                            if (TextUtils.isEmpty(lpAuthenticationParams?.getHostAppRedirectUri())) {
                                requestBody.put(KEY_REDIRECT_URI, DEFAULT_REDIRECT_URI)
                            } else {
                                requestBody.put(KEY_REDIRECT_URI, lpAuthenticationParams?.getHostAppRedirectUri())
                            }
                        } else if (!TextUtils.isEmpty(hostAppJWT)) {
                            requestBody.put(KEY_ID_TOKEN, hostAppJWT)
                            if (performSteUp) {
                                requestBody.put(KEY_LP_JWT, getAuthToken())
                            }
                        } else {
                            sendErrorCallback(
                                    Exception("getRequestBody: Failed to authenticate. No JWT nor authKey was provided"),
                                    AuthFailureReason.AUTH_INVALID
                            )
                            return null
                        }
                    }
                    LPAuthenticationType.UN_AUTH -> {
                        // UN_AUTH sends the stored token as id_token; with no token the body is
                        // null, which getHttpPostRequest still sends.
                        val unAuthToken = getUnAuthToken()
                        if (!TextUtils.isEmpty(unAuthToken)) {
                            requestBody.put(KEY_ID_TOKEN, unAuthToken)
                        } else {
                            return null
                        }
                    }
                    else -> return null
                }
                return requestBody
            } catch (e: Exception) {
                LPLog.e(TAG, ErrorCode.ERR_0000013D, "getRequestBody: Failed to build request body for request of type: $type. ", e)
                sendErrorCallback(Exception("getRequestBody: Failed to build request body for request of type: $type"), AuthFailureReason.CLIENT)
                return null
            }
        }
        return null
    }

    private fun getUnAuthToken(): String? {
        return AuthPreferences.getInstance(applicationContext).getUnAuthToken(brandId, null)
    }

    /**
     * Builds the Consumer from the token and from the consumer ids that TokenUtils reads out of
     * it.
     */
    private fun handleSuccess(token: String) {
        if (!shouldCancelAuth) {
            val consumerId = TokenUtils.getConsumerUserId(token)
            val originalConsumerId = TokenUtils.getOriginalConsumerIdFromJWT(token)

            LPLog.d(TAG, "handleSuccess: Extracted consumerId: ${LPLog.mask(consumerId)}")

            authCallBack?.onAuthSuccess(Consumer(lpAuthenticationParams, brandId, consumerId, originalConsumerId, token))
        }
    }

    /**
     * The refresh ends with a UN_AUTH request to the connector URL, so it cannot run without
     * unAuthConnectorId and is reported as STEP_UP_FAILURE instead.
     */
    private fun refreshUnAuthTokenOnFailure(exception: Exception?) {
        LPLog.w(TAG, "Refresh Un Auth token because: $exception")
        if(unAuthConnectorId.isNullOrEmpty()) {
            LPLog.w(TAG, "Missing UnAuth connectorId. Abort Step-up")
            sendErrorCallback(exception, AuthFailureReason.STEP_UP_FAILURE)
            return
        }
        // Both flags are set: the anonymous call obtains a UN_AUTH token, the connector call
        // exchanges it, and the step-up flag routes that result back into AUTH.
        refreshUnAuthTokenForStepUp = true
        isAnonymousRequest = true
        sendGeneralRequest(getHttpPostRequest(LPAuthenticationType.UN_AUTH))
    }

    private fun sendErrorCallback(exception: Exception?, reason: AuthFailureReason?) {
        LPLog.e(TAG, ErrorCode.ERR_0000013F, "sendErrorCallback: Sending error callback. (AuthFailureReason: $reason)", exception)
        try {
            // Both codes are parsed even when a reason is given, so the AuthError still carries
            // the HTTP status.
            val statusCode = exception?.let { extractStatusCode(it.message) }
            val internalErrorCode = exception?.let { getInternalErrorCode(it.message) }
            val authFailureReason = when (reason) {
                null -> {
                    // Checks run in order, so the first match wins, e.g. status 503 gives
                    // IDP_FAILURE even if the body holds 1012. Status 597, or a 4xx without 1012,
                    // gives UNKNOWN.
                    when {
                        exception is SSLPeerUnverifiedException -> AuthFailureReason.INVALID_CERTIFICATE
                        exception is UnknownHostException -> AuthFailureReason.CLIENT
                        statusCode == NETWORK_READ_TIMEOUT_ERROR_CODE || statusCode == NETWORK_CONNECT_TIMEOUT_ERROR_CODE -> AuthFailureReason.NETWORK
                        statusCode != null && statusCode in 500..596 -> AuthFailureReason.IDP_FAILURE
                        internalErrorCode == IDP_TOKEN_EXPIRED -> AuthFailureReason.TOKEN_EXPIRED
                        else -> AuthFailureReason.UNKNOWN
                    }
                }
                else -> {
                    reason
                }
            }
            authCallBack?.onAuthFailed(AuthError(authFailureReason, exception, statusCode))
        } catch (exception: Exception) {
            LPLog.e(TAG, ErrorCode.ERR_00000140, "sendErrorCallback: Failed to send error callback: ", exception)
            authCallBack?.onAuthFailed(AuthError(AuthFailureReason.UNKNOWN, exception, null))
        }
    }

    private fun sendGeneralRequest(request: HttpPostRequest?) {
        request?.let {
            if(!shouldCancelAuth) {
                // Pinning keys, timeout and headers are applied to each request just before it
                // runs, because every chained request is a fresh object from getHttpPostRequest.
                request.setCertificatePinningKeys(certificates)
                LPLog.d(TAG, "sendGeneralRequest: " +
                        "IDP request url : ${request.getUrl()}")
                request.setTimeout(IDP_REQUEST_TIMEOUT)
                addHeaders(request)
                HttpHandler.execute(request)
            }
        }
    }

    private fun setAuthToken(token: String?) {
        token?.let {
            AuthPreferences.getInstance(applicationContext).setAuthToken(brandId, it)
        }
    }

    private fun setUnAuthToken(token: String?) {
        token?.let {
            AuthPreferences.getInstance(applicationContext).setUnAuthToken(brandId, it)
        }
    }

    /**
     * Entry point; it may start several chained requests, and the callback fires once when the
     * chain ends.
     */
    fun authenticate() {
        shouldCancelAuth = false
        // Without authentication params the consumer is treated as unauthenticated.
        val lpAuthType = if (lpAuthenticationParams != null) lpAuthenticationParams.getAuthType() else LPAuthenticationType.UN_AUTH
        when (lpAuthType) {
            LPAuthenticationType.AUTH -> {
                // Step-up needs a stored auth token for lp_jwt; without one it first refreshes
                // through the UN_AUTH chain instead of sending AUTH.
                if(performSteUp) {
                    val currAuthToken = getAuthToken()
                    if(currAuthToken.isNullOrEmpty()) {
                        refreshUnAuthTokenOnFailure(Exception("Missing authentication token."))
                        return
                    }
                }
            }
            LPAuthenticationType.UN_AUTH -> {
                // Unauthenticated login always starts with the anonymous call.
                isAnonymousRequest = true
            }
            null -> {
                LPLog.e(TAG, ErrorCode.ERR_0000013B, "authenticate: Unknown authentication type found: $lpAuthType.")
                sendErrorCallback(Exception("authenticate: Unknown authentication type found: $lpAuthType."), AuthFailureReason.AUTH_INVALID)
                return
            }
            else -> {}
        }

        LPLog.i(TAG, "authenticate: Send request to authenticate. Consumer type: $lpAuthType")
        sendGeneralRequest(getHttpPostRequest(lpAuthType))
    }

    /**
     * Cancelling doesn't abort a request already in flight; it only stops later sends and the
     * success callback.
     */
    fun cancelAuth() {
        shouldCancelAuth = true
    }

    companion object {
        private const val TAG = "AuthRequest"

        /**
         * Internal error code compared against the parsed internalErrorCode to detect an expired
         * token.
         */
        private const val IDP_TOKEN_EXPIRED = 1012
        /**
         * Matched as a substring anywhere in a UN_AUTH error message.
         */
        private const val USER_EXPIRED_ERROR = "2001"
        private const val DEFAULT_REDIRECT_URI = "https://redirect.example"
        private const val IDP_REQUEST_TIMEOUT = 30000
        /**
         * Placeholders are, in order, the IDP domain, the brand id, then either a connector id and
         * action or just an action.
         */
        private const val IDP_AUTH_URL = "https://%s/api/account/%s/app/default/%s?v=2.0"
        private const val IDP_UN_AUTH_URL = "https://%s/api/account/%s/app/%s/%s?v=3.0"
        private const val IDP_ANONYMOUS_URL = "https://%s/api/account/%s/anonymous/authorize"
        private const val IDP_SIGNUP_URL = "https://%s/api/account/%s/%s?v=1.0"
        private const val SIGNUP = "signup"
        private const val AUTHENTICATE = "authenticate"
        private const val KEY_ID_TOKEN = "id_token"
        private const val KEY_CODE = "code"
        private const val KEY_REDIRECT_URI = "redirect_uri"
        private const val KEY_LP_JWT = "lp_jwt"
        private const val UN_AUTHORIZED_ERROR_CODE = 401
        /**
         * Status codes 598 and 599 are classified as network timeouts rather than IDP failures.
         */
        private const val NETWORK_READ_TIMEOUT_ERROR_CODE = 598
        private const val NETWORK_CONNECT_TIMEOUT_ERROR_CODE = 599
    }
}
