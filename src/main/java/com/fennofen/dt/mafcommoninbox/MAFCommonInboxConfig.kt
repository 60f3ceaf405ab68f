package com.fennofen.dt.mafcommoninbox

import com.facebook.react.bridge.ReadableMap
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import org.json.JSONObject

/**
 * The push SDK's settings as JS passes them to initialise and registerUserID; decoded like
 * MAFCommonLogConfig. Keys JS leaves out are null.
 */
@Serializable
data class MAFCommonInboxConfig(
    val apiKey: String? = null,
    val accountToken: String? = null,
    val senderId: String? = null,
    val conversionUrl: String? = null,
    val riAppId: String? = null,
    val baseUrl: String? = null,
) {
    companion object {
        fun fromReadableMap(data: ReadableMap): MAFCommonInboxConfig =
            Json.decodeFromString(serializer(), JSONObject(data.toHashMap()).toString())
    }
}
