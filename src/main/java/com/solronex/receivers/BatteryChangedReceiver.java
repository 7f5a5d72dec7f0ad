/*
 * Reacts to battery-level broadcasts by refreshing the UI through BackgroundService and by firing
 * low-battery actions when the level crosses a threshold. The static lastBattery keeps the
 * previous level across broadcasts, so each action fires only on the broadcast where the level
 * first drops below 20 or 10, not on every later one. Below 20, the brightness and lock-time
 * changes are requested only when the current mode is the peculiar mode with the matching flag on.
 * Below 10, the low-battery prompt is requested unless extreme mode is already active.
 */
package com.solronex.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solronex.controllers.ModeController;
import com.solronex.controllers.PeculiarModeController;
import com.solronex.models.BatteryInfo;
import com.solronex.services.BackgroundService;

/**
 * monitor battery state. 监控电池状态的receiver
 * 
 */
public class BatteryChangedReceiver extends BroadcastReceiver {
    private static final String TAG = "BatteryChangedReceiver";

    public BatteryChangedReceiver() {
        super();
    }

    /**
     * Starts at 0, so the first broadcast after the process starts can never count as a crossing,
     * since 0 is not at or above either threshold.
     */
    private static int lastBattery = 0;
    public static final int LOW_POWER = 20;
    public static final int EXTREME_POWER = 10;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            Log.d(TAG, "intent is null");
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            Log.w(TAG, "action is null");
            return;
        } else if (! action.equals(Intent.ACTION_BATTERY_CHANGED)) {
            Log.w(TAG, "action is NOT correct");
            return;
        }
        
        // 通知电池时间刷新UI,并根据batteryInfo内容判断是否需要弹窗提示低电量
        BackgroundService.updateUI(context, intent);
        BatteryInfo batteryInfo = BatteryInfo.getInstance().updateByIntent(intent);
        Log.d(TAG, "receive system battery changed broadcast,receiver is " + this + "battery is " + batteryInfo.currentBatteryEnergy + " last is " + lastBattery);
       // 低电量提醒
       
        ModeController.Mode currentMode = null;
        // This is an edge test: last 21 and now 19 triggers, while last 19 and now 18 does not. A
        // drop from 25 to 8 in one broadcast passes both this test and the one below.
        if (batteryInfo.currentBatteryEnergy < LOW_POWER && lastBattery >= LOW_POWER) {
            if (isLowPowerDarkOpen(context)) {
                Log.d(TAG, "battery is low, change brightness");
                BackgroundService.changeBrightness(context);
            }
            if (isLowPowerLockTimeOpen(context)) {
                Log.d(TAG, "battery is low, change brightness");
                BackgroundService.changeLockTime(context);
            }
        }
        if (batteryInfo.currentBatteryEnergy < EXTREME_POWER && lastBattery >= EXTREME_POWER) {
            currentMode = ModeController.getCurrentMode(context);
            if (currentMode != ModeController.Mode.EXTREME_MODE) {
                Log.d(TAG, "battery is below 10% !!!");
                BackgroundService.onBatteryLow(context);
            }
        }
        
        // 更新lastBattery
        lastBattery = batteryInfo.currentBatteryEnergy;
    }
    
    /**
     * Only the peculiar mode's stored setting can enable this; every other mode returns false.
     */
    private boolean isLowPowerDarkOpen(Context context) {
        ModeController.Mode mode = ModeController.getCurrentMode(context);
        boolean isOpen = false;
        if (! mode.equals(ModeController.Mode.PECULIAR_MODE)) {
            isOpen = false;
        } else {
            isOpen = PeculiarModeController.loadMode().low_battery_screen_brightness_open.booleanValue();
        }
        return isOpen;
    }
    
    private boolean isLowPowerLockTimeOpen(Context context) {
        ModeController.Mode mode = ModeController.getCurrentMode(context);
        boolean isOpen = false;
        if (! mode.equals(ModeController.Mode.PECULIAR_MODE)) {
            isOpen = false;
        } else {
            isOpen = PeculiarModeController.loadMode().low_battery_adjust_lock_screen_open.booleanValue();
        }
        return isOpen;
    }
}
