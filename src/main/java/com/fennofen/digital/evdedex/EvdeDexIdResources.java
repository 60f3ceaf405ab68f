package com.fennofen.digital.evdedex;

/**
 * Exposes two R.id values; removing either resource breaks compilation here.
 */
public final class EvdeDexIdResources {
  public static final int firstId = R.id.activity_conversation_view_fragment_placeholder;
  public static final int secondId = R.id.lp_logo;
}
