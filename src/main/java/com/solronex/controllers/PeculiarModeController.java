/*
 * Stores the user's peculiar-mode configuration in Config and applies or withdraws it. start reads
 * the saved PeculiarSavingMode, schedules the timing strategy's daily alarms through
 * TimingStrategyController, and sets the mute and touch-feedback settings. stop only cancels those
 * alarms. A new configuration takes effect only if saveMode runs before start, and saveAndStart
 * calls them in that order.
 */
package com.solronex.controllers;

import android.content.Context;
import android.util.Log;

import com.brarofen.system_setting.SystemSetting;
import com.solronex.configs.Config;
import com.solronex.models.PeculiarSavingMode;
import com.solronex.models.Period;
import com.solronex.models.StatusInfo;
import com.solronex.models.TimingStrategy;

public class PeculiarModeController {

    private static final String TAG = PeculiarModeController.class.getSimpleName();

    private static final int DEFAULT_START_HOUR = 0;

    private static final int DEFAULT_START_MIN = 0;

    private static final int DEFAULT_END_HOUR = 7;

    private static final int DEFAULT_END_MIN = 0;

    private static final int DEFAULT_VOLUME = 128;

    private static final int DEFAULT_LOCK_TIME = 30;

    public static void saveAndStart(Context context, PeculiarSavingMode mode) {
        saveMode(mode);
        start(context);
    }

    public static void start(Context context) {
        Log.d(TAG, "start peculiar mode");

        PeculiarSavingMode mode = loadMode();
        // Alarms are scheduled only when the strategy switch is on and a strategy exists;
        // otherwise no timed period changes happen.
        if (mode.strategy_open) {
            if (mode.timing_strategy != null) {
                TimingStrategyController controller = new TimingStrategyController();
                controller.applyStrategy(context, mode.timing_strategy);
            }
        }
        // Mute means vibration on and volume 0; when the flag is off, volume and vibration are
        // left as they are.
        if (mode.mute_mode_open) {
            SystemSetting.setBooleanValue(context, SystemSetting.DiscreteType.VIBRATOR, true);
            SystemSetting.setValue(context, SystemSetting.ContinuousType.VOLUME, 0);
        }
        // Written on every start, true when feedback is not disabled, so a start can also turn
        // touch feedback back on.
        SystemSetting.setBooleanValue(context,
                SystemSetting.DiscreteType.TOUCH_VIBRATOR, !mode.disable_screen_touch_feedback);
    }

    /**
     * Settings changed by start are not reverted here; ModeController restores MODE_ORIGIN when it
     * returns to normal mode.
     */
    public static void stop(Context context) {
        Log.d(TAG, "stop peculiar mode");
        PeculiarSavingMode mode = loadMode();
        if (mode.strategy_open) {
            if (mode.timing_strategy != null) {
                TimingStrategyController controller = new TimingStrategyController();
                controller.cancelAllAlarms(context);
            }

        }
    }

    public static void saveMode(PeculiarSavingMode mode) {
        Log.d(TAG, "save peculiar mode");
        Config.setPeculiarMode(mode);
    }

    public static PeculiarSavingMode loadMode() {
        return Config.getPeculiarMode();
    }

    /**
     * The default turns the strategy on with a 00:00 to 07:00 period in which Wi-Fi and mobile
     * data are off, brightness is automatic, lock time is 30 and volume is 128. Touch feedback is
     * disabled and mute is off. Brightness level, Bluetooth, GPS and touch vibration are not set
     * on the period status, and changeToStatus skips any of those that are null.
     */
    public static PeculiarSavingMode getDefaultMode() {
        final Period period = new Period.Builder()
                .startHour(DEFAULT_START_HOUR)
                .startMin(DEFAULT_START_MIN)
                .endHour(DEFAULT_END_HOUR)
                .endMin(DEFAULT_END_MIN)
                .build();
        final StatusInfo statusInfo = new StatusInfo.Builder()
                .wifiOpen(false)
                .dataOpen(false)
                .screenBrightnessAuto(true)
                .screenLockTime(DEFAULT_LOCK_TIME)
                .volume(DEFAULT_VOLUME)
                .build();
        final TimingStrategy strategy = new TimingStrategy.Builder()
                .period(period)
                .statusInfo(statusInfo)
                .build();
        final PeculiarSavingMode.Builder builder = new PeculiarSavingMode.Builder();

        builder.strategy_open(true)
                .timing_strategy(strategy)
                .lock_screen_clear_open(false)
                .lock_screen_shut_wifi_open(false)
                .disable_screen_touch_feedback(true)
                .mute_mode_open(false)
                .low_battery_screen_brightness_open(true)
                .low_battery_adjust_lock_screen_open(true);
        return builder.build();
    }
}
