/*
 * Keeps the latest battery level and plug state in one shared object. It is seeded on first use
 * from the sticky ACTION_BATTERY_CHANGED broadcast and refreshed whenever a caller passes a newer
 * broadcast to updateByIntent.
 */
package com.solronex.models;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.brarofen.base.config.GlobalConfig;

/**
 * 当前的电池状态，由系统的电量变化广播更新
 */
public class BatteryInfo {

    private static final int PERCENT = 100;
    private static BatteryInfo instance;

    /** 剩余电量百分比 0-100 */
    public int currentBatteryEnergy;
    /** 剩余电量 0-1 */
    public float batteryEnergy;
    /** 充电方式：0 未充电，或 BatteryManager.BATTERY_PLUGGED_* */
    public int currentBatteryPlugged;

    public static synchronized BatteryInfo getInstance() {
        if (instance == null) {
            instance = new BatteryInfo();
            // 系统的电量广播是粘性的：启动时取最近的一次
            Intent sticky = GlobalConfig.getAppContext().registerReceiver(null,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // Registering a null receiver only returns the last sticky intent. If none has been
            // sent yet, the result is null and the fields stay 0.
            if (sticky != null) {
                instance.updateByIntent(sticky);
            }
        }
        return instance;
    }

    public BatteryInfo updateByIntent(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, PERCENT);
        // Level 45 with scale 50 gives 0.9 and then 90. A zero scale gives 0, a missing level
        // counts as 0, and the ratio is clamped to 0-1.
        batteryEnergy = scale > 0 ? Math.max(0f, Math.min(1f, level / (float) scale)) : 0f;
        currentBatteryEnergy = Math.round(batteryEnergy * PERCENT);
        // A missing extra counts as 0, which isCharging treats as not plugged in.
        currentBatteryPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        return this;
    }

    public boolean isCharging() {
        return currentBatteryPlugged != 0;
    }
}
