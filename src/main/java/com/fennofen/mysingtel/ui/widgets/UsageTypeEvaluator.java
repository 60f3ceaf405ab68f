/*
 * Animation evaluator that turns a RoundedBarGroup title holder into styled title text for each
 * frame. It scales the holder's usage by the animation fraction and formats it by unit, filling
 * the template's {0} and {1} placeholders. It appends the label and applies value and label
 * styles. The start value is never read.
 */
package com.fennofen.mysingtel.ui.widgets;

import android.animation.TypeEvaluator;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.util.StringUtility;

/**
 * Evaluator producing the animated usage title text
 */
public class UsageTypeEvaluator implements TypeEvaluator<Object> {

    private static final String UNIT_MB = "MB";
    private static final String UNIT_GB = "GB";

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Stays null when no holder is given, and that null is returned unchanged.
        SpannableStringBuilder result = null;
        if (endValue != null) {
            RoundedBarGroup.EvaluatorClass finalValue = (RoundedBarGroup.EvaluatorClass) endValue;
            String template = finalValue.getTemplate();
            String subTitle = finalValue.getLabel();
            Context context = finalValue.getContext();
            result = new SpannableStringBuilder();
            float maxUsage = finalValue.getUsage();
            float dynamicUsage = maxUsage * fraction;

            String displayValue;
            // The unit is matched with contains, and MB is tested before GB. For example, 12.34 MB
            // at the full fraction rounds to 12.3.
            if (finalValue.getUnit().contains(UNIT_MB)) {
                double roundOff = ((double) Math.round(dynamicUsage * 10)) / 10; //one decimal place
                displayValue = template.replace("{0}", parseUsage(roundOff)).replace("{1}", finalValue.getUnit());
            } else if (finalValue.getUnit().contains(UNIT_GB)) {
                // For example, 0.4567 GB becomes 456.7 MB.
                if (dynamicUsage < 1) //less than 1 GB is shown in MB
                {
                    double roundOff = ((double) Math.round(dynamicUsage * 1000 * 10)) / 10; //one decimal place
                    displayValue = template.replace("{0}", parseUsage(roundOff)).replace("{1}", UNIT_MB);
                } else {
                    // For example, 2.3456 GB rounds to 2.35.
                    double roundOff = ((double) Math.round(dynamicUsage * 100)) / 100;// two decimal places
                    displayValue = template.replace("{0}", parseUsage(roundOff)).replace("{1}", finalValue.getUnit());
                }
            } else {
                // Any other unit is shown as a whole number, such as 7.6 becoming 8.
                displayValue = template.replace("{0}", String.valueOf(Math.round(dynamicUsage)))
                        .replace("{1}", finalValue.getUnit());
            }
            result.append(displayValue);
            if (!StringUtility.isEmptyString(subTitle)) {
                //If unlimited then display in teal
                if (subTitle.toLowerCase().contains("unlimited")) {
                    // Reaching this point means the label contains "unlimited", so it has at least
                    // nine characters and the span from index 2 stays in range.
                    SpannableStringBuilder ss2 = new SpannableStringBuilder(subTitle);
                    //colour the label from index 2 onwards
                    ss2.setSpan(new ForegroundColorSpan(Color.parseColor("#0096B3")), 2, subTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    result.append(ss2);
                } else {
                    result.append(subTitle);
                }
            }
            TextAppearanceSpan usageStyleSpan = new TextAppearanceSpan(context,
                    R.style.usage_bar_title);
            // The value style covers only the formatted value; the label range is styled
            // separately below.
            result.setSpan(usageStyleSpan, 0, displayValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            result.setSpan(new CustomTypefaceSpan(TypefaceHelper.get(context, "fonts/Avenir-Heavy.ttf")), 0,
                    displayValue.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (!StringUtility.isEmptyString(subTitle)) {
                // Applied only when a label was appended, so the range from the end of the value
                // to the end of the text is never empty here.
                TextAppearanceSpan labelStyleSpan = new TextAppearanceSpan(context,
                        R.style.usage_bar_suffix);
                result.setSpan(labelStyleSpan, displayValue.length(), result.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return result;
    }

    // Drops the trailing ".0" for whole numbers
    private String parseUsage(double roundOff) {
        // For example, 12.0 gives "12" while 12.3 stays "12.3".
        return roundOff % 1 == 0 ? String.valueOf(Math.round(roundOff)) : String.valueOf(roundOff);
    }
}
