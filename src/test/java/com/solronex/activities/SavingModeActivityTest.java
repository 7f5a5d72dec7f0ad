/*
 * Robolectric tests for the saving-mode screens, reached from the main screen's menu. They cover
 * switching between extreme and peculiar modes, with the settings each applies or restores. They
 * also cover the period screen's daily enter and exit alarms, the time pickers across a recreate,
 * the extreme details panel, and cancelling alarms when period saving is turned off. The helpers
 * chain the navigation so each test starts from the launcher entry, and alarms are read from the
 * shadow AlarmManager.
 */
package com.solronex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brarofen.system_setting.SystemSetting;
import com.solronex.R;
import com.solronex.configs.Config;
import com.solronex.controllers.ModeController;
import com.solronex.controllers.TimingStrategyController;
import com.solronex.services.BackgroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SavingModeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** 像桌面那样启动主界面，再从 ActionBar 的模式设置进入省电模式界面 */
    private SavingModeActivity openSavingMode() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Clears activities queued while the main screen was set up, so the next started activity
        // is the one the menu click opens.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).clickMenuItem(R.id.action_mode_set);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SavingModeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SavingModeActivity.class, intent).setup().get();
    }

    /**
     * Returns the alarms currently registered with the shadow AlarmManager. Calling it again after
     * an action shows what that action set or cancelled.
     */
    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * Returns the controller, not the activity, so tests can pause or recreate the period screen.
     */
    private ActivityController<PeriodActivity> openPeriod() {
        SavingModeActivity saving = openSavingMode();
        saving.findViewById(R.id.period_saving_area).performClick();
        Intent intent = shadowOf(saving).getNextStartedActivity();
        assertEquals(PeriodActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PeriodActivity.class, intent).setup();
    }

    /**
     * Clicks the time field and idles so the picker dialog is shown. It then sets the hour and
     * minute and confirms with the positive button, which passes the chosen time to the activity.
     */
    private void pickTime(Activity activity, int id, int hour, int min) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, min);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void switchesBetweenExtremeAndPeculiarMode() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts on, so the extreme switch has something to turn off and the return to
        // peculiar mode has something to restore.
        wifi.setWifiEnabled(true);
        SavingModeActivity activity = openSavingMode();
        assertEquals(ModeController.Mode.PECULIAR_MODE, Config.getMode());

        activity.findViewById(R.id.extreme_check).performClick();
        assertEquals(ModeController.Mode.EXTREME_MODE, Config.getMode());
        assertFalse(wifi.isWifiEnabled());
        assertEquals(51, SystemSetting.getValue(app, SystemSetting.ContinuousType.BRIGHTNESS));
        assertEquals(15, SystemSetting.getValue(app, SystemSetting.ContinuousType.LOCK_SCREEN_SECONDS));

        // 回到专属省电时恢复切换前的设置
        activity.findViewById(R.id.peculiar_check).performClick();
        assertEquals(ModeController.Mode.PECULIAR_MODE, Config.getMode());
        assertTrue(wifi.isWifiEnabled());
        assertEquals(255, SystemSetting.getValue(app, SystemSetting.ContinuousType.BRIGHTNESS));
    }

    @Test
    public void extremeFromNormalModeTurnsRadiosOffAndPeculiarBringsThemBack() {
        // Starts in normal mode with every radio and automatic brightness on. The later checks can
        // then tell a restored switch from one left off.
        ModeController.changeToNormalMode(app);
        SystemSetting.DiscreteType[] radios = {SystemSetting.DiscreteType.WIFI, SystemSetting.DiscreteType.GPRS,
                SystemSetting.DiscreteType.BLUETOOTH, SystemSetting.DiscreteType.GPS};
        for (SystemSetting.DiscreteType radio : radios) {
            SystemSetting.setBooleanValue(app, radio, true);
        }
        SystemSetting.setBooleanValue(app, SystemSetting.DiscreteType.SCREEN_BRIGHTNESS_AUTOMATIC, true);
        SavingModeActivity activity = openSavingMode();

        activity.findViewById(R.id.extreme_check).performClick();
        assertEquals(ModeController.Mode.EXTREME_MODE, Config.getMode());
        for (SystemSetting.DiscreteType radio : radios) {
            assertFalse(radio.name(), SystemSetting.isOn(app, radio));
        }
        // Entering extreme mode is also expected to start AdsActivity.
        assertEquals(AdsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Peculiar mode brings back the switches from before; with automatic brightness the manual one stays
        activity.findViewById(R.id.peculiar_check).performClick();
        for (SystemSetting.DiscreteType radio : radios) {
            assertTrue(radio.name(), SystemSetting.isOn(app, radio));
        }
        assertTrue(SystemSetting.isOn(app, SystemSetting.DiscreteType.SCREEN_BRIGHTNESS_AUTOMATIC));
        // Compare switchesBetweenExtremeAndPeculiarMode, where manual brightness went back to 255
        // instead of staying at 51.
        assertEquals(51, SystemSetting.getValue(app, SystemSetting.ContinuousType.BRIGHTNESS));
    }

    @Test
    public void periodSetsDailyAlarmsAtChosenTimes() {
        // At noon the night's period is still ahead: both alarms ring within a day
        TimeZone zone = TimeZone.getDefault();
        long now = Calendar.getInstance().getTimeInMillis();
        // The raw offset makes local time exactly noon. now % INTERVAL_DAY is the milliseconds
        // since UTC midnight, and half a day minus that is the offset. For example, at 09:00 UTC
        // the offset is 12h - 9h = +3h, giving 12:00 local.
        TimeZone noon = new SimpleTimeZone((int) (AlarmManager.INTERVAL_HALF_DAY - now % AlarmManager.INTERVAL_DAY), "noon");
        TimeZone.setDefault(noon);
        // Only the picking and the pause run in the noon zone. The finally block restores the old
        // default even when an assertion inside fails, so later tests keep it.
        try {
            ActivityController<PeriodActivity> period = openPeriod();
            pickTime(period.get(), R.id.start_time, 22, 30);
            pickTime(period.get(), R.id.end_time, 6, 15);
            // Alarms are read only after the pause, so the schedule is expected to be set once the
            // screen pauses.
            period.pause();
        } finally {
            TimeZone.setDefault(zone);
        }

        List<ScheduledAlarm> alarms = alarms();
        assertEquals(2, alarms.size());
        for (ScheduledAlarm alarm : alarms) {
            Intent sent = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(BackgroundService.class.getName(), sent.getComponent().getClassName());
            // The action tells the enter alarm (22:30) from the exit alarm (06:15).
            boolean enter = TimingStrategyController.ACTION_ENTER.equals(sent.getAction());
            // Read in the noon zone so the hour and minute match what was picked.
            Calendar at = Calendar.getInstance(noon);
            at.setTimeInMillis(alarm.triggerAtTime);
            assertEquals(enter ? 22 : 6, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(enter ? 30 : 15, at.get(Calendar.MINUTE));
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
            // From noon, 22:30 is 10.5 hours away and 06:15 is 18.25 hours away, so both fall
            // within one day.
            assertTrue(alarm.triggerAtTime - now < AlarmManager.INTERVAL_DAY);
        }
    }

    @Test
    public void timePickerOpenWhenThePeriodScreenRestartsClosesAndOpensAgain() {
        ActivityController<PeriodActivity> period = openPeriod();
        period.get().findViewById(R.id.start_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Recreates the activity while the start picker is showing. The lookup below expects the
        // picker tagged StartTimePicker not to be restored.
        period.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(period.get().getFragmentManager().findFragmentByTag("StartTimePicker"));

        // The field can still open a new picker afterwards, and it shows the chosen time as HH:mm.
        pickTime(period.get(), R.id.start_time, 21, 45);
        assertEquals("21:45", ((TextView) period.get().findViewById(R.id.start_time)).getText().toString());
    }

    @Test
    public void extremeDetailsShowVolumeClosedUntilTurnedBackUp() {
        SavingModeActivity activity = openSavingMode();
        activity.findViewById(R.id.extreme_check).performClick();
        View expand = activity.findViewById(R.id.expand);
        expand.setPressed(true);
        TextView volume = (TextView) activity.findViewById(R.id.status_volume);

        SystemSetting.setValue(app, SystemSetting.ContinuousType.VOLUME, 0);
        // The test expects clicks to alternate the details between open and closed. The third
        // click reopens them and reads the volume set in between.
        expand.performClick();
        assertEquals("关闭", volume.getText().toString());
        expand.performClick();
        SystemSetting.setValue(app, SystemSetting.ContinuousType.VOLUME, 255);
        expand.performClick();
        assertEquals("已手动开启", volume.getText().toString());
    }

    @Test
    public void turningPeriodSavingOffCancelsAlarms() {
        SavingModeActivity activity = openSavingMode();
        // Opening the screen is expected to leave both the enter and exit alarms registered.
        assertEquals(2, alarms().size());

        View periodSaving = activity.findViewById(R.id.period_saving);
        periodSaving.setPressed(true);
        periodSaving.performClick();
        // Turning period saving off must cancel both alarms, not just one.
        assertTrue(alarms().isEmpty());
    }
}
