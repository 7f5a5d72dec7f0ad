/*
 * Schedules or cancels two daily repeating wake-up alarms that broadcast a mode-change action to
 * StateListener. One carries the switch-in mode at the start time and the other the switch-out
 * mode at the end time, both read from SettingProvide. initSwitchMode first fills those settings
 * from a stored timing string, or from defaults, when the switch-in mode is still 0, then arms the
 * alarms if timing switching is on. timingSwitch does nothing unless MainSharedPreferences reports
 * the started state.
 */
package com.solronex.model;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.solronex.data.MainSharedPreferences;
import com.solronex.data.SettingProvide;
import com.solronex.receiver.StateListener;

import java.util.Calendar;

/*******************************************
 * 定时开关设置
 */
public class TimingSwitchManager {

	private PendingIntent pendingIntentConnect = null;
	private AlarmManager am = null;
	/**
	 * The two request codes keep the alarms' PendingIntents separate, so setting or cancelling one
	 * leaves the other in place.
	 */
	private static int REQUESTCODE_SWITCHIN = 10;
	private static int REQUESTCODE_SWITCHOUT = 11;
	private Intent intentConnect = null;
	private Context context;
	private static TimingSwitchManager _instance = null;

	/**
	 * The first caller's context is kept, and later calls reuse that instance whatever context
	 * they pass.
	 */
	public static TimingSwitchManager getInstance(Context _context) {
		if (_instance == null)
			_instance = new TimingSwitchManager(_context);
		return _instance;
	}

	public TimingSwitchManager(Context _context) {
		this.context = _context;
	}

	public void timingSwitch(boolean state) {
		if (MainSharedPreferences.getInstance(context).getStartedState()) {
			SettingProvide settingProvide = SettingProvide.getInstance(context);
			startTimeSwitch(settingProvide.getSwitchInMode(), settingProvide.getSwitchStartTime(),
					state, REQUESTCODE_SWITCHIN);
			startTimeSwitch(settingProvide.getSwitchOutMode(), settingProvide.getSwitchEndTime(),
					state, REQUESTCODE_SWITCHOUT);
		}
	}

	private void startTimeSwitch(int mode, long time, boolean state,
			int requestCode) {
		am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		intentConnect = new Intent(context, StateListener.class);
		intentConnect.setAction("com.solronex.action.SDB_MODE_CHANGED");
		intentConnect.putExtra("change_to_mode", mode);

		if (state) {
			pendingIntentConnect = PendingIntent.getBroadcast(context,
					requestCode, intentConnect,
					PendingIntent.FLAG_UPDATE_CURRENT);
			// Rolls a past time forward a day at a time: 06:00 two days ago, with the clock at
			// 14:00, becomes 06:00 tomorrow.
			while (time < System.currentTimeMillis())
				time += AlarmManager.INTERVAL_DAY;

			am.setRepeating(AlarmManager.RTC_WAKEUP, time,
					AlarmManager.INTERVAL_DAY, pendingIntentConnect);
		} else {
			// Intent equality ignores extras, so this matches the alarm set earlier under the same
			// request code, whatever mode that alarm carried.
			pendingIntentConnect = PendingIntent.getBroadcast(context,
					requestCode, intentConnect, 0);
			am.cancel(pendingIntentConnect);
		}
	}

	public static void initSwitchMode(Context context) {
		SettingProvide settingProvide = SettingProvide.getInstance(context);
		// A switch-in mode of 0 is treated as not yet set up.
		if (settingProvide.getSwitchInMode() == 0) {
			settingProvide = SettingProvide.getInstance(context);
			String[] switchStrings = settingProvide.getTimingSwitchString().split(";");
			if (switchStrings.length >= 2) {
				// Each ';' part is a time in milliseconds followed by a two-digit mode code, and
				// parts of five characters or fewer leave mode and time at 0. Codes up to 3 drop
				// by 4 and larger codes drop by 3, so "360000002" gives time 3600000 and mode -2,
				// and "360000005" gives mode 2.
				int length = switchStrings[0].length();
				int mode = 0;
				long time = 0;
				if (length > 5) {
					mode = Integer.valueOf(switchStrings[0].substring(length - 2, length));
					if (mode <= 3)
						mode -= 4;
					else
						mode -= 3;
					time = Long.valueOf(switchStrings[0].substring(0, length - 2));
				}
				SettingProvide.getInstance(context).setSwitchInMode(mode);
				SettingProvide.getInstance(context).setSwitchStartTime(time);

				length = switchStrings[1].length();
				mode = 0;
				time = 0;
				if (length > 5) {
					mode = Integer.valueOf(switchStrings[1].substring(length - 2, length));
					if (mode <= 3)
						mode -= 4;
					else
						mode -= 3;
					time = Long.valueOf(switchStrings[1].substring(0, length - 2));
				}
				SettingProvide.getInstance(context).setSwitchOutMode(mode);
				SettingProvide.getInstance(context).setSwitchEndTime(time);
			}
			// 设置默认
			else {
				SettingProvide.getInstance(context).setSwitchInMode(-2);
				SettingProvide.getInstance(context).setSwitchOutMode(-4);
				// Defaults are switch-in mode -2 at 23:00 and switch-out mode -4 at 06:00 of the
				// current day; startTimeSwitch later moves any past time forward.
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.HOUR_OF_DAY, 23);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				SettingProvide.getInstance(context).setSwitchStartTime(cal.getTimeInMillis());
				cal.set(Calendar.HOUR_OF_DAY, 6);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				SettingProvide.getInstance(context).setSwitchEndTime(cal.getTimeInMillis());
			}
		}
		if (settingProvide.getTimingSwitchState())
			getInstance(context).timingSwitch(true);
	}

}
