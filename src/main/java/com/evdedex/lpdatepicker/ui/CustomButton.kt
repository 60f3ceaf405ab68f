/*
 * A button whose XML-inflation constructors read a font name from the CustomTextView styleable and
 * pass it to UIUtils to swap the typeface. The code-only constructor has no attributes to read, so
 * it keeps the default font.
 */
package com.evdedex.lpdatepicker.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.evdedex.lpdatepicker.R

class CustomButton : AppCompatButton {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyCustomFont(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyCustomFont(context, attrs)
    }

    private fun applyCustomFont(
        context: Context,
        attrs: AttributeSet?,
    ) = UIUtils.changeCustomTextViewFont(this, context, attrs, R.styleable.CustomTextView, R.styleable.CustomTextView_font_name)
}
