/*
 * Turns structured content JSON into element model objects by reading the "type" field and
 * choosing the matching element class, and separately checks whether a layout is empty. JSON
 * errors are logged as warnings and become a null or false result rather than being thrown.
 */
package com.evdedex.lp_structured_content.data.parsers

import com.evdedex.lp_structured_content.data.model.elements.SimpleElement
import com.evdedex.lp_structured_content.data.model.elements.basic.ButtonElement
import com.evdedex.lp_structured_content.data.model.elements.basic.ImageElement
import com.evdedex.lp_structured_content.data.model.elements.basic.MapElement
import com.evdedex.lp_structured_content.data.model.elements.basic.TextElement
import com.evdedex.lp_structured_content.data.model.elements.complex.CarouselElement
import com.evdedex.lp_structured_content.data.model.elements.complex.LayoutElement
import com.evdedex.lp_structured_content.data.model.elements.complex.QuickRepliesElement
import com.evdedex.lp_structured_content.logger.SCLogHandler
import org.json.JSONException
import org.json.JSONObject

class ElementParser {
    companion object {
        private const val TAG: String = "ElementParser"

        /**
         * Returns true only for a "vertical" or "horizontal" object whose "elements" array has
         * length 0. Null input, other types, a missing "type" or a missing "elements" array all
         * give false.
         */
        fun isStructuredContentEmpty(jsonObject: JSONObject?): Boolean {
            try {
                if (jsonObject != null) {
                    val elementType = jsonObject.getString("type")
                    // handle the empty layout elements
                    if ("vertical" == elementType || "horizontal" == elementType) {
                        val elements = jsonObject.getJSONArray("elements")
                        return elements.length() == 0
                    }
                }
            } catch (e: JSONException) {
                SCLogHandler.w(TAG,
                    "parse: Error parsing json. Either missing mandatory element or incorrect json. jsonObject: $e")
            }
            return false
        }

        /**
         * Returns null for null input, for an unknown type or on a JSONException, including one
         * thrown by an element constructor as it reads its fields, so callers must handle null.
         * Exceptions of other kinds are not caught here and reach the caller.
         */
        fun parse(jsonObject: JSONObject?): SimpleElement? {
            try {
                if (jsonObject == null) {
                    return null
                }
                when (jsonObject.getString("type")) {
                    "text" -> return TextElement(jsonObject)
                    "map" -> return MapElement(jsonObject)
                    "image" -> return ImageElement(jsonObject)
                    "button" -> return ButtonElement(jsonObject)
                    "carousel" -> return CarouselElement(jsonObject)
                    "quickReplies" -> return QuickRepliesElement(jsonObject)
                    "horizontal" -> return LayoutElement(jsonObject)
                    "vertical" -> return LayoutElement(jsonObject)
                    else -> return null
                }
            } catch (e: JSONException) {
                SCLogHandler.w(TAG,
                    "parse: Error parsing json. Either missing mandatory element or incorrect json. jsonObject: $e")
                return null
            }

        }
    }
}
