/*
 * Single-method source of the notification a foreground service shows.
 */
package com.pribevia.mediaprojection.interfaces;

import android.app.Notification;

/**
 * 前台服务通知
 */
public interface NotificationProvider {
    Notification getNotification();
}
