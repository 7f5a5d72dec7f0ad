/*
 * Sends usage statistics to the Umeng analytics service and starts its feedback and update agents.
 * Most methods turn a raw value into a text bucket or label and pass it as the event value to
 * MobclickAgent.onEvent under a fixed event id. Numeric readings are bucketed in bands of ten. The
 * launcher and notification click events read the current battery level through BatteryInfo and
 * share getBatteryRange for banding. initUMengs is the setup entry point, and it also runs the
 * update check.
 */
package com.solronex.utils;

import android.content.Context;
import android.os.Build;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;
import com.umeng.update.UmengUpdateAgent;
import com.solronex.data.ProgramBeans;
import com.solronex.data.SettingProvide;
import com.solronex.data.Switchers;
import com.solronex.model.BatteryInfo;

import java.util.HashMap;
import java.util.List;

public class StatUtils {
	public static final int HUNDRED = 100;
	private static long lastOffHookChangeTime = 0L;
	private static long lastIdleChangeTime    = 0L;
	
	/**
	 * Passes the application context, not the given one, to the feedback service. It then fetches
	 * online configuration, turns on error reporting and finally runs the update check from
	 * updateUMengs.
	 */
	public static void initUMengs(Context ct) {
		UMFeedbackService
				.enableNewReplyNotification(ct.getApplicationContext(), NotificationType.NotificationBar);
		MobclickAgent.updateOnlineConfig(ct);
		MobclickAgent.onError(ct);
		updateUMengs(ct);
	}
	
	public static void updateUMengs(Context ct) {
		// Starts the update check and allows updates over any network, not only Wi-Fi.
		UmengUpdateAgent.update(ct);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
	}
	
	public static void feedbackUMengs(Context ct) {
		UMFeedbackService.openUmengFeedbackSDK(ct);
	}
	
	/**
	 * The caller's string is sent unchanged as the event value.
	 */
	public static void lowBattarySetEvent(Context ct, String autoOrManual) {
		MobclickAgent.onEvent(ct, "low_battary_set", autoOrManual);
	}
	
	public static void repairApnEvent(Context ct) {
		MobclickAgent.onEvent(ct, "repair_apn");
	}
	
	/**
	 * Sends the given text as an error report rather than as a named event.
	 */
	public static void reportError(Context ct, String log) {
		MobclickAgent.reportError(ct, log); 
	}
	
	public static void changeModeEvent(Context ct, String mode) {
		MobclickAgent.onEvent(ct, "change_mode", mode);
	}
	
	public static void appDetailClickEvent(Context ct) {
		MobclickAgent.onEvent(ct, "app_detail");
	}
	
	/**
	 * Reports which ten-point battery band the given level falls in, using getBatteryRange.
	 */
	public static void oneClickPowerSaving(Context ct, int battery) {
		String range = getBatteryRange(battery);
		MobclickAgent.onEvent(ct, "one_click_power_saving", range);
	}

	/**
	 * Walks the thresholds from the bottom, so the first bound the value is under wins. For
	 * example, 57 gives "50<60" and 100 gives "90<100". Any negative value lands in "0<10", and
	 * anything above 100 stays "unknown".
	 */
	private static String getBatteryRange(int battery) {
		String range = "unknown";
		if (battery < 10) {
			range = "0<10";
		} else if (battery < 20) {
			range = "10<20";
		} else if (battery < 30) {
			range = "20<30";
		} else if (battery < 40) {
			range = "30<40";
		} else if (battery < 50) {
			range = "40<50";
		} else if (battery < 60) {
			range = "50<60";
		} else if (battery < 70) {
			range = "60<70";
		} else if (battery < 80) {
			range = "70<80";
		} else if (battery < 90) {
			range = "80<90";
		} else if (battery <= 100) {
			range = "90<100";
		}
		return range;
	}
	
	/**
	 * Uses the same ten-wide banding as getBatteryRange but extends it to 200. For example, 135
	 * gives "130<140", and 200 or more gives ">200". Negative values fall in the lowest band.
	 */
	public static void standbyTimeEvent(Context ct, int realTime) {
		if (realTime < 10) {
			MobclickAgent.onEvent(ct, "standbytime", "0<10");
		} else if (realTime < 20) {
			MobclickAgent.onEvent(ct, "standbytime", "10<20");
		} else if (realTime < 30) {
			MobclickAgent.onEvent(ct, "standbytime", "20<30");
		} else if (realTime < 40) {
			MobclickAgent.onEvent(ct, "standbytime", "30<40");
		} else if (realTime < 50) {
			MobclickAgent.onEvent(ct, "standbytime", "40<50");
		} else if (realTime < 60) {
			MobclickAgent.onEvent(ct, "standbytime", "50<60");
		} else if (realTime < 70) {
			MobclickAgent.onEvent(ct, "standbytime", "60<70");
		} else if (realTime < 80) {
			MobclickAgent.onEvent(ct, "standbytime", "70<80");
		} else if (realTime < 90) {
			MobclickAgent.onEvent(ct, "standbytime", "80<90");
		} else if (realTime < 100) {
			MobclickAgent.onEvent(ct, "standbytime", "90<100");
		} else if (realTime < 110) {
			MobclickAgent.onEvent(ct, "standbytime", "100<110");
		} else if (realTime < 120) {
			MobclickAgent.onEvent(ct, "standbytime", "110<120");
		} else if (realTime < 130) {
			MobclickAgent.onEvent(ct, "standbytime", "120<130");
		} else if (realTime < 140) {
			MobclickAgent.onEvent(ct, "standbytime", "130<140");
		} else if (realTime < 150) {
			MobclickAgent.onEvent(ct, "standbytime", "140<150");
		} else if (realTime < 160) {
			MobclickAgent.onEvent(ct, "standbytime", "150<160");
		} else if (realTime < 170) {
			MobclickAgent.onEvent(ct, "standbytime", "160<170");
		} else if (realTime < 180) {
			MobclickAgent.onEvent(ct, "standbytime", "170<180");
		} else if (realTime < 190) {
			MobclickAgent.onEvent(ct, "standbytime", "180<190");
		} else if (realTime < 200) {
			MobclickAgent.onEvent(ct, "standbytime", "190<200");
		} else {
			MobclickAgent.onEvent(ct, "standbytime", ">200");
		}
	}
	
	/**
	 * Packs every field into one value string. For example, realTime 90, battery 80 to 20 and
	 * capacity "2000" give "T:90,M:" plus the device model plus ",R:80-20,C:2000".
	 */
	public static void standbytimeDetailEvent(Context ct, int realTime, int fromBattary, int toBattary, 
			String capacity) {
		MobclickAgent.onEvent(ct, "standbytimedetail", "T:" + realTime + ",M:" + Build.MODEL
				+ ",R:" + fromBattary + "-" + toBattary + ",C:" + capacity);
	}
	
	public static void widgetClearEvent(Context ct) {
		MobclickAgent.onEvent(ct, "wedget_clear");
	}
	
	/**
	 * A value of -1 is reported under its own fixed label and returns early. Every other value is
	 * bucketed in steps of about 25, so 130 is below 152 and is sent as "50-60%". Anything from
	 * 228 up, including values beyond the top step, becomes "90-100%".
	 */
	public static void brightnessEvent(Context context, int brightness) {
		if (brightness == -1) {
			MobclickAgent.onEvent(context, "brightness", "自动");
			return ;
		}
		
		if (brightness < 25) {
			MobclickAgent.onEvent(context, "brightness", "0-10%");
		} else if (brightness < 51) {
			MobclickAgent.onEvent(context, "brightness", "10-20%");
		} else if (brightness < 76) {
			MobclickAgent.onEvent(context, "brightness", "20-30%");
		} else if (brightness < 101) {
			MobclickAgent.onEvent(context, "brightness", "30-40%");
		} else if (brightness < 126) {
			MobclickAgent.onEvent(context, "brightness", "40-50%");
		} else if (brightness < 152) {
			MobclickAgent.onEvent(context, "brightness", "50-60%");
		} else if (brightness < 177) {
			MobclickAgent.onEvent(context, "brightness", "60-70%");
		} else if (brightness < 203) {
			MobclickAgent.onEvent(context, "brightness", "70-80%");
		} else if (brightness < 228) {
			MobclickAgent.onEvent(context, "brightness", "80-90%");
		} else {
			MobclickAgent.onEvent(context, "brightness", "90-100%");
		}
	}
	
	/**
	 * A value of -1 gets a fixed label. Any other value is sent as a seconds string, so 30 becomes
	 * "30s".
	 */
	public static void lockScreenTimeEvent(Context context, int time) {
		if (time == -1) {
			MobclickAgent.onEvent(context, "LockScreenTime", "永不锁屏");
		} else {
			MobclickAgent.onEvent(context, "LockScreenTime", time+"s");
		}
	}
	
	/**
	 * Maps each Switchers constant to a name. An index that matches none of them sends nothing.
	 */
	public static void switchClickEvent(Context context, int index) {
		if (Switchers.SWITCHER_BLUETOOTH == index) {
			MobclickAgent.onEvent(context, "switch_click", "BLUETOOTH");
		} else if (Switchers.SWITCHER_AIRPLANE == index) {
			MobclickAgent.onEvent(context, "switch_click", "AIRPLANE");
		} else if (Switchers.SWITCHER_GPRS == index) {
			MobclickAgent.onEvent(context, "switch_click", "GPRS");
		} else if (Switchers.SWITCHER_GPS == index) {
			MobclickAgent.onEvent(context, "switch_click", "GPS");	
		} else if (Switchers.SWITCHER_ROTATE == index) {
			MobclickAgent.onEvent(context, "switch_click", "ROTATE");
		} else if (Switchers.SWITCHER_SYNC == index) {
			MobclickAgent.onEvent(context, "switch_click", "SYNC");
		} else if (Switchers.SWITCHER_WIFI == index) {
			MobclickAgent.onEvent(context, "switch_click", "WIFI");
		} else if (Switchers.SWITCHER_TOUCHVIBRATOR == index) {
			MobclickAgent.onEvent(context, "switch_click", "TOUCHVIBRATOR ");
		} else if (Switchers.SWITCHER_TONEMODE == index) {
			MobclickAgent.onEvent(context, "switch_click", "TONEMODE");
		} else if (Switchers.SWITCHER_VIBRATOR == index) {
			MobclickAgent.onEvent(context, "switch_click", "VIBRATOR");
		} else if (Switchers.SWITCHER_NETWORKTYPE == index) {
			MobclickAgent.onEvent(context, "switch_click", "NETWORKTYPE");
		} else if (Switchers.SWITCHER_WIFIDORMANCY == index) {
			MobclickAgent.onEvent(context, "switch_click", "WIFIDORMANCY");
		} else if (Switchers.SWITCHER_MEDIAVOLUME == index) {
			MobclickAgent.onEvent(context, "switch_click", "MEDIAVOLUME");
		} else if (Switchers.SWITCHER_BRIGHTNESS == index) {
			MobclickAgent.onEvent(context, "switch_click", "BRIGHTNESS");
		} else if (Switchers.SWITCHER_LOCKSCREEN == index) {
			MobclickAgent.onEvent(context, "switch_click", "LOCKSCREEN");
		}
	}
	
	/**
	 * Only four switches are reported, and any other index sends nothing. The checks are separate
	 * ifs rather than an else chain, so each matching constant sends its own event.
	 */
	public static void mainSwitchClickEvent(Context context, int index) {
		if (Switchers.SWITCHER_GPRS == index) {
			MobclickAgent.onEvent(context, "main_switch_click", "GPRS");
		} 
		if (Switchers.SWITCHER_WIFI == index) {
			MobclickAgent.onEvent(context, "main_switch_click", "WIFI");
		}
		if (Switchers.SWITCHER_TONEMODE == index) {
			MobclickAgent.onEvent(context, "main_switch_click", "TONEMODE");
		}
		if (Switchers.SWITCHER_BRIGHTNESS == index) {
			MobclickAgent.onEvent(context, "main_switch_click", "BRIGHTNESS");
		}
	}
	
	public static void wifiStatusChangeEvent(Context context, boolean wifiStatus) {
	}

	public static void gprsStatusChangeEvent(Context context, boolean gprsStatus) {
	}
	
	public static void bluetoothStatusChangeEvent(Context context, boolean bluetoothStatus) {
	}
	
	public static void changeModeEvent(Context context, int mode) {
	}
	
	public static void changeStartedState(Context context, boolean isStarted) {
	}
	
	public static void phoneStateChangeEvent(Context context, int state) {
	}
	
	/**
	 * Builds one string of the form battery_apps#services. Each entry is name$cpu$bits, with the
	 * CPU figure truncated to an int. For example, battery 40 with one app and no services gives
	 * "40_" plus "name$12$bits" plus "#".
	 */
	public static void runningAppAndServiceInfo(Context context, int battary, List<ProgramBeans> apps, List<ProgramBeans> services) {
		int i = 0;
		StringBuffer appInfo = new StringBuffer();
		appInfo.append(battary + "_");
		
		for (i = 0; i < apps.size(); i++) {
			// The last entry is written without a trailing ";", so entries are separated rather
			// than terminated.
			if (i != (apps.size() - 1)) {
				appInfo.append(apps.get(i).getName() + "$");
				appInfo.append((int)apps.get(i).getProcessCPU() + "$");
				appInfo.append(apps.get(i).getBitData() + ";");
			} else {
				appInfo.append(apps.get(i).getName() + "$");
				appInfo.append((int)apps.get(i).getProcessCPU() + "$");
				appInfo.append(apps.get(i).getBitData());
			}
		}
		// The "#" always splits the app part from the service part, even when either list is
		// empty. Two empty lists give just the battery value, "_" and "#".
		appInfo.append("#");
		
		for (i = 0; i < services.size(); i++) {
			if (i != (services.size() - 1)) {
				appInfo.append(services.get(i).getName() + "$");
				appInfo.append((int)services.get(i).getProcessCPU() + "$");
				appInfo.append(services.get(i).getBitData() + ";");
			} else {
				appInfo.append(services.get(i).getName() + "$");
				appInfo.append((int)services.get(i).getProcessCPU() + "$");
				appInfo.append(services.get(i).getBitData());
			}
		}
	}
	
	public static void switchAppList(Context context, String switchList) {
	}
	
	public static void changGPSEvent(Context context, boolean GPSStatus) {
	}
	
	/**
	 * Writes the brightness to SettingProvide only when it differs from the last stored value, so
	 * repeated calls with the same value do not rewrite the setting.
	 */
	public static void ChangeBrightnessEvent(Context context, int brightness) {
		if (SettingProvide.getInstance(context).getLastSentBrightness() != brightness) {
			SettingProvide.getInstance(context).setLastSentBrightness(brightness);
		}
	}
	
	public static void screenOnOffBrightnessEvent(Context context, Boolean isscreenOn, int brightness) {
	}
	
	public static void chargeEvent(Context context, Boolean isBegin, Boolean isPlug_AC) {
	}

	public static void clickQuickSwitchFromLauncher(Context context) {
		// Scales the battery reading by 100 and truncates toward zero before banding. For example,
		// a reading of 0.456 becomes 45 and is sent as "40<50".
		String range = getBatteryRange((int) (BatteryInfo.getBatteryEnergy(context) * 100));
		MobclickAgent.onEvent(context, "quick_switcher_click", range);
	}

	public static void clickSavingModeFromLauncher(Context context) {
		// Uses the same battery banding as clickQuickSwitchFromLauncher but under its own event
		// id. The next two methods follow the same pattern.
		String range = getBatteryRange((int) (BatteryInfo.getBatteryEnergy(context) * 100));
		MobclickAgent.onEvent(context, "saving_mode_click", range);
	}

	public static void clickOneClickSavingFromNotification(Context context) {
		String range = getBatteryRange((int) (BatteryInfo.getBatteryEnergy(context) * 100));
		MobclickAgent.onEvent(context, "one_click_power_saving_notification", range);
	}

	public static void clickCurrentMode(Context context) {
		String range = getBatteryRange((int) (BatteryInfo.getBatteryEnergy(context) * 100));
		MobclickAgent.onEvent(context, "current_mode_click", range);
	}


	/**
	 * Sends a two-key map instead of a single value, with the open state given as the text "true"
	 * or "false".
	 */
	public static void clickSettingItem(Context context, boolean isOpen, String menu) {
		HashMap<String, String> arguments = new HashMap<String, String>();
		arguments.put("menu", menu);
		arguments.put("isOpen", String.valueOf(isOpen));
		MobclickAgent.onEvent(context, "setting_item_click", arguments);
	}

	public static void visitTab(Context context, int position) {
		// The tab position is sent as its decimal string.
		MobclickAgent.onEvent(context, "tab_visit", String.valueOf(position));
	}
}
