/*
 * Converts between dp and pixels using the screen density from GlobalVariables.context, which must
 * be set before any call: px = dp × densityDpi / 160.
 */
package com.fennofen.mysingtel.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ConversionUtil {
  public static float toPixel(float dp) {
    Resources resources = GlobalVariables.context.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    return dp * (metrics.densityDpi / 160f);
  }

  public static int toPixel(int dp) {
    Resources resources = GlobalVariables.context.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    // The int versions truncate toward zero: at densityDpi 240 the factor is 1.5, so 5 dp gives
    // 7.5 and returns 7.
    return (int) (dp * (metrics.densityDpi / 160f));
  }

  public static float toDp(float px) {
    Resources resources = GlobalVariables.context.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    return px / (metrics.densityDpi / 160f);
  }

  public static int toDp(int px) {
    Resources resources = GlobalVariables.context.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    return (int) (px / (metrics.densityDpi / 160f));
  }
}
