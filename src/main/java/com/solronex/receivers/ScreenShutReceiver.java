/*
 * Turns screen-on and screen-off broadcasts into BackgroundService requests, gated by settings of
 * the peculiar mode. Screen off schedules the delayed Wi-Fi shutdown; screen on requests a process
 * clear and a Wi-Fi reopen when their flags are set. The same Wi-Fi flag gates both the shutdown
 * and the reopen, and both flags are reread from the stored mode on each broadcast.
 */
package com.solronex.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solronex.controllers.ModeController;
import com.solronex.controllers.PeculiarModeController;
import com.solronex.services.BackgroundService;

/**
 * support to clear running process when screen on.
 * 
 */
public class ScreenShutReceiver extends BroadcastReceiver {
    private static final String TAG = ScreenShutReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // Null or empty actions are ignored, so the equals calls below never run on null.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        
        if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            if (isScreenOffShutWifiOpen(context)) {
                BackgroundService.alarmShutWifi(context);
            }
        } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
            if (isScreenOnClearOpen(context)) {
                BackgroundService.clearProcesses(context);
            }
            if (isScreenOffShutWifiOpen(context)) {
                BackgroundService.openWifi(context);
            }

        } 
    }
    
    /**
     * Returns false in any mode other than the peculiar mode; otherwise it returns the stored
     * lock-screen clear flag.
     */
    private boolean isScreenOnClearOpen(Context context) {
        ModeController.Mode mode = ModeController.getCurrentMode(context);
        boolean isOpen = false;
        if (! mode.equals(ModeController.Mode.PECULIAR_MODE)) {
            isOpen = false;
        } else {
            isOpen = PeculiarModeController.loadMode().lock_screen_clear_open.booleanValue();
        }
        return isOpen;
    }
    
    private boolean isScreenOffShutWifiOpen(Context context) {
        ModeController.Mode mode = ModeController.getCurrentMode(context);
        boolean isOpen = false;
        if (! mode.equals(ModeController.Mode.PECULIAR_MODE)) {
            isOpen = false;
        } else {
            isOpen = PeculiarModeController.loadMode().lock_screen_shut_wifi_open.booleanValue();
        }
        return isOpen;
    }

}
