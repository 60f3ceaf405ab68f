package com.fennofen.mysingtel.util;

import android.content.res.Resources;

public class DimensionUtils {

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
