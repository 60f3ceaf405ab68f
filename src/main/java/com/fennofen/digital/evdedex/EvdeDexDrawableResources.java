package com.fennofen.digital.evdedex;

/**
 * The conversation toolbar's icons.
 */
public final class EvdeDexDrawableResources {
  public static final int backIconId = R.drawable.evdedex_ic_back;
  public static final int optionsIconId = R.drawable.evdedex_ic_options;
}
