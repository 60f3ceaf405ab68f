package com.fennofen.mysingtel.ui;

import android.text.InputFilter;
import android.text.Spanned;

/** Keeps an amount field to what the screen's pattern allows (5 digits, 2 decimals). */
class AmountInputFilter implements InputFilter {
    private final String pattern;

    AmountInputFilter(PaymentOverviewActivity activity) {
        this(activity.pattern);
    }

    AmountInputFilter(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String text = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
        return text.matches(pattern) ? null : "";
    }
}
