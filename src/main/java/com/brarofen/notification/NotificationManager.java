/*
 * Wraps the platform NotificationManager so that each click first reaches NotificationReceiver.
 * The notification's original contentIntent is carried as an extra and replaced by a broadcast
 * PendingIntent. After posting, onImpression receives the type so subclasses can log it.
 */
package com.brarofen.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * SDK 的通知：发出通知时记展示，点击经 {@link NotificationReceiver} 记点击后再打开原来的目标
 */
public class NotificationManager {

    private final Context context;
    private final android.app.NotificationManager notificationManager;

    public NotificationManager(Context context) {
        this.context = context;
        notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * @param type 通知的类型，随展示与点击日志上报
     */
    public void notify(int id, Notification notification, String type) {
        Intent clickIntent = new Intent(NotificationReceiver.ACTION_CLICK);
        // Limits the click broadcast to receivers in this app's own package.
        clickIntent.setPackage(context.getPackageName());
        clickIntent.putExtra(NotificationReceiver.EXTRA_TYPE, type);
        clickIntent.putExtra(NotificationReceiver.EXTRA_POSITION, 0);
        // May be null for a notification with no target; the receiver then only records the click.
        clickIntent.putExtra(NotificationReceiver.EXTRA_CONTENT_INTENT, notification.contentIntent);
        // Using the id as the request code gives each notification id its own PendingIntent.
        // Reposting the same id updates its extras through FLAG_UPDATE_CURRENT.
        notification.contentIntent = PendingIntent.getBroadcast(context, id, clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationManager.notify(id, notification);
        onImpression(type);
    }

    public void cancelAll() {
        notificationManager.cancelAll();
    }

    /**
     * Empty hook called after each post, for subclasses to record impressions.
     */
    protected void onImpression(String type) {
    }
}
