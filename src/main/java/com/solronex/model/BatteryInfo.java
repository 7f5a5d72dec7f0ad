/*
 * Holds the latest battery state in static fields filled from ACTION_BATTERY_CHANGED intents, and
 * reports the charge as a 0-1 fraction. A level of -1 means no intent has been read yet, which
 * makes getBatteryEnergy fetch the sticky broadcast itself.
 */
package com.solronex.model;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * 电池的当前状态，由电量变化广播更新
 */
public class BatteryInfo {
	public static int currentBatteryLevel = -1;
	public static int currentBatteryScale = 100;
	/** BatteryManager.BATTERY_PLUGGED_*，0 为未插电 */
	public static int currentBatteryPlugged = 0;
	/** BatteryManager.BATTERY_STATUS_* */
	public static int currentBatteryStatus = BatteryManager.BATTERY_STATUS_UNKNOWN;
	/** BatteryManager.BATTERY_HEALTH_* */
	public static int currentBatteryHealth = BatteryManager.BATTERY_HEALTH_UNKNOWN;
	/** 摄氏度 */
	public static float currentBatteryTemperature = 0;

	/**
	 * 用电量变化广播更新电池状态
	 * @param refreshMain 是否通知主界面刷新
	 */
	public static void setBatteryInfo(Intent intent, Context context, boolean refreshMain) {
		// A missing level extra reads as 0, which also marks the state as loaded.
		currentBatteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		currentBatteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		currentBatteryPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
		currentBatteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
		currentBatteryHealth = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
		// The extra is given in tenths of a degree, so a value of 305 becomes 30.5.
		currentBatteryTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
		if (refreshMain) {
			context.sendBroadcast(new Intent("com.solronex.action.SDB_REF_MAIN"));
		}
	}

	/**
	 * 当前电量 0-1；还没收到过广播时读取系统保留的最近一次电量广播
	 */
	public static float getBatteryEnergy(Context context) {
		if (currentBatteryLevel < 0) {
			// Registering a null receiver only returns the sticky intent without subscribing, and
			// refreshMain is false here so the main screen is not notified.
			Intent intent = context.getApplicationContext().registerReceiver(null,
					new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			if (intent == null) {
				return 0;
			}
			setBatteryInfo(intent, context, false);
		}
		// For example, level 45 on a scale of 100 gives 0.45, and a zero scale gives 0 rather than
		// dividing by zero.
		return currentBatteryScale > 0 ? currentBatteryLevel / (float) currentBatteryScale : 0;
	}
}
