/*
 * Applies a font named in a view's XML attributes to any TextView. The attribute is read first and
 * the typed array is released. The name is then resolved either as an asset file or as a system
 * family name.
 */
package com.evdedex.lpdatepicker.ui

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import com.evdedex.lpdatepicker.CalendarUtils

object UIUtils {
    fun changeCustomTextViewFont(
        textView: TextView,
        context: Context,
        attrs: AttributeSet?,
        customViewResId: IntArray,
        fontNameStyleable: Int,
    ) {
        var fontNameFromXmlTypeface: String?
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            customViewResId,
            0,
            0,
        )

        // Recycling sits in finally so the typed array is released even if getString throws.
        try {
            fontNameFromXmlTypeface = typedArray.getString(fontNameStyleable)
        } finally {
            typedArray.recycle()
        }

        // Layout previews in edit mode, and views without the attribute, keep their current
        // typeface.
        if (textView.isInEditMode || fontNameFromXmlTypeface.isNullOrEmpty()) return

        try {
            val lowercaseFontName = fontNameFromXmlTypeface.lowercase(CalendarUtils.getLocale(context))
            // A dot marks an asset path: "fonts/x.ttf" loads from assets, while
            // "sans-serif-medium" is looked up as a family that keeps the view's current style.
            val newTypeface = if (lowercaseFontName.contains(".")) {
                Typeface.createFromAsset(context.assets, fontNameFromXmlTypeface)
            } else {
                Typeface.create(fontNameFromXmlTypeface, textView.typeface.style)
            }
            textView.setTypeface(newTypeface, textView.typeface.style)
        } catch (ignored: Exception) {
            // ignored
        }
    }
}
