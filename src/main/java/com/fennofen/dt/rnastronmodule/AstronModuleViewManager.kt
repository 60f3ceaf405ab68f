/*
 * Provides a plain native View to React Native under the name AstronModuleViewManager; its only
 * prop, color, sets the view's background.
 */
package com.fennofen.dt.rnastronmodule

import android.graphics.Color
import android.view.View
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

class AstronModuleViewManager : SimpleViewManager<View?>() {
    override fun getName(): String {
        return "AstronModuleViewManager"
    }

    override fun createViewInstance(reactContext: ThemedReactContext): View {
        return View(reactContext)
    }

    @ReactProp(name = "color")
    fun setColor(view: View, color: String) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so the
        // color prop must be a color string that Android's parser accepts.
        view.setBackgroundColor(Color.parseColor(color))
    }
}
