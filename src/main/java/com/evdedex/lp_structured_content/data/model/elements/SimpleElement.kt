package com.evdedex.lp_structured_content.data.model.elements

import com.evdedex.lp_structured_content.data.parsers.ElementParser
import com.evdedex.lp_structured_content.data.visitor.Visitable
import org.json.JSONArray
import org.json.JSONObject

/** An element of structured content: its "type" and what a click on it does ("click": {"actions", "metadata"}). */
abstract class SimpleElement(json: JSONObject) : Visitable {
    val type: String = json.getString("type")
    val actions: List<JSONObject> = json.optJSONObject("click")?.optJSONArray("actions").objects()
    val metadata: JSONArray? = json.optJSONObject("click")?.optJSONArray("metadata")
}

internal fun JSONArray?.objects(): List<JSONObject> = if (this == null) emptyList() else (0 until length()).map { getJSONObject(it) }

internal fun JSONArray?.elements(): List<SimpleElement> = objects().mapNotNull { ElementParser.parse(it) }
