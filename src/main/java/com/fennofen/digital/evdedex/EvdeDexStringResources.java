/*
 * Collects R.string resource ids as int constants. The values are ids, not text, so they must go
 * through a Context's getString to yield the localized string.
 */
package com.fennofen.digital.evdedex;

public final class EvdeDexStringResources {
  public static final int keyboardKeySendId = R.string.keyboard_key_send;
  public static final int speechNotSupportedId = R.string.lp_chat_voice_command_errors_speech_not_supported;
  public static final int multipleProfilesDeleteId = R.string.lp_multiple_profiles_delete;
  public static final int voiceLanguageEmptyId = R.string.voice_activity_language_empty;
  public static final int resolveOptionId = R.string.evdedex_option_resolve;
  public static final int markUrgentOptionId = R.string.evdedex_option_mark_urgent;
  public static final int markNormalOptionId = R.string.evdedex_option_mark_normal;
  public static final int defaultTitleId = R.string.evdedex_default_title;
}
