/*
 * Robolectric tests that drive the app's services, receivers, notifications and home-screen
 * widgets the way the system would. A test starts a service, or lets the app start one, and runs
 * it with run(). It feeds battery levels through battery() and idles the main looper so posted and
 * broadcast work happens before the asserts. Results are read back from Robolectric's shadows:
 * scheduled alarms, posted notifications, widget views, started activities, toasts and the killed
 * background package. setUp clears static state first, since several tests depend on where the
 * battery level starts.
 */
package com.solronex.widget;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.solronex.DialogActivity;
import com.solronex.OldAppSingletons;
import com.solronex.R;
import com.solronex.WidgetMoreSwitchesActivity;
import com.solronex.data.DBHelper;
import com.solronex.data.DataTableBeans;
import com.solronex.data.SettingProvide;
import com.solronex.model.BatteryInfo;
import com.solronex.receiver.RegBroadCasterListener;
import com.solronex.receiver.StateListener;
import com.solronex.service.KillProcessService;
import com.solronex.service.MainService;
import com.solronex.service.ReceiveBroadcastService;
import com.solronex.utils.IconAsyncTask;
import com.solronex.view.SDBNoticifier;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 旧版的服务、接收器、常驻通知和桌面插件：由插件、MainService 和电量广播带起 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetsTest.ProviderUpdates.class)
public class WidgetsTest {
    /** 桌面：按 ComponentName 的更新送到该插件的每个实例（Robolectric 只接按 id 的更新） */
    @Implements(AppWidgetManager.class)
    public static class ProviderUpdates extends ShadowAppWidgetManager {
        /**
         * getAppWidgetIds(provider) gives the ids that createWidget made for that provider class,
         * so an update with no widget of that class finds an empty array and changes nothing.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }

        /** A partial update merges into what the widget shows */
        @Implementation
        protected void partiallyUpdateAppWidget(int[] ids, RemoteViews views) {
            // reapply runs the partial views' actions on the view already shown instead of
            // inflating a new one, so anything the partial update leaves out keeps its earlier
            // value; batteryWidgetShowsLevelAndCleans relies on this when "34%" stays after the
            // service's second run.
            for (int id : ids) {
                views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
            }
        }
    }

    private Application app;
    private SettingProvide settings;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // These static fields outlive a single test, so each test sets them back before it uses
        // the app.
        OldAppSingletons.reset();
        BatteryInfo.currentBatteryLevel = -1;
        RegBroadCasterListener.lastBattary = 0;
        settings = SettingProvide.getInstance(app);
    }

    /** 运行应用启动的服务 c */
    private void run(Class<? extends Service> c) {
        // Started-service intents of other classes are taken off the queue and dropped until one
        // for c appears; if c was never started by the test or by the code under test, the queue
        // runs out, getNextStartedService returns null and getComponent throws.
        Intent intent = shadowOf(app).getNextStartedService();
        while (!intent.getComponent().getClassName().equals(c.getName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        // A fresh service instance gets the started intent, and startCommand(0, 1) delivers it
        // with no flags as start id 1; the idle then runs whatever the service posted to the main
        // thread.
        Robolectric.buildService(c, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void battery(int level) {
        // With scale 100 the level is a percentage, so battery(57) means 57%; the idle delivers it
        // only to receivers registered by services already run, so battery() must follow the
        // matching run().
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainServiceShowsNotification() {
        // With the timing switch on, the service schedules the two alarms counted below.
        settings.setTimingSwitchState(true);
        app.startService(new Intent(app, MainService.class));
        run(MainService.class);
        run(ReceiveBroadcastService.class);
        // 计划开关的进入、退出两个闹钟
        assertEquals(2, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        // -3 is the mode that the notification below shows as standby; lowBatteryAction expects
        // the same value after its automatic switch.
        settings.setCurMode(-3);
        battery(57);
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        Notification n = nm.getNotification(SDBNoticifier.NOTIFIER_ID);
        // The small icon follows the level: the 57% broadcast selects stat_battery_57.
        assertEquals(R.drawable.stat_battery_57, n.icon);
        View v = n.contentView.apply(app, null);
        assertEquals(app.getString(R.string.mode_name_standby_notify), ((TextView) v.findViewById(R.id.mode)).getText().toString());
        assertTrue(((TextView) v.findViewById(R.id.remainder_time)).getText().toString().trim().endsWith(app.getString(R.string.f)));
        // 充电提醒（直接交给 StateListener：Robolectric 让各接收器共用一个 Intent，新版的接收器先改写了它）
        new StateListener().onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
        assertEquals(app.getString(R.string.notify_remind),
                nm.getNotification(SDBNoticifier.NOTIFIER_ID_CHARGING_REMIND).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void lowBatteryAction() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts on so the final assert can show that the switch to standby turned it off.
        wifi.setWifiEnabled(true);
        settings.setLowPowerState(true);
        app.startService(new Intent(app, ReceiveBroadcastService.class));
        run(ReceiveBroadcastService.class);
        // Each drop starts from 40, so the app sees the level fall (40 to 29 here, 40 to 30 below)
        // and does not simply start there; the first fall opens DialogActivity.
        battery(40);
        battery(29);
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
        // 自动切换：降到阈值时切到低电量模式（默认待机）
        settings.setIsLowTipsShow(false);
        settings.setLowPowerAuto(true);
        battery(40);
        battery(30);
        // idleFor also advances the clock, so main-thread work the switch posts with a delay of up
        // to one second runs before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(-3, settings.getCurMode());
        assertFalse(wifi.isWifiEnabled()); // mode_select.xml 里待机关 Wi-Fi
    }

    private String level(View widget) {
        return ((TextView) widget.findViewById(R.id.wid_bat_power_num_tv)).getText().toString();
    }

    @Test
    public void batteryWidgetShowsLevelAndCleans() throws Exception {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // One running background process, "com.example.game" with pid 1234, gives the clean step
        // something to kill, which the getBackgroundPackage assert checks.
        ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo("com.example.game", 1234, null);
        shadowOf(am).setProcesses(Arrays.asList(game));
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        widgets.setAlwaysRecreateViewsDuringUpdate(true); // the launcher redraws the widget from its last full update
        int id = widgets.createWidget(BatteryWidget.class, R.layout.widget_battery);
        // The service is started by the app itself once the widget exists; the test only runs it.
        run(ReceiveBroadcastService.class);
        battery(34);
        assertEquals("34%", level(widgets.getViewFor(id)));
        // the service's next run (its alarm) merges in the clicks; the level stays
        app.startService(new Intent(app, ReceiveBroadcastService.class));
        run(ReceiveBroadcastService.class);
        View v = widgets.getViewFor(id);
        assertEquals("34%", level(v));
        // The clear button's click goes out through the widget's click handling, and the idle lets
        // it start KillProcessService, which the next line runs.
        v.findViewById(R.id.wig_clear_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        run(KillProcessService.class);
        assertEquals(0, ShadowToast.shownToastCount()); // the clear animation doesn't hold the main thread
        // The toast comes from work finishing off the main thread, so the loop polls up to 200
        // times 50 ms (about ten seconds), idling each time so the posted toast gets shown.
        for (int i = 0; i < 200 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        // The MobclickAgent used in tests keeps reported events in memory, so the click's
        // analytics event can be checked.
        assertTrue(MobclickAgent.getEvents().contains("wedget_clear"));
    }

    @Test
    public void localeChangeRefreshesWidgetLater() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(BatteryWidget.class, R.layout.widget_battery);
        run(ReceiveBroadcastService.class);
        battery(34);
        // Reaching StateListener directly makes the locale change the only trigger for the refresh
        // checked below.
        new StateListener().onReceive(app, new Intent(Intent.ACTION_LOCALE_CHANGED));
        // The level is set without a broadcast, so "35%" can only come from a refresh that rereads
        // BatteryInfo.currentBatteryLevel.
        BatteryInfo.currentBatteryLevel = 35;
        // Advancing twelve seconds runs the delayed refresh, which must therefore be scheduled
        // less than twelve seconds after the locale change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals("35%", level(widgets.getViewFor(id)));
    }

    @Test
    public void iconTaskKeepsWhitelistTicks() {
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.player";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        shadowOf(app.getPackageManager()).installPackage(pi);
        shadowOf(app.getPackageManager()).setApplicationIcon(pi.packageName, new ColorDrawable(0));
        DataTableBeans row = new DataTableBeans();
        row.packageName = pi.packageName;
        // Both whitelist flags are 1 before the task runs, and the assert requires them to be
        // unchanged after it stores the icon.
        row.pardon = 1;
        row.killpardon = 1;
        DBHelper.getInstance(app).insert(row);
        // Runnable::run as the executor runs the background step on the test thread; the idle
        // after it then delivers the result that AsyncTask posts to the main thread.
        new IconAsyncTask(app, row).executeOnExecutor(Runnable::run, new ImageView(app));
        shadowOf(Looper.getMainLooper()).idle();
        DataTableBeans saved = DBHelper.getInstance(app).get(pi.packageName);
        assertTrue(saved.icon != null && saved.pardon == 1 && saved.killpardon == 1);
    }

    @Test
    public void switchesWidgetTogglesWifi() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The test records the starting Wi-Fi state and only asserts that it flipped, so it does
        // not depend on the shadow's default.
        boolean before = wifi.isWifiEnabled();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(SwitchesWidget.class, R.layout.widget_switches_layout);
        widgets.getViewFor(id).findViewById(R.id.widget_switches_wifi_btn).performClick();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(WidgetMoreSwitchesActivity.class.getName(), tap.getComponent().getClassName());
        // setup runs the activity through create, start and resume with the tapped intent; the
        // toggle happens there and not in the click itself.
        Robolectric.buildActivity(WidgetMoreSwitchesActivity.class, tap).setup();
        assertNotEquals(before, wifi.isWifiEnabled());
    }
}
