/*
 * Robolectric tests for BackgroundService, which Robolectric doesn't run by itself.
 * runStartedServices, which other test classes also use, feeds each queued start intent to one
 * service instance. The helpers start the main screen, send battery or screen broadcasts, or save
 * a peculiar mode before running the service again. The tests cover the low-battery prompt for
 * extreme mode, the notification's text, icon and tap, the delayed Wi-Fi shutdown after screen
 * off, process clearing on screen on, and the UI refresh on power changes.
 */
package com.solronex.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;

import com.solronex.R;
import com.solronex.activities.MainActivity;
import com.solronex.configs.Config;
import com.solronex.controllers.ModeController;
import com.solronex.controllers.PeculiarModeController;
import com.solronex.helpers.BatteryTimeEvaluator;
import com.solronex.models.BatteryInfo;
import com.solronex.models.PeculiarSavingMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept across helper calls so later intents reach the instance the first run created.
     */
    private BackgroundService service;

    /** 启动主界面：BatteryFragment 启动后台服务 */
    private void startApp() {
        Robolectric.buildActivity(MainActivity.class).setup();
        runService();
    }

    private void runService() {
        service = runStartedServices(app, service);
    }

    /** 把启动 BackgroundService 的 Intent 依次交给服务（Robolectric 不自行运行服务） */
    public static BackgroundService runStartedServices(Application app, BackgroundService service) {
        // Idles first so starts posted by activities or receivers are queued before the loop
        // drains them.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Intents for other services are taken from the queue and dropped.
            if (BackgroundService.class.getName().equals(intent.getComponent().getClassName())) {
                // Builds and creates the service only for the first matching intent. Later intents
                // go to that same instance, as they would to a running service.
                if (service == null) {
                    service = Robolectric.buildService(BackgroundService.class, intent).create().get();
                }
                service.onStartCommand(intent, 0, 1);
            }
            // Idles after each delivery, because handling an intent can queue new starts. The loop
            // ends only when the queue is empty.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Null when no BackgroundService intent was queued and none was passed in.
        return service;
    }

    private void battery(int level) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
        runService();
    }

    private void screen(String action, PeculiarSavingMode.Builder mode) {
        // Saved before the app starts, so the service sees the chosen peculiar options from its
        // first intent.
        PeculiarModeController.saveMode(mode.build());
        startApp();
        app.sendBroadcast(new Intent(action));
        runService();
    }

    private PeculiarSavingMode.Builder peculiar() {
        // Starts from the default peculiar mode, so each test changes only the option it names.
        return new PeculiarSavingMode.Builder(PeculiarModeController.getDefaultMode());
    }

    @Test
    public void batteryUnderTenPercentAsksForExtremeMode() {
        startApp();
        // 50% first and then 5%, so the level crosses below ten percent instead of starting there.
        battery(50);
        battery(5);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog only asks; the mode stays peculiar until its positive button is clicked.
        assertEquals(ModeController.Mode.PECULIAR_MODE, Config.getMode());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ModeController.Mode.EXTREME_MODE, Config.getMode());
    }

    @Test
    public void notificationShowsTimeForCurrentLevel() {
        startApp();
        battery(63);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the hash code of the package name string.
        Notification n = shadowOf(nm).getNotification("com.solronex".hashCode());
        int minutes = BatteryTimeEvaluator.getUseTime(app, BatteryInfo.getInstance());
        assertEquals(app.getString(R.string.residual_time) + " : " + BatteryTimeEvaluator.formatTime(app, minutes),
                n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The small icon is the drawable named after the level: stat_63 at 63%.
        assertEquals(app.getResources().getIdentifier("stat_63", "drawable", app.getPackageName()),
                n.getSmallIcon().getResId());
        // 点击经 NotificationReceiver 打开主界面
        shadowOf(Looper.getMainLooper()).idle();
        // Drains activities already started, so the next one read is the one the tap opens.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        try {
            n.contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screenOffSchedulesWifiOff() {
        screen(Intent.ACTION_SCREEN_OFF, peculiar().lock_screen_shut_wifi_open(true));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Intent shut = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if ("com.solronex.action.SHUT_WIFI".equals(intent.getAction())) {
                shut = intent;
                // The trigger should be now plus LOCK_SCREEN_SHUT_WIFI_DELAY, with one second of
                // slack for the time the test has taken.
                assertEquals(System.currentTimeMillis() + BackgroundService.LOCK_SCREEN_SHUT_WIFI_DELAY,
                        alarm.getTriggerAtMs(), 1000);
            }
        }
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        assertTrue(wifi.isWifiEnabled());
        // The alarm never fires here, so its intent is handed to the service directly, and only
        // then should Wi-Fi go off.
        service.onStartCommand(shut, 0, 1);
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void screenOnClearsProcessesAndToasts() throws InterruptedException {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        // The list holds another app, the launcher and this app's own push process. The last
        // package killed is expected to be the reader's.
        for (String name : new String[] {"com.example.reader", "com.android.launcher", "com.solronex:push"}) {
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
            info.processName = name;
            processes.add(info);
        }
        shadowOf(am).setProcesses(processes);
        screen(Intent.ACTION_SCREEN_ON, peculiar().lock_screen_clear_open(true));
        // Polls up to 100 × 50 ms = 5 seconds, idling the main looper each time, until a toast
        // appears.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("com.example.reader", shadowOf(am).getBackgroundPackage());
        assertEquals(app.getString(R.string.clear_failed_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statusChangeRefreshesThroughService() {
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        runService();
        // Only a broadcast without a component, carrying ACTION_UPDATE_UI, counts.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> i.getComponent() == null && BackgroundService.ACTION_UPDATE_UI.equals(i.getAction())));
    }
}
