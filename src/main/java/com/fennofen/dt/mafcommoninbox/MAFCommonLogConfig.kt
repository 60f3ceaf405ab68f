/*
 * Carries a logging on/off flag and a level name sent from JavaScript, decoded from a React Native
 * map, plus a fixed table that ranks level names.
 */
package com.fennofen.dt.mafcommoninbox

import com.facebook.react.bridge.ReadableMap
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import org.json.JSONObject

@Serializable
data class MAFCommonLogConfig(val logEnabled: Boolean, val logLevel: String) {
    companion object {
        private val logLevels = mapOf(
            "error" to 6,
            "warn" to 5,
            "debug" to 4,
            "info" to 3,
            "verbose" to 2,
            "none" to 1,
        )

        fun getLogLevels(): Map<String, Int> = logLevels

        fun fromReadableMap(data: ReadableMap): MAFCommonLogConfig {
            val map = data.toHashMap()
            val jsonObject = JSONObject(map)

            // Decoding throws if either field is missing or has the wrong type, or if the map has
            // extra keys, because the default Json rejects unknown keys.
            return Json.decodeFromString(
                jsonObject.toString()
            )
        }
    }
}
