package com.fennofen.digital.evdedex.utils;

import android.app.Notification;
import android.content.Context;

/**
 * The notifications shown while the conversation uploads or downloads an image.
 */
public class NotificationBuilders {
  public static Notification.Builder uploadBuilder(Context context) {
    return new Notification.Builder(context)
      .setSmallIcon(android.R.drawable.stat_sys_upload)
      .setContentTitle("Uploading image");
  }

  public static Notification.Builder downloadBuilder(Context context) {
    return new Notification.Builder(context)
      .setSmallIcon(android.R.drawable.stat_sys_download)
      .setContentTitle("Downloading image");
  }
}
