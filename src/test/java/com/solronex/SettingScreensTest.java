/*
 * Drives the older app's settings screens through Robolectric the way a user would: each test
 * opens a TabActivity page, follows the Intent it starts, changes values, saves, and then checks
 * stored settings, system settings, alarms or Wi-Fi state. setUp clears the older singletons so
 * every test gets fresh instances bound to its own application, and makes AsyncTasks run inline.
 * Helpers build activities from started intents, click list rows, fake a running package and tick
 * the first whitelist row; idle advances the main looper so posted work and dialogs finish before
 * assertions.
 */
package com.solronex;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solronex.data.MainSharedPreferences;
import com.solronex.data.SettingProvide;
import com.solronex.model.ApnDetailInfo;
import com.solronex.model.AppUtilManager;
import com.solronex.model.XmlPHandler;
import com.solronex.receiver.RegBroadCasterListener;
import com.solronex.service.KillProcessService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 旧版的设置界面：从打开它们的地方进入，保存后改变应用随后的行为 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    private Application app;
    private SettingProvide sp;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Must run before SettingProvide.getInstance, or the instance made with the previous
        // test's Context would be handed back.
        OldAppSingletons.reset();
        sp = SettingProvide.getInstance(app);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // 图标任务依次写数据库，不与勾选交错
    }

    private static void idle() {
        // Advances the paused main looper by three seconds, enough for the delayed posts and the
        // clean-up animation these tests wait on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private ActivityController<TabActivity> tab(int page) {
        ActivityController<TabActivity> c = Robolectric.buildActivity(TabActivity.class,
                new Intent(app, TabActivity.class).putExtra("page", page)).setup();
        idle();
        return c;
    }

    /** 启动上一个界面打开的界面 */
    private <T extends android.app.Activity> T next(Class<T> cls) {
        // Takes the oldest started Intent not yet consumed, so calls must follow the order in
        // which screens launched activities; the class check fails at once on the wrong one.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void clickItem(AdapterView<?> list, int position) {
        // Builds a detached row view from the adapter and passes the position as both position and
        // id to the item click listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static Intent battery(int level) {
        // Scale 100 makes the level a percentage: battery(5) means 5 %.
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    @Test
    public void lowBatteryThreshold() {
        ActivityController<TabActivity> tab = tab(TabActivity.PAGE_SETTING);
        tab.get().findViewById(R.id.low_battery_layout).performClick();
        LowBatterySetActivity set = next(LowBatterySetActivity.class); // 新安装时主页已打开低电量提醒
        set.findViewById(R.id.low_power_value).performClick();
        ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(3).performClick(); // 5%
        set.findViewById(R.id.low_battery_save).performClick();
        // 再次打开，不选择直接保存：阈值不变
        tab.get().findViewById(R.id.low_battery_layout).performClick();
        // A fresh screen saved with no choice must keep the 5 set earlier instead of resetting it.
        next(LowBatterySetActivity.class).findViewById(R.id.low_battery_save).performClick();
        assertEquals(5, sp.getLowPower());
        // Pausing and resuming makes the page reload its state text after the save.
        tab.pause().resume();
        idle();
        assertEquals(app.getString(R.string.already_open),
                ((TextView) tab.get().findViewById(R.id.low_battery_state)).getText().toString());
        // 电量降到阈值：提示框，确定后切到低电量模式（待机）
        RegBroadCasterListener.lastBattary = 6;
        RegBroadCasterListener.getInstance().onReceive(app, battery(5));
        next(DialogActivity.class);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(-3, sp.getCurMode());
    }

    @Test
    public void myModeSaveAppliesIt() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts on so the saved mode, with its Wi-Fi box cleared, has something to turn
        // off.
        wifi.setWifiEnabled(true);
        TabActivity tab = tab(TabActivity.PAGE_MODE).get();
        clickItem((ListView) tab.findViewById(R.id.mode_select_list), 5); // “添加”
        MyModeSetActivity set = next(MyModeSetActivity.class);
        ((CheckBox) set.findViewById(R.id.mode_sel_in_list_wifi_cb)).setChecked(false);
        set.findViewById(R.id.save_mode).performClick();
        idle();
        // The new custom mode becomes current as 2 and is applied at once, so Wi-Fi goes off with
        // no further step.
        assertEquals(2, sp.getCurMode());
        assertFalse(wifi.isWifiEnabled());
        // 模式页刷新：多了一个我的模式
        assertEquals(7, ((ListView) tab.findViewById(R.id.mode_select_list)).getAdapter().getCount());
        // 内置的夜间模式：按 mode_select.xml 关 Wi-Fi、亮度 30
        wifi.setWifiEnabled(true);
        clickItem((ListView) tab.findViewById(R.id.mode_select_list), 2);
        // A built-in mode opens the same editor; saving it unchanged applies that mode's preset.
        next(MyModeSetActivity.class).findViewById(R.id.save_mode).performClick();
        idle();
        assertFalse(wifi.isWifiEnabled());
        assertEquals(30, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
    }

    @Test
    public void offlineModeAndItsWhitelist() throws Exception {
        TabActivity tab = tab(TabActivity.PAGE_MODE).get();
        clickItem((ListView) tab.findViewById(R.id.mode_select_list), 3);
        ModeOffNetSetActivity set = next(ModeOffNetSetActivity.class);
        ((EditText) set.findViewById(R.id.offline_time)).setText("5");
        set.findViewById(R.id.save_mode).performClick();
        idle();
        assertEquals(-1, sp.getCurMode());
        // 锁屏后 5 分钟断网
        MainSharedPreferences.getInstance(app).setStartedState(true);
        RegBroadCasterListener.getInstance().onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // The alarm must fire 5 * 60 * 1000 = 300000 ms from now, with 5000 ms allowed for the
        // test's own running time.
        assertEquals(5 * 60 * 1000, alarm.triggerAtTime - System.currentTimeMillis(), 5000);
        // 离线白名单：勾选的应用在运行时不断网
        runningApp("com.example.player");
        set.findViewById(R.id.offline_white_list).performClick();
        tickFirstApp(next(OffParAppActivity.class));
        // With the only running package whitelisted, the pardon check must report a whitelisted
        // app running.
        assertTrue(AppUtilManager.getInstance(app).isPardonAppRunning());
    }

    @Test
    public void screenClearWhitelist() throws Exception {
        runningApp("com.example.player");
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        tab(TabActivity.PAGE_SETTING).get().findViewById(R.id.clear_Off_list).performClick();
        tickFirstApp(next(ScreenClearOffParAppActivity.class));
        // The whitelisted package is the only running process, so killRunningProcess is expected
        // to return 0.
        assertEquals(0, AppUtilManager.getInstance(app).killRunningProcess(app, am));
    }

    private void runningApp(String pkg) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        // The package is installed and given an icon so it can appear as a row in the whitelist
        // screens.
        shadowOf(app.getPackageManager()).installPackage(pi);
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(0));
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(pkg, 4321, new String[] { pkg });
        // setProcesses replaces the list, leaving this package as the only running process, with
        // pid 4321.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(p));
    }

    /** 勾选白名单列表的第一个应用 */
    private void tickFirstApp(android.app.Activity list) throws Exception {
        ListView lv = (ListView) list.findViewById(R.id.set_mod_off_par_app_list);
        View row = lv.getAdapter().getView(0, null, lv);
        row.findViewById(R.id.set_mod_off_par_app_che).performClick();
    }

    @Test
    public void timingSwitchArmsAlarms() {
        MainSharedPreferences.getInstance(app).setStartedState(true);
        // 前一天设下的 23:00 到 6:00
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, 6);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        sp.setSwitchEndTime(c.getTimeInMillis());
        // End is 6:00 the previous day and start is 17 hours later, 23:00 the same day, so both
        // saved times lie in the past.
        sp.setSwitchStartTime(c.getTimeInMillis() + 17 * AlarmManager.INTERVAL_HOUR);
        // In-mode -2 and out-mode -4 are stored first so the alarm carrying the newly picked mode
        // can be told apart below.
        sp.setSwitchInMode(-2);
        sp.setSwitchOutMode(-4);
        tab(TabActivity.PAGE_SETTING).get().findViewById(R.id.timing_switch_layout).performClick();
        TimingSwitchSetActivity set = next(TimingSwitchSetActivity.class);
        set.findViewById(R.id.start_function_layout).performClick();
        // 开始时间与结束时间相同：不接受
        set.findViewById(R.id.time_set_start).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(6, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 时段内的模式选待机
        set.findViewById(R.id.settings_switch_mode).performClick();
        ModeSwitchListActivity modes = next(ModeSwitchListActivity.class);
        // The mode list is the first child of the activity's content view.
        clickItem((ListView) ((ViewGroup) modes.findViewById(android.R.id.content)).getChildAt(0), 1);
        idle();
        set.findViewById(R.id.timing_switch_save).performClick();
        int[] hours = new int[2];
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms()) {
            int mode = shadowOf(a.operation).getSavedIntent().getIntExtra("change_to_mode", 0);
            c.setTimeInMillis(a.triggerAtTime);
            // The alarm carrying -3, the standby mode picked above, is the start alarm; any other
            // mode marks the end alarm.
            hours[mode == -3 ? 0 : 1] = c.get(Calendar.HOUR_OF_DAY);
            assertEquals(AlarmManager.INTERVAL_DAY, a.interval);
            // Both alarms repeat daily and lie in the future, so the past saved times were moved
            // forward to their next 23:00 and 6:00.
            assertTrue(a.triggerAtTime > System.currentTimeMillis());
        }
        assertEquals(23, hours[0]);
        assertEquals(6, hours[1]);
    }

    @Test
    public void timingSwitchCancelKeepsSavedModes() {
        MainSharedPreferences.getInstance(app).setStartedState(true);
        sp.setSwitchInMode(-2);
        sp.setSwitchOutMode(-4);
        tab(TabActivity.PAGE_SETTING).get().findViewById(R.id.timing_switch_layout).performClick();
        TimingSwitchSetActivity set = next(TimingSwitchSetActivity.class);
        set.findViewById(R.id.start_function_layout).performClick();
        // picks standby, then offline, turns the switch off again and cancels
        for (int position : new int[] { 1, 3 }) {
            set.findViewById(R.id.settings_switch_mode).performClick();
            clickItem((ListView) ((ViewGroup) next(ModeSwitchListActivity.class).findViewById(android.R.id.content))
                    .getChildAt(0), position);
            idle();
        }
        set.findViewById(R.id.start_function_layout).performClick();
        set.findViewById(R.id.timing_switch_cancel).performClick();
        // Cancel discards the picks, so the in-mode keeps its saved -2 instead of standby or
        // offline.
        assertEquals(-2, sp.getSwitchInMode());
    }

    @Test
    public void apnListKeepsEachEntrysAttributes() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<apns>"
                + "<apn type=\"default,supl\" name=\"CMNET\" numeric=\"46000\" apn=\"cmnet\" mmsc=\"\" />"
                + "<apn numeric=\"46000\" apn=\"cmwap\" proxy=\"10.0.0.172\" type=\"mms\" carrier=\"CMWAP\" />"
                + "<apn type=\"default\" numeric=\"46001\" apn=\"3gnet\" /></apns>"));
        // Keeps only entries whose numeric is 46000, in document order, each with its own
        // attributes whatever their order in the tag; the 46001 entry is dropped.
        List<ApnDetailInfo> apns = XmlPHandler.parse(parser, "46000");
        assertEquals(2, apns.size());
        assertEquals("cmnet", apns.get(0).getApn());
        assertEquals("default,supl", apns.get(0).getType());
        assertEquals("10.0.0.172", apns.get(1).getProxy());
        assertEquals("mms", apns.get(1).getType());
    }

    @Test
    public void settingGridDialogsAndPages() {
        TabActivity tab = tab(TabActivity.PAGE_SETTING).get();
        GridView grid = (GridView) tab.findViewById(R.id.switchers_gridview);
        clickItem(grid, 14); // 锁屏时间
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekbar_dialog_seekbar)).setProgress(200);
        ShadowDialog.getLatestDialog().findViewById(R.id.seekbar_dialog_bt_ok).performClick();
        assertEquals(900000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        clickItem(grid, 11); // 亮度：自动
        CheckBox auto = (CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.seekbar_dialog_checkbox);
        // The box may start checked; unchecking it first makes the final click always turn
        // automatic brightness on.
        if (auto.isChecked()) {
            auto.performClick();
        }
        auto.performClick();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(app.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE, 0));
        tab.findViewById(R.id.about_layout).performClick();
        assertNotEquals("", ((TextView) next(AboutActivity.class).findViewById(R.id.version)).getText().toString());
        tab.findViewById(R.id.set_widget_layout).performClick();
        // next fails unless the widget row started WidgetHelpInfoActivity.
        next(WidgetHelpInfoActivity.class);
    }

    @Test
    public void switchesWidgetMore() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        boolean before = wifi.isWifiEnabled();
        Robolectric.buildActivity(WidgetMoreSwitchesActivity.class,
                new Intent(app, WidgetMoreSwitchesActivity.class).putExtra("widget_switches", 5)).setup();
        GridView grid = (GridView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.gridview);
        assertEquals(16, grid.getAdapter().getCount());
        clickItem(grid, 1);
        // Polls up to 100 times, 20 ms apart, about two seconds, for the Wi-Fi state to flip after
        // grid item 1 is tapped.
        for (int i = 0; i < 100 && before == wifi.isWifiEnabled(); i++) {
            Thread.sleep(20);
        }
        assertNotEquals(before, wifi.isWifiEnabled());
    }

    @Test
    public void oneClickClean() {
        // 通知上的一键省电
        TransparentActivity a = Robolectric.buildActivity(TransparentActivity.class, new Intent(app, TransparentActivity.class)
                .setAction("com.solronex.clear").putExtra("fromNotification", true)).setup().get();
        Intent service = shadowOf(app).getNextStartedService();
        // Other services may have been started first, so the queue is skipped ahead to the
        // KillProcessService intent.
        while (!KillProcessService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app).getNextStartedService();
        }
        assertEquals("com.solronex.oneClickClear", service.getAction());
        // Opened from the notification, the screen sends the clean action and finishes without any
        // animation.
        assertTrue(a.isFinishing());
        // 带图标位置打开时先播放清理动画，播完关闭
        Intent intent = new Intent(app, TransparentActivity.class).setAction("com.solronex.clear");
        intent.setSourceBounds(new Rect(10, 10, 110, 110));
        a = Robolectric.buildActivity(TransparentActivity.class, intent).setup().get();
        // With source bounds the screen stays open for the animation and has finished after three
        // idle seconds.
        assertFalse(a.isFinishing());
        idle();
        assertTrue(a.isFinishing());
        // a sender that gives no icon bounds: the animation plays where the layout puts it
        intent.setSourceBounds(null);
        a = Robolectric.buildActivity(TransparentActivity.class, intent).setup().get();
        idle();
        assertTrue(a.isFinishing());
    }
}
