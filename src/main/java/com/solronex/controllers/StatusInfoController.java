/*
 * Snapshots and reapplies device settings through SystemSetting, keeping the snapshots in Config
 * under a StatusType key. getStatusInfo reads the live settings, save stores that snapshot, and
 * loadAndChangeToStatus reads one back and writes it with changeToStatus. Mode switching and timed
 * periods each use their own key, so neither overwrites the other's saved state.
 */
package com.solronex.controllers;

import android.content.Context;
import android.util.Log;

import com.brarofen.system_setting.SystemSetting;
import com.solronex.configs.Config;
import com.solronex.models.StatusInfo;

public class StatusInfoController {

    /**
     * MODE_ORIGIN holds the settings from before a non-normal mode, and TIMING_STRATEGY_ORIGIN
     * holds the settings from before a timed period.
     */
    public static enum StatusType {
        MODE_ORIGIN,
        TIMING_STRATEGY_ORIGIN,
    }

    private static final String TAG = StatusInfoController.class.getSimpleName();

    public static StatusInfo getStatusInfo(final Context context) {
        final boolean isWifiOpen = SystemSetting.isOn(context,
                SystemSetting.DiscreteType.WIFI);
        final boolean isDataOpen = SystemSetting.isOn(context,
                SystemSetting.DiscreteType.GPRS);
        final boolean isBluetoothOpen = SystemSetting.isOn(context,
                SystemSetting.DiscreteType.BLUETOOTH);
        final boolean isScreenBrightnessAuto = SystemSetting.isOn(context,
                SystemSetting.DiscreteType.SCREEN_BRIGHTNESS_AUTOMATIC);
        final boolean isTouchFeedbackOpen = SystemSetting.isOn(context,
                SystemSetting.DiscreteType.TOUCH_VIBRATOR);
        final boolean isGpsOpen = SystemSetting.isOn(context,
                SystemSetting.DiscreteType.GPS);

        // -1 marks a brightness that was not read because auto brightness is on; changeToStatus
        // treats -1 like null and leaves brightness alone on restore.
        int screenBrightness = -1;
        if (!isScreenBrightnessAuto) {
            screenBrightness = SystemSetting.getValue(context,
                    SystemSetting.ContinuousType.BRIGHTNESS);
        }
        final int screenLockTime = SystemSetting.getValue(context,
                SystemSetting.ContinuousType.LOCK_SCREEN_SECONDS);
        final int volume = SystemSetting.getValue(context,
                SystemSetting.ContinuousType.VOLUME);
        return new StatusInfo.Builder()
                .wifiOpen(isWifiOpen)
                .dataOpen(isDataOpen)
                .screenBrightnessAuto(isScreenBrightnessAuto)
                .screenBrightness(screenBrightness)
                .screenLockTime(screenLockTime)
                .volume(volume)
                .bluetoothOpen(isBluetoothOpen)
                .gpsOpen(isGpsOpen)
                .touchVibratorOpen(isTouchFeedbackOpen)
                .build();
    }

    public static void save(Context context, StatusType type) {
        Config.setStatusInfo(getStatusInfo(context), type);
        Log.d(TAG, "save status info:" + type);
    }

    /**
     * Returns null and changes nothing when no snapshot of that type is stored; otherwise applies
     * the snapshot and returns it.
     */
    public static StatusInfo loadAndChangeToStatus(Context context, StatusType type) {
        Log.d(TAG, "load status info:" + type);
        StatusInfo statusInfo = Config.getStatusInfo(type);
        if (statusInfo == null) {
            Log.w(TAG, "status info is null");
            return null;
        } else {
            changeToStatus(context, statusInfo);
            return statusInfo;
        }
    }

    /**
     * Returns the stored snapshot without touching device settings.
     */
    public static StatusInfo loadStatus(Context context, StatusType type) {
        Log.d(TAG, "load status info:" + type);
        return Config.getStatusInfo(type);
    }

    /**
     * Wi-Fi, mobile data, auto brightness, lock time and volume are always written. Brightness,
     * Bluetooth, GPS and touch feedback are written only when present, so partial profiles such as
     * the peculiar-mode default leave them unchanged.
     */
    public static void changeToStatus(Context context, StatusInfo statusInfo) {
        SystemSetting.setBooleanValue(context, SystemSetting.DiscreteType.WIFI,
                statusInfo.wifiOpen);
        SystemSetting.setBooleanValue(context, SystemSetting.DiscreteType.GPRS,
                statusInfo.dataOpen);
        // The auto flag is written before the level, so a profile that turns auto off, as the
        // extreme profile does, then sets its fixed level.
        SystemSetting.setBooleanValue(context,
                SystemSetting.DiscreteType.SCREEN_BRIGHTNESS_AUTOMATIC,
                statusInfo.screenBrightnessAuto);
        if (statusInfo.screenBrightness != null && statusInfo.screenBrightness != -1) {
            SystemSetting.setValue(context, SystemSetting.ContinuousType.BRIGHTNESS,
                    statusInfo.screenBrightness);
        }
        SystemSetting.setValue(context, SystemSetting.ContinuousType.LOCK_SCREEN_SECONDS,
                statusInfo.screenLockTime);
        SystemSetting.setValue(context, SystemSetting.ContinuousType.VOLUME,
                statusInfo.volume);
        if (statusInfo.bluetoothOpen != null) {
            SystemSetting.setBooleanValue(context, SystemSetting.DiscreteType.BLUETOOTH,
                    statusInfo.bluetoothOpen);
        }
        if (statusInfo.gpsOpen != null) {
            SystemSetting.setBooleanValue(context, SystemSetting.DiscreteType.GPS,
                    statusInfo.gpsOpen);
        }
        if (statusInfo.touchVibratorOpen != null) {
            SystemSetting.setBooleanValue(context, SystemSetting.DiscreteType.TOUCH_VIBRATOR,
                    statusInfo.touchVibratorOpen);
        }

        Log.d(TAG, "change to status info:" + statusInfo);
    }
}
