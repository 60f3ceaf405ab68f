/*
 * Reads a font name from a view's styled attributes and applies it to a TextView. A name
 * containing a dot is loaded as an asset file, and any other name is loaded as a font family.
 * Either way the view's current style is kept.
 */
package com.evdedex.lpappointmentscheduler.utils

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView

internal object UIUtils {

    fun changeCustomTextViewFont(
        textView: TextView,
        context: Context,
        attrs: AttributeSet?, customViewResId: IntArray, attributeIndex: Int
    ) {
        var fontName: String? = null
        // The TypedArray is recycled in finally, so it is released even if reading the string
        // throws.
        val array = context.theme.obtainStyledAttributes(attrs, customViewResId, 0, 0)
        try {
            fontName = array.getString(attributeIndex)
        } finally {
            array.recycle()
        }

        // Nothing changes in layout editor preview or when the attribute is absent or empty.
        if (!textView.isInEditMode && !TextUtils.isEmpty(fontName)) {
            try {
                // For example, "fonts/x.ttf" is loaded from assets, while "sans-serif-medium" is
                // created by family name.
                val fontStyle = if (fontName != null && fontName.lowercase(AppointmentUtils.getLocale(context)).contains(".")) {
                    Typeface.createFromAsset(context.assets, fontName)
                } else {
                    Typeface.create(fontName, textView.typeface.style)
                }
                // The current style is passed again so that bold or italic set in XML survives the
                // new typeface.
                textView.setTypeface(fontStyle, textView.typeface.style)
            } catch (ignored: Exception) {
                // Keep the current typeface if the font can't be loaded
            }
        }
    }

}
