/*
 * Schedules a daily timed period in which the device switches to the strategy's settings and later
 * back. applyStrategy replaces the pair of repeating alarms: ACTION_ENTER at the period start and
 * ACTION_DEPART at its end, each starting BackgroundService with that action. enterPeriod saves
 * the live settings as TIMING_STRATEGY_ORIGIN before applying the period's settings, and
 * departPeriod restores them, so enter must come before depart. The strategy itself lives inside
 * the PeculiarSavingMode kept by PeculiarModeController.
 */
package com.solronex.controllers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solronex.models.PeculiarSavingMode;
import com.solronex.models.StatusInfo;
import com.solronex.models.TimingStrategy;
import com.solronex.services.BackgroundService;

import java.util.Calendar;

public class TimingStrategyController {

    public static final String ACTION_ENTER = "com.solronex.ACTION_ENTER_PERIOD";

    public static final String ACTION_DEPART = "com.solronex.ACTION_DEPART_PERIOD";

    private static final String TAG = TimingStrategyController.class.getSimpleName();

    /**
     * Existing alarms for both actions are cancelled before the new times are set.
     */
    public static void applyStrategy(Context context, TimingStrategy strategy) {
        Log.d(TAG, "apply strategy");
        cancelAllAlarms(context);

        startAllAlarms(context, strategy);
    }

    public static void applyStrategy(Context context) {
        Log.d(TAG, "apply strategy (no arg)");
        applyStrategy(context, loadStrategy());
    }

    public static void cancelAllAlarms(Context context) {
        Log.d(TAG, "cancel alarms");

        cancelAlarm(context, ACTION_ENTER);
        cancelAlarm(context, ACTION_DEPART);
    }

    /**
     * If today's end time has already passed, each alarm whose own time has also passed moves to
     * tomorrow. With the 00:00 to 07:00 period at 09:00, enter and depart both go to tomorrow. At
     * 03:00 the end is still ahead, so depart stays today at 07:00 and enter keeps today's past
     * 00:00, which AlarmManager delivers at once. Seconds and milliseconds keep their current
     * values.
     */
    private static void startAllAlarms(Context context, TimingStrategy strategy) {
        Log.d(TAG, "set alarms");

        Calendar calEnd = Calendar.getInstance();
        calEnd.set(Calendar.HOUR_OF_DAY, strategy.period.endHour);
        calEnd.set(Calendar.MINUTE, strategy.period.endMin);
        final long endTime = calEnd.getTimeInMillis();
        final Calendar currentCal = Calendar.getInstance();
        final boolean delayOneDay = endTime <= currentCal.getTimeInMillis();

        setAlarm(context, strategy.period.startHour, strategy.period.startMin, ACTION_ENTER, delayOneDay);
        setAlarm(context, strategy.period.endHour, strategy.period.endMin, ACTION_DEPART, delayOneDay);
    }

    /**
     * Rebuilds the same intent and request code used in setAlarm; FLAG_NO_CREATE yields null
     * instead of creating a PendingIntent when none is pending.
     */
    private static void cancelAlarm(Context context, String action) {
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intentStart = new Intent(context, BackgroundService.class);
        intentStart.setAction(action);
        PendingIntent startOperation = PendingIntent.getService(context, action.hashCode(),
                intentStart, PendingIntent.FLAG_NO_CREATE);
        if (startOperation == null) {
            Log.w(TAG, "no alarm before");
        } else {
            am.cancel(startOperation);
            startOperation.cancel();
        }
        Log.d(TAG, "dismiss Alarm: " + action);
    }

    private static void setAlarm(Context context, int hour, int min, String action, boolean delayOneDay) {
        Calendar calStart = Calendar.getInstance();
        calStart.set(Calendar.HOUR_OF_DAY, hour);
        calStart.set(Calendar.MINUTE, min);
        if (delayOneDay && !calStart.after(Calendar.getInstance())) {
            calStart.add(Calendar.DAY_OF_MONTH, 1);
        }

        Intent intentStart = new Intent(context, BackgroundService.class);
        intentStart.setAction(action);
        // The action's hashCode is the request code, which keeps the enter and depart
        // PendingIntents separate.
        PendingIntent startOperation = PendingIntent.getService(context, action.hashCode(),
                intentStart, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires by wall-clock time even while the device sleeps, and the alarm repeats
        // every INTERVAL_DAY from the first trigger.
        am.setRepeating(AlarmManager.RTC_WAKEUP, calStart.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, startOperation);
        Log.d(TAG, "Set Alarm: " + action + ", time is " + calStart.toString());
    }

    public static void saveStrategy(TimingStrategy strategy) {
        Log.d(TAG, "save strategy");
        // Copies the saved mode and swaps only its timing strategy, so the other peculiar-mode
        // options are kept.
        final PeculiarSavingMode mode = new PeculiarSavingMode.Builder(
                PeculiarModeController.loadMode()).timing_strategy(strategy).build();
        PeculiarModeController.saveMode(mode);
    }

    public static TimingStrategy loadStrategy() {
        Log.d(TAG, "load strategy");
        return PeculiarModeController.loadMode().timing_strategy;
    }

    public static void enterPeriod(Context context) {
        Log.d(TAG, "enter period");
        final StatusInfo periodStatus = loadStrategy().statusInfo;
        // The snapshot must be taken before the settings change, or departPeriod would restore the
        // period's own settings.
        StatusInfoController.save(context, StatusInfoController.StatusType.TIMING_STRATEGY_ORIGIN);
        StatusInfoController.changeToStatus(context, periodStatus);
    }

    public void departPeriod(Context context) {
        Log.d(TAG, "depart period");
        StatusInfoController.loadAndChangeToStatus(context,
                StatusInfoController.StatusType.TIMING_STRATEGY_ORIGIN);
    }

}
