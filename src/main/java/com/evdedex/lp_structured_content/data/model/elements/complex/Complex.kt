package com.evdedex.lp_structured_content.data.model.elements.complex

import com.evdedex.lp_structured_content.data.model.elements.SimpleElement
import com.evdedex.lp_structured_content.data.model.elements.elements
import com.evdedex.lp_structured_content.data.visitor.ElementVisitor
import org.json.JSONObject

/** "vertical" or "horizontal" layout of "elements". */
class LayoutElement(json: JSONObject) : SimpleElement(json) {
    val isVertical = type == "vertical"
    val elements = json.getJSONArray("elements").elements()
    override fun accept(visitor: ElementVisitor) = visitor.visit(this)
}

/** Cards ("elements") side by side, paged. */
class CarouselElement(json: JSONObject) : SimpleElement(json) {
    val padding = json.optInt("padding")
    val elements = json.getJSONArray("elements").elements()
    override fun accept(visitor: ElementVisitor) = visitor.visit(this)
}

/** Reply buttons ("replies"), "itemsPerRow" to a row. */
class QuickRepliesElement(json: JSONObject) : SimpleElement(json) {
    val itemsPerRow = json.optInt("itemsPerRow", 8)
    val elements = json.getJSONArray("replies").elements()
    override fun accept(visitor: ElementVisitor) = visitor.visit(this)
}
