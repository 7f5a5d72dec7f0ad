/*
 * Schedules, cancels and detects AlarmManager alarms that start a given Service with an optional
 * action. All three methods build the same Intent with request code 0. A PendingIntent created by
 * startAlarmService is therefore the one that stopAlarmService cancels and hasAlarmService finds,
 * while a different action string gives a separate alarm.
 */
package com.brarofen.satellite.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

public class AlarmServiceUtils {

    private AlarmServiceUtils() {
    }

    /**
     * triggerMillis is the delay from now on the elapsed-realtime clock and, when repeating, also
     * the period. For 1,800,000 the first start comes 30 minutes after the call and then every 30
     * minutes. FLAG_UPDATE_CURRENT reuses a matching PendingIntent, so a second call replaces the
     * earlier alarm for it.
     */
    public static void startAlarmService(Context context, long triggerMillis, Class<? extends Service> targetService, String action, boolean repeating) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, targetService);
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (repeating) {
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + triggerMillis, triggerMillis, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + triggerMillis, pendingIntent);
        }
    }

    public static void stopAlarmService(Context context, Class<? extends Service> targetService, String action) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, targetService);
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, and then there is
        // nothing to cancel.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    public static boolean hasAlarmService(Context context, Class<? extends Service> targetService, String action) {
        Intent intent = new Intent(context, targetService);
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            return true;
        } else {
            return false;
        }
    }

}
