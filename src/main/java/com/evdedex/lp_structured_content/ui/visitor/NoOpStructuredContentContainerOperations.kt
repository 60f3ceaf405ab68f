/*
 * Implementation of StructuredContentContainerOperations whose four callbacks all do nothing, for
 * hosts that need no load, scroll or image-loading hooks.
 */
package com.evdedex.lp_structured_content.ui.visitor

import android.widget.ImageView

class NoOpStructuredContentContainerOperations : StructuredContentContainerOperations {
    override fun onStructuredContentLoaded() {
        // no op
    }

    override fun onQuickRepliesLoaded() {
        // no op
    }

    override fun onCarouselScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // no op
    }

    override fun startImageLoading(imageView: ImageView, imageUrl: String) {
        // no op
    }
}
