/*
 * Computes used and free memory as fractions of total RAM, taking a fresh ActivityManager snapshot
 * on every call.
 */
package com.solronex.models;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 内存使用情况
 */
public class MemoryInfo {

    private static ActivityManager.MemoryInfo read(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info;
    }

    /**
     * @return 已用内存占总内存的比例 0-1
     */
    public static double getMemoryRate(Context context) {
        ActivityManager.MemoryInfo info = read(context);
        // With total 4000 and available 1000, the rate is 0.75. A totalMem of 0 returns 0 instead
        // of dividing by zero.
        return info.totalMem > 0 ? (info.totalMem - info.availMem) / (double) info.totalMem : 0;
    }

    /**
     * @return 可用内存占总内存的比例 0-1
     */
    public static float getAvailableMemoryRate(Context context) {
        ActivityManager.MemoryInfo info = read(context);
        // The same example gives 0.25. The two rates add up to 1 only for a single snapshot, and
        // each call takes its own.
        return info.totalMem > 0 ? info.availMem / (float) info.totalMem : 0;
    }
}
