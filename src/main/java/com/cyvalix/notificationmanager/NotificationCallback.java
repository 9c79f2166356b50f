/*
 * Lets the notification check tell the game it was opened from one.
 */
package com.cyvalix.notificationmanager;

/**
 * Told by NotificationManager.checkIntent when the app was opened from the daily notification.
 */
public interface NotificationCallback {
    void openAppFromNotify();
}
