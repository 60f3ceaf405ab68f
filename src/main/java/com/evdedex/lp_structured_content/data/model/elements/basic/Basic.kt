package com.evdedex.lp_structured_content.data.model.elements.basic

import com.evdedex.lp_structured_content.data.model.elements.SimpleElement
import com.evdedex.lp_structured_content.data.visitor.ElementVisitor
import org.json.JSONObject

class TextElement(json: JSONObject) : SimpleElement(json) {
    val text: String = json.getString("text")
    val isBold = json.optJSONObject("style")?.optBoolean("bold") ?: false
    override fun accept(visitor: ElementVisitor) = visitor.visit(this)
}

class ImageElement(json: JSONObject) : SimpleElement(json) {
    val url: String = json.getString("url")
    val caption: String = json.optString("caption")
    override fun accept(visitor: ElementVisitor) = visitor.visit(this)
}

class MapElement(json: JSONObject) : SimpleElement(json) {
    val latitude = json.getDouble("la")
    val longitude = json.getDouble("lo")
    override fun accept(visitor: ElementVisitor) = visitor.visit(this)
}

class ButtonElement(json: JSONObject) : SimpleElement(json) {
    val title: String = json.getString("title")
    override fun accept(visitor: ElementVisitor) = visitor.visit(this)
}
