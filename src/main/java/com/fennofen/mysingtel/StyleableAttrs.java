package com.fennofen.mysingtel;

/** The attributes that the older widgets read by index (res/values/attrs.xml). */
public class StyleableAttrs {
    public static final int[] TWO_LINE_CHECKBOX = R.styleable.TwoLineCheckBox;
    public static final int[] USAGE_BAR = R.styleable.UsageBarWidget;
}
