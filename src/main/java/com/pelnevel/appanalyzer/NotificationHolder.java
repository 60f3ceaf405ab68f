/*
 * Keeps one notification builder in a static field shared across the package.
 */
package com.pelnevel.appanalyzer;

import androidx.core.app.NotificationCompat;

class NotificationHolder {
    static NotificationCompat.Builder notificationBuilder;
}
