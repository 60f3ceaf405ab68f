/*
 * A button that applies the font_name attribute from the CustomTextView styleable through UIUtils.
 * Only constructors that receive XML attributes apply a font. The single-argument constructor
 * leaves the default typeface.
 */
package com.evdedex.lpappointmentscheduler.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.evdedex.lpappointmentscheduler.R
import com.evdedex.lpappointmentscheduler.utils.UIUtils

internal class CustomButton : AppCompatButton {
    constructor(context: Context) : super(context) {}

    private fun applyCustomFont(context: Context, attrs: AttributeSet?) {
        // It shares the CustomTextView styleable, so the same attribute name works on buttons and
        // text views.
        UIUtils.changeCustomTextViewFont(this, context, attrs, R.styleable.CustomTextView, R.styleable.CustomTextView_font_name)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyCustomFont(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyCustomFont(context, attrs)
    }

}
