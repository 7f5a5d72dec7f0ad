/*
 * Turns each received PushEntityV1 into a system notification whose tap starts PushService with
 * the push's redirect and source channel; any other entity type is refused by returning false. All
 * system calls use the context given to the constructor, not the one passed in with each entity.
 */
package com.brarofen.satellite.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.brarofen.push.PushEntityProcessor;
import com.brarofen.push.protocol.PushEntityV1;
import com.brarofen.push.protocol.StandardPushEntity;

/**
 * 把推送显示成通知：标题、正文，点击时由 {@link PushService} 执行它的 redirect
 */
public class SatellitePushEntityProcessor implements PushEntityProcessor {

    private static final String TAG = "push";

    private final Context context;

    public SatellitePushEntityProcessor(Context context) {
        this.context = context;
    }

    @Override
    public boolean onReceiveEntity(Context context, StandardPushEntity entity) {
        if (!(entity instanceof PushEntityV1)) {
            return false;
        }
        PushEntityV1 push = (PushEntityV1) entity;
        // The push id is the request code, and FLAG_UPDATE_CURRENT refreshes the extras when the
        // same id arrives again, while different ids keep separate intents.
        PendingIntent contentIntent = PendingIntent.getService(this.context, push.getId(),
                PushService.createRedirectIntent(this.context, push.getRedirect(), push.getSrcChannel()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(this.context)
                .setSmallIcon(this.context.getApplicationInfo().icon)
                .setContentTitle(push.getTitle())
                .setContentText(push.getContent())
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Tag "push" plus the id means a repeated id replaces its earlier notification.
        notificationManager.notify(TAG, push.getId(), notification);
        return true;
    }
}
