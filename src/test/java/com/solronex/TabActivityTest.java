/*
 * Drives the tabbed main screen TabActivity through Robolectric. Cases reach it from a widget
 * broadcast or the app's notification, or open it straight at a page with the "page" extra. They
 * check its four tabs and quick switches against the shadowed device. Before each case, shared
 * singletons and the static battery level are reset and a sticky battery broadcast of 57 out of
 * 100 is posted. A TrafficStats shadow reports a received-bytes count that the test sets, which
 * drives the traffic figures. Background loading of the app page is awaited by polling a condition
 * while draining the main looper.
 */
package com.solronex;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solronex.data.MainSharedPreferences;
import com.solronex.data.SettingProvide;
import com.solronex.model.BatteryInfo;
import com.solronex.view.SDBNoticifier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 旧版主界面 TabActivity：插件和通知打开它，四个页签显示本机数据，快捷开关改变系统设置 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabActivityTest.Traffic.class)
public class TabActivityTest {
    /** 本机：各应用开机以来的流量 */
    @Implements(TrafficStats.class)
    public static class Traffic extends ShadowTrafficStats {
        /**
         * volatile so a value written by the test thread is seen by whatever thread calls
         * getUidRxBytes.
         */
        static volatile long bytes;

        @Implementation
        protected static long getUidRxBytes(int uid) {
            // Every uid reports the same count, so each listed app gets the same traffic figure.
            return bytes;
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Singletons and static fields persist across cases, so they are reset here and each case
        // starts from the same state.
        OldAppSingletons.reset();
        BatteryInfo.currentBatteryLevel = -1;
        // Sticky, so a receiver registered later, during activity creation, still receives it; 57
        // of 100 is what tabsShowTheDevice expects to see as "57%".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    private ActivityController<TabActivity> open(Intent intent) {
        ActivityController<TabActivity> tab = Robolectric.buildActivity(TabActivity.class, intent).setup();
        // Runs the tasks posted to the main looper during setup, so views are filled before the
        // controller is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    private ActivityController<TabActivity> tab(int page) {
        // The "page" extra selects the starting tab; callers pass TabActivity's PAGE_ constants.
        return open(new Intent(app, TabActivity.class).putExtra("page", page));
    }

    /** 等耗电应用页的后台载入 */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // Polls at most 100 times at 50 ms, about 5 seconds. The main looper is idled between
        // checks so that results posted from background threads are delivered. On timeout it
        // returns silently, and the caller's assertion then fails.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void widgetTapOpensMainPage() {
        // The widget-tap action; the resulting start is recorded on the shadow application and
        // read back below.
        app.sendBroadcast(new Intent("com.solronex.inmain"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TabActivity.class.getName(), started.getComponent().getClassName());
        assertNotNull(open(started).get().findViewById(R.id.main_power));
    }

    @Test
    public void notificationOpensAppPage() throws Exception {
        // Marks the app as started before the notifier refreshes. The posted notification's
        // PendingIntent is then read back as a plain Intent.
        MainSharedPreferences.getInstance(app).setStartedState(true);
        SDBNoticifier.getInstance(app).refNotifier();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(SDBNoticifier.NOTIFIER_ID);
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(TabActivity.class.getName(), intent.getComponent().getClassName());
        // The second pass reopens the page while the first activity's static state is still in the
        // process.
        for (int i = 0; i < 2; i++) { // 同一进程里再次打开也列出应用
            ListView apps = (ListView) open(intent).get().findViewById(R.id.list_app);
            waitFor(() -> apps.getAdapter() != null);
            assertTrue(apps.getAdapter().getCount() > 0);
        }
    }

    @Test
    public void appStoppedFromItsPageShowsStopped() throws Exception {
        ActivityController<TabActivity> tab = tab(TabActivity.PAGE_APP);
        ListView apps = (ListView) tab.get().findViewById(R.id.list_app);
        // Waits for both the adapter and the shared refresh flag, so the list is final before a
        // row is clicked.
        waitFor(() -> apps.getAdapter() != null && !TabThreeView.isRefreshing);
        shadowOf(Looper.getMainLooper()).idle();
        ListAdapter shown = apps.getAdapter();
        // No row view is passed; only position 0 and id 0 are given.
        apps.performItemClick(null, 0, 0); // 打开它的系统详情页，在那里结束它
        // An empty process list means no app is reported as running when the page reloads.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        // Returning from the details screen. The adapter captured as shown must now render row 0
        // with the stopped status text.
        tab.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.app_status_false),
                ((TextView) shown.getView(0, null, apps).findViewById(R.id.app_status)).getText().toString());
        // the reloaded list no longer holds it (it stopped): coming back to the page again
        waitFor(() -> apps.getAdapter() != shown);
        // Once the reloaded adapter has arrived, another return shows an empty list, because the
        // stopped app was dropped.
        tab.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, apps.getAdapter().getCount());
    }

    @Test
    public void statisticsResetStartsOver() throws Exception {
        // 1 << 20 bytes is 1 MiB per app before the reset.
        Traffic.bytes = 1 << 20;
        ActivityController<TabActivity> tab = tab(TabActivity.PAGE_SETTING);
        waitFor(() -> !TabThreeView.isRefreshing);
        // 耗电应用页还没打开过
        tab.get().findViewById(R.id.statistics_reset).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the reset flag to clear and for any refresh to end, so the reset baseline is
        // taken at 1 MiB.
        waitFor(() -> !SettingProvide.getInstance(app).getIsReset() && !TabThreeView.isRefreshing);
        // 重置后又用了 2M，重新载入：从重置时算起
        Traffic.bytes = 3 << 20;
        tab.get().findViewById(R.id.tab_three).performClick();
        ListView apps = (ListView) tab.get().findViewById(R.id.list_app);
        // Captured so that waitFor can detect the new adapter installed by the reload on resume.
        ListAdapter before = apps.getAdapter();
        tab.pause().resume();
        waitFor(() -> apps.getAdapter() != before);
        assertEquals(app.getString(R.string.net_traffic) + "2.0M",
                ((TextView) apps.getAdapter().getView(0, null, apps).findViewById(R.id.net_traffic)).getText().toString());
    }

    @Test
    public void tabsShowTheDevice() throws Exception {
        TabActivity activity = tab(TabActivity.PAGE_MAIN).get();
        assertEquals("57%", ((TextView) activity.findViewById(R.id.main_power)).getText().toString());
        // 新安装：当前模式是模式页初始化的我的模式
        assertEquals(app.getString(R.string.mode_name_init_mode),
                ((TextView) activity.findViewById(R.id.btn_current_mode)).getText().toString());
        // 电量的红色填充从电池底部升起
        View body = activity.findViewById(R.id.bat_img), fill = activity.findViewById(R.id.batProgressBar1);
        // Index 1 of each location is the y coordinate. Equal bottom edges, y plus height, mean
        // the fill is anchored to the bottom of the battery body.
        int[] bodyAt = new int[2], fillAt = new int[2];
        body.getLocationInWindow(bodyAt);
        fill.getLocationInWindow(fillAt);
        assertEquals(bodyAt[1] + body.getHeight(), fillAt[1] + fill.getHeight());
        activity.findViewById(R.id.tab_two).performClick();
        // 普通、待机、夜间、离线、初始的一个我的模式和“添加”
        assertEquals(6, ((ListView) activity.findViewById(R.id.mode_select_list)).getAdapter().getCount());
        activity.findViewById(R.id.tab_three).performClick();
        ListView apps = (ListView) activity.findViewById(R.id.list_app);
        waitFor(() -> apps.getAdapter() != null);
        assertTrue(apps.getAdapter().getCount() > 0);
        activity.findViewById(R.id.tab_four).performClick();
        // 15 switch tiles; settingGridRotateSwitch relies on position 12.
        assertEquals(15, ((GridView) activity.findViewById(R.id.switchers_gridview)).getAdapter().getCount());
    }

    @Test
    public void mainPageWifiSwitch() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        boolean before = wifi.isWifiEnabled();
        tab(TabActivity.PAGE_MAIN).get().findViewById(R.id.switches_wifi_layout).performClick();
        // The click toggles the shadowed WifiManager, so its state must differ from the value read
        // before.
        assertNotEquals(before, wifi.isWifiEnabled());
    }

    @Test
    public void settingGridRotateSwitch() throws Exception {
        GridView grid = (GridView) tab(TabActivity.PAGE_SETTING).get().findViewById(R.id.switchers_gridview);
        // 0 is returned when the setting was never written.
        int before = Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        // Position 12 is the tile whose effect is checked against ACCELEROMETER_ROTATION.
        grid.performItemClick(grid.getChildAt(12), 12, 12);
        waitFor(() -> ShadowToast.shownToastCount() > 0); // 开关的提示：后台切换已完成
        // The setting must have flipped from its earlier value.
        assertNotEquals(before, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
    }
}
