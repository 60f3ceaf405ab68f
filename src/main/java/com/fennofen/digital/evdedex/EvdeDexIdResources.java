/*
 * Re-exports generated R.id view ids as constants under these names; containerId holds the same id
 * as conversationFragmentPlaceholderId, so both names find one view.
 */
package com.fennofen.digital.evdedex;

public final class EvdeDexIdResources {
  public static final int conversationFragmentPlaceholderId = R.id.activity_conversation_view_fragment_placeholder;
  public static final int lpLogoId = R.id.lp_logo;
  public static final int containerId = conversationFragmentPlaceholderId;
  public static final int toolbarId = R.id.evdedex_toolbar;
  public static final int titleId = R.id.evdedex_toolbar_title;
  public static final int backButtonId = R.id.evdedex_toolbar_back;
  public static final int optionsButtonId = R.id.evdedex_toolbar_options;
}
