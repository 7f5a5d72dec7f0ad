/*
 * Process-wide start-up: sets the global app context, starts the SDK and the alarm and push
 * services, initialises UpgradeManager, and exposes one shared cached thread pool for background
 * work.
 */
package com.solronex;

import android.app.Application;
import android.content.Intent;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.satellite.SatelliteSDK;
import com.brarofen.upgradesdk.UpgradeManager;
import com.solronex.services.AlarmService;
import com.solronex.services.PushService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用入口：设置全局 Context，提供后台线程池
 */
public class BatteryApplication extends Application {
    /**
     * A cached pool creates threads on demand and reuses idle ones; this one lives for the whole
     * process.
     */
    private static final ExecutorService threadPool = Executors.newCachedThreadPool();

    @Override
    public void onCreate() {
        super.onCreate();
        GlobalConfig.setAppContext(this);
        SatelliteSDK.start(this);
        startService(new Intent(this, AlarmService.class));
        PushService.startPushService(this, PushService.class);
        UpgradeManager.getInstance().init(this, "solronex", "solronex");
    }

    public static ExecutorService getThreadPool() {
        return threadPool;
    }

    public static void execute(Runnable runnable) {
        threadPool.execute(runnable);
    }
}
