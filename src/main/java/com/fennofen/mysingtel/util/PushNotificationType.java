/*
 * String codes naming the four kinds of push notification.
 */
package com.fennofen.mysingtel.util;

public interface PushNotificationType {
    String POPUP_ONCE = "1";
    String ALWAYS_POPUP = "2";
    String OPEN_URL = "3";
    String GO_TO_SCREEN = "4";
}
