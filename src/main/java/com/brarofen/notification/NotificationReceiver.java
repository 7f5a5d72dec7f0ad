/*
 * Handles the click broadcasts built by NotificationManager. It fires the notification's original
 * PendingIntent when one is present, then passes the type and position to onNotificationClick, an
 * empty hook for subclasses.
 */
package com.brarofen.notification;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 接收 {@link NotificationManager} 发出的通知的点击：记点击，再打开通知原来的目标
 */
public class NotificationReceiver extends BroadcastReceiver {

    public static final String ACTION_CLICK = "com.brarofen.notification.action.CLICK";
    static final String EXTRA_TYPE = "type";
    static final String EXTRA_POSITION = "position";
    static final String EXTRA_CONTENT_INTENT = "content_intent";

    @Override
    public void onReceive(Context context, Intent intent) {
        PendingIntent contentIntent = intent.getParcelableExtra(EXTRA_CONTENT_INTENT);
        // Notifications posted without a target still reach the click hook.
        if (contentIntent != null) {
            try {
                contentIntent.send();
            } catch (PendingIntent.CanceledException e) {
                // A cancelled target is logged, and the click is still reported below.
                Log.w("NotificationReceiver", "content intent canceled", e);
            }
        }
        // A missing position defaults to 0, the value NotificationManager always sets.
        onNotificationClick(intent.getStringExtra(EXTRA_TYPE), intent.getIntExtra(EXTRA_POSITION, 0));
    }

    protected void onNotificationClick(String type, int clickPosition) {
    }
}
