/*
 * Builds and posts one ongoing status-bar notification that shows the remaining battery time and
 * the time gained by the current mode. updateBatteryTime reads the shared BatteryInfo instance,
 * asks BatteryTimeEvaluator for minutes and picks its text by the mode from ModeController. It
 * posts under ID_MAIN, so each call replaces the previous notification.
 */
package com.solronex.controllers;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.brarofen.satellite.utils.Timber;
import com.solronex.R;
import com.solronex.activities.MainActivity;
import com.solronex.configs.Config;
import com.solronex.helpers.BatteryTimeEvaluator;
import com.solronex.models.BatteryInfo;

public class NotificationManager {

    /**
     * Serves both as the notification id and as the PendingIntent request code.
     */
    private final static int ID_MAIN = "com.solronex".hashCode();

    private final static int MIN_PER_HOUR = 60;

    private final Context context;

    public NotificationManager(Context context) {
        this.context = context;
    }

    /**
     * 更新电池剩余时间
     */
    public void updateBatteryTime() {
        // When the notification is switched off in Config, nothing is built or posted, and one
        // already showing is not removed here.
        if (!Config.getNotificationVisible()) {
            Timber.d("ignore update notification");
            return;
        }

        com.brarofen.satellite.notification.NotificationManager notificationManager = new com.brarofen.satellite.notification.NotificationManager(context);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        StringBuilder title;
        StringBuilder content;
        int time;
        BatteryInfo batteryInfo = BatteryInfo.getInstance();
        if (batteryInfo.isCharging()) {
            title = new StringBuilder(context.getString(R.string.charging_need_time) + " : ");
            time = BatteryTimeEvaluator.getChargingTime(batteryInfo);
        } else {
            title = new StringBuilder(context.getString(R.string.residual_time) + " : ");
            time = BatteryTimeEvaluator.getUseTime(context, batteryInfo);
        }
        // A charging time of 0 means charging is complete and replaces the whole title. Any other
        // value, including 0 while discharging, is shown as hours and minutes, e.g. 135 becomes 2
        // and 15.
        if (time == 0 && batteryInfo.isCharging()) {
            title = new StringBuilder(context.getString(R.string.charging_complete));
        } else {
            title = title.append(String.format(context.getString(R.string.time), time / MIN_PER_HOUR, time % MIN_PER_HOUR));
        }
        // getCurrentMode may itself switch an INIT_MODE device into peculiar mode before the text
        // is chosen.
        final ModeController.Mode mode = ModeController.getCurrentMode(context);
        switch (mode) {
            case NORMAL_MODE:
            case INIT_MODE:
                // Normal mode shows what peculiar mode would save, using getPeculiarModeSaveTime.
                content = new StringBuilder(String.format(context.getString(R.string.notification_content_normal), BatteryTimeEvaluator.formatTime(context, BatteryTimeEvaluator.getPeculiarModeSaveTime(context, BatteryInfo.getInstance()))));
                break;
            case EXTREME_MODE:
                content = new StringBuilder(String.format(context.getString(R.string.notification_content_extreme), BatteryTimeEvaluator.formatTime(context, BatteryTimeEvaluator.getExtremeModeSaveTime(context, BatteryInfo.getInstance()))));
                break;
            case PECULIAR_MODE:
                content = new StringBuilder(String.format(context.getString(R.string.notification_content_peculiar), BatteryTimeEvaluator.formatTime(context, BatteryTimeEvaluator.getPeculiarModeSaveTime(context, BatteryInfo.getInstance()))));
                break;
            default:
                content = new StringBuilder("专属省点已为您延长X时X分");
                break;
        }

        // Ongoing keeps the notification from being swiped away, and its timestamp is set to zero
        // rather than the time of posting.
        builder.setOngoing(true);
        builder.setContentTitle(title);
        builder.setContentText(content);
        // The small icon is looked up by name, e.g. a battery level of 80 resolves drawable
        // "stat_80"; getIdentifier returns 0 when no such drawable exists.
        builder.setSmallIcon(context.getResources().getIdentifier("stat_" + BatteryInfo.getInstance().currentBatteryEnergy, "drawable", "com.solronex"));
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));

        // FLAG_UPDATE_CURRENT lets repeated calls reuse one PendingIntent while refreshing its
        // launch intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, ID_MAIN, MainActivity.getLaunchIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        builder.setWhen(0);

        notificationManager.notify(ID_MAIN, builder.build(), null);
    }

    /**
     * Calls cancelAll on a new library manager rather than cancelling only ID_MAIN.
     */
    public void cancelNotification() {
        com.brarofen.satellite.notification.NotificationManager notificationManager = new com.brarofen.satellite.notification.NotificationManager(context);
        notificationManager.cancelAll();
    }

}
