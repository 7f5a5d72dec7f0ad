/*
 * Switches device settings to a fixed low-power profile: start hands the profile built by
 * getExtremeModeStatus to StatusInfoController.changeToStatus, which writes each setting.
 */
package com.solronex.controllers;

import android.content.Context;

import com.solronex.models.StatusInfo;

public class ExtremeModeController {

    public static final int BRIGHTNESS = 51;

    public static final int SCREEN_LOCK_TIME = 15;

    public static void start(Context context) {
        StatusInfoController.changeToStatus(context, getExtremeModeStatus());
    }

    /**
     * Every field is set, so changeToStatus writes all of them; auto brightness is turned off so
     * the fixed BRIGHTNESS level applies, and volume goes to 0.
     */
    public static StatusInfo getExtremeModeStatus() {
        return new StatusInfo.Builder()
                .wifiOpen(false)
                .dataOpen(false)
                .screenBrightnessAuto(false)
                .screenBrightness(BRIGHTNESS)
                .screenLockTime(SCREEN_LOCK_TIME)
                .bluetoothOpen(false)
                .gpsOpen(false)
                .volume(0)
                .touchVibratorOpen(false)
                .build();
    }

}
