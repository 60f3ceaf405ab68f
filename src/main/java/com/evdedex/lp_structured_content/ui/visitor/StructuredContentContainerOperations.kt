package com.evdedex.lp_structured_content.ui.visitor

import android.widget.ImageView

/** What the host does for structured content: load images and hear of loads and carousel scrolls. */
interface StructuredContentContainerOperations {
    fun onStructuredContentLoaded()
    fun onQuickRepliesLoaded()
    fun onCarouselScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
    fun startImageLoading(imageView: ImageView, imageUrl: String)
}

interface StructuredContentContainerUpdates {
    fun onChangeContainerSize(matchConstraintPercentWidth: Float)
}
