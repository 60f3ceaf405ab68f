/*
 * Holds R.layout resource ids as constants; activityLayoutId and conversationActivityLayoutId name
 * the same layout.
 */
package com.fennofen.digital.evdedex;

public final class EvdeDexLayoutResources {

  public static final int conversationActivityLayoutId = R.layout.activity_conversation_view_activity;
  public static final int splashScreenLayoutId = R.layout.lp_splash_screen;
  public static final int activityLayoutId = conversationActivityLayoutId;
  public static final int optionItemLayoutId = R.layout.evdedex_option_item;
}
