package com.solronex;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solronex.data.MainSharedPreferences;
import com.solronex.model.BatteryInfo;
import com.solronex.view.SDBNoticifier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 旧版主界面 TabActivity：插件和通知打开它，四个页签显示本机数据，快捷开关改变系统设置 */
@RunWith(RobolectricTestRunner.class)
public class TabActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        OldAppSingletons.reset();
        BatteryInfo.currentBatteryLevel = -1;
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    private TabActivity open(Intent intent) {
        TabActivity activity = Robolectric.buildActivity(TabActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void widgetTapOpensMainPage() {
        app.sendBroadcast(new Intent("com.solronex.inmain"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TabActivity.class.getName(), started.getComponent().getClassName());
        assertNotNull(open(started).findViewById(R.id.main_power));
    }

    @Test
    public void notificationOpensAppPage() {
        MainSharedPreferences.getInstance(app).setStartedState(true);
        SDBNoticifier.getInstance(app).refNotifier();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(SDBNoticifier.NOTIFIER_ID);
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(TabActivity.class.getName(), intent.getComponent().getClassName());
        assertNotNull(open(intent).findViewById(R.id.list_app));
    }

    @Test
    public void tabsShowTheDevice() throws Exception {
        TabActivity activity = open(new Intent(app, TabActivity.class));
        assertEquals("57%", ((TextView) activity.findViewById(R.id.main_power)).getText().toString());
        activity.findViewById(R.id.tab_two).performClick();
        // 普通、待机、夜间、离线、初始的一个我的模式和“添加”
        assertEquals(6, ((ListView) activity.findViewById(R.id.mode_select_list)).getAdapter().getCount());
        activity.findViewById(R.id.tab_three).performClick();
        ListView apps = (ListView) activity.findViewById(R.id.list_app);
        for (int i = 0; i < 100 && apps.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(apps.getAdapter().getCount() > 0);
        activity.findViewById(R.id.tab_four).performClick();
        assertEquals(15, ((GridView) activity.findViewById(R.id.switchers_gridview)).getAdapter().getCount());
    }

    @Test
    public void mainPageWifiSwitch() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        boolean before = wifi.isWifiEnabled();
        open(new Intent(app, TabActivity.class)).findViewById(R.id.switches_wifi_layout).performClick();
        assertNotEquals(before, wifi.isWifiEnabled());
    }

    @Test
    public void settingGridRotateSwitch() throws Exception {
        GridView grid = (GridView) open(new Intent(app, TabActivity.class).putExtra("page", TabActivity.PAGE_SETTING))
                .findViewById(R.id.switchers_gridview);
        int before = Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        grid.performItemClick(grid.getChildAt(12), 12, 12);
        for (int i = 0; i < 100 && before == Settings.System.getInt(app.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0); i++) {
            Thread.sleep(20);
        }
        assertNotEquals(before, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
    }
}
