/*
 * Wraps a failed auth service response, keeping its HTTP status code and parsing the body as JSON
 * to extract an error code.
 */
package com.fennofen.mysingtel.container.auth.exceptions

import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.ResponseBody

class AuthServiceException(val statusCode: Int, body: ResponseBody?) : Exception() {
    /**
     * Unreadable or malformed bodies give null instead of throwing.
     */
    val errorBody: JsonObject? = try {
        Gson().fromJson(body?.charStream(), JsonObject::class.java)
    } catch (e: Throwable) {
        null
    }

    // Bodies without a "code" field get a fixed fallback code
    val errorCode: String? =
            if (errorBody?.has("code") == true)
                errorBody.get("code")?.asString
            else
                "invalid-format-error-response"
}
