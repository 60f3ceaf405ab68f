package com.evdedex.lp_structured_content.data.visitor

import com.evdedex.lp_structured_content.data.model.elements.basic.ButtonElement
import com.evdedex.lp_structured_content.data.model.elements.basic.ImageElement
import com.evdedex.lp_structured_content.data.model.elements.basic.MapElement
import com.evdedex.lp_structured_content.data.model.elements.basic.TextElement
import com.evdedex.lp_structured_content.data.model.elements.complex.CarouselElement
import com.evdedex.lp_structured_content.data.model.elements.complex.LayoutElement
import com.evdedex.lp_structured_content.data.model.elements.complex.QuickRepliesElement

interface Visitable {
    fun accept(visitor: ElementVisitor)
}

interface ElementVisitor {
    fun visit(element: TextElement)
    fun visit(element: ImageElement)
    fun visit(element: MapElement)
    fun visit(element: ButtonElement)
    fun visit(element: LayoutElement)
    fun visit(element: CarouselElement)
    fun visit(element: QuickRepliesElement)
}
