/*
 * Forwards each ViewPager scroll event to the container operations, so the host can react while a
 * carousel is swiped. Other page events keep the default empty behavior.
 */
package com.evdedex.lp_structured_content.ui.viewpager

import androidx.viewpager.widget.ViewPager
import com.evdedex.lp_structured_content.ui.visitor.StructuredContentContainerOperations

class ViewPagerPageListener(private val mStructuredContentContainerOperations: StructuredContentContainerOperations?) : ViewPager.SimpleOnPageChangeListener() {
    companion object {
        private const val TAG:String = "ViewPagerPageListener"
    }
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels)
        // Does nothing when no operations object was given.
        mStructuredContentContainerOperations?.onCarouselScrolled(position, positionOffset, positionOffsetPixels)
    }
}
