/*
 * Reports whether the user currently allows this app's notifications, using the support library's
 * compat notification manager.
 */
package com.drarolin.wyh.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

public class NotificationsUtils {

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
