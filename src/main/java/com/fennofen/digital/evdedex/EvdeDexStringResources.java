package com.fennofen.digital.evdedex;

/**
 * Exposes four R.string values; removing any of those resources breaks compilation here.
 */
public final class EvdeDexStringResources {
  public static final int firstStringId = R.string.keyboard_key_send;
  public static final int secondStringId = R.string.lp_chat_voice_command_errors_speech_not_supported;
  public static final int thirdStringId = R.string.lp_multiple_profiles_delete;
  public static final int fourthStringId = R.string.voice_activity_language_empty;
}
