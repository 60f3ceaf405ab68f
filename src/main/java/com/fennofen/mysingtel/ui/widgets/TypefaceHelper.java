package com.fennofen.mysingtel.ui.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the typefaces shipped under assets once each and keeps them: a Typeface made from an
 * asset holds native memory, and every font widget of every screen asks for one.
 */
public class TypefaceHelper {

  private static final String TAG = "TypefaceHelper";
  private static final Map<String, Typeface> cache = new HashMap<>();

  /**
   * The typeface of the asset at the given path, or null when the asset can't be read (the caller
   * then keeps the default font).
   */
  public static Typeface get(Context context, String assetPath) {
    synchronized (cache) {
      if (!cache.containsKey(assetPath)) {
        try {
          cache.put(assetPath, Typeface.createFromAsset(context.getAssets(), assetPath));
        } catch (RuntimeException e) {
          Log.e(TAG, "Could not get typeface '" + assetPath + "': " + e.getMessage());
          return null;
        }
      }
      return cache.get(assetPath);
    }
  }
}
