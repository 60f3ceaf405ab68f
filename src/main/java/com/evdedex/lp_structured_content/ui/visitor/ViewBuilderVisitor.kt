package com.evdedex.lp_structured_content.ui.visitor

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.evdedex.lp_structured_content.data.model.elements.SimpleElement
import com.evdedex.lp_structured_content.data.model.elements.basic.ButtonElement
import com.evdedex.lp_structured_content.data.model.elements.basic.ImageElement
import com.evdedex.lp_structured_content.data.model.elements.basic.MapElement
import com.evdedex.lp_structured_content.data.model.elements.basic.TextElement
import com.evdedex.lp_structured_content.data.model.elements.complex.CarouselElement
import com.evdedex.lp_structured_content.data.model.elements.complex.LayoutElement
import com.evdedex.lp_structured_content.data.model.elements.complex.QuickRepliesElement
import com.evdedex.lp_structured_content.data.visitor.ElementVisitor
import com.evdedex.lp_structured_content.ui.OnSCActionClickListener
import com.evdedex.lp_structured_content.ui.QRActionClickListener
import com.evdedex.lp_structured_content.ui.viewpager.ViewPagerPageListener

/** Builds the views of the visited elements into [viewGroup]; clicks hand the element's actions to the listeners. */
class ViewBuilderVisitor(
    private val context: Context,
    private val globalListener: OnSCActionClickListener?,
    private val operations: StructuredContentContainerOperations?,
    private val updates: StructuredContentContainerUpdates
) : ElementVisitor {

    var quickRepliesActionListener: QRActionClickListener? = null
    val viewGroup: ViewGroup = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private var parent: ViewGroup = viewGroup

    private fun add(view: View, element: SimpleElement) {
        if (element.actions.isNotEmpty()) {
            view.setOnClickListener { element.actions.forEach { globalListener?.onClick(it, element.metadata) } }
        }
        parent.addView(view)
    }

    private fun build(element: SimpleElement, into: ViewGroup): ViewGroup {
        val outer = parent
        parent = into
        element.accept(this)
        parent = outer
        return into
    }

    override fun visit(element: TextElement) = add(TextView(context).apply {
        text = element.text
        if (element.isBold) setTypeface(typeface, Typeface.BOLD)
    }, element)

    override fun visit(element: ImageElement) {
        val image = ImageView(context).apply { contentDescription = element.caption }
        add(image, element)
        operations?.startImageLoading(image, element.url)
    }

    override fun visit(element: MapElement) = add(TextView(context).apply { text = "${element.latitude}, ${element.longitude}" }, element)

    override fun visit(element: ButtonElement) = add(Button(context).apply { text = element.title }, element)

    override fun visit(element: LayoutElement) {
        val layout = LinearLayout(context).apply { orientation = if (element.isVertical) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL }
        element.elements.forEach { build(it, layout) }
        add(layout, element)
    }

    override fun visit(element: CarouselElement) {
        val cards = element.elements.map { build(it, LinearLayout(context)) }
        val pager = ViewPager(context).apply { pageMargin = element.padding }
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = cards.size
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int) = cards[position].also { container.addView(it) }
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
        }
        pager.addOnPageChangeListener(ViewPagerPageListener(operations))
        add(pager, element)
        pager.layoutParams.height = (240 * context.resources.displayMetrics.density).toInt()
        updates.onChangeContainerSize(1f)
    }

    override fun visit(element: QuickRepliesElement) {
        val rows = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        element.elements.filterIsInstance<ButtonElement>().chunked(element.itemsPerRow).forEach { replies ->
            rows.addView(LinearLayout(context).apply {
                replies.forEach { reply ->
                    addView(Button(context).apply {
                        text = reply.title
                        setOnClickListener { reply.actions.forEach { quickRepliesActionListener?.onClick(it, reply.metadata) } }
                    })
                }
            })
        }
        parent.addView(rows)
        operations?.onQuickRepliesLoaded()
    }
}
