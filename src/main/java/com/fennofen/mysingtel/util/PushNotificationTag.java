/*
 * String key constants for push-notification fields, kept on one interface.
 */
package com.fennofen.mysingtel.util;

public interface PushNotificationTag {
    String SID = "sid";
    String TYPE = "type";
    String MSG = "msg";
    String URL = "url";
    String SOUND = "sound";
    String ACTION_BTN = "actionbtn";
}
