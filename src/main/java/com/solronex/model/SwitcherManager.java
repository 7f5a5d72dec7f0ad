/*
 * Reads and flips device settings such as Wi-Fi, mobile data, GPS, Bluetooth, sync, airplane mode,
 * vibration, ringer mode, brightness, rotation, media volume, lock-screen time and Wi-Fi sleep
 * policy. It does this through SystemSetting, AudioManager and Settings, always against one
 * application context held by a lazily created singleton. A settings screen gets its rows from
 * getSwitchersList, which fills one Switchers item per position through refresh. A tap goes to
 * SwitcherChange, which changes the matching setting, reads it back, refreshes that row in the
 * caller's list and posts the outcome to a Handler. For data, Wi-Fi, airplane mode and Bluetooth,
 * the handler first gets an in-progress message and then the final state.
 */
package com.solronex.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.brarofen.system_setting.SystemSetting;
import com.brarofen.system_setting.SystemSetting.ContinuousType;
import com.brarofen.system_setting.SystemSetting.DiscreteType;
import com.solronex.R;
import com.solronex.data.Switchers;

import java.util.ArrayList;
import java.util.List;

/**
 * 各系统开关的读取与切换，建立在 SystemSetting 上。
 * SwitcherChange 向 handler 发消息：what 为开关位置（Switchers.SWITCHER_*），
 * arg1 为 -1 无 SIM 卡或不支持、-2 飞行模式中、2 正在打开、3 正在关闭、其余为切换后的状态。
 */
public class SwitcherManager {
	/**
	 * refresh stores NAME_OFF in nameStatus for the Wi-Fi sleep row.
	 */
	public static final boolean NAME_ON = true;
	public static final boolean NAME_OFF = false;

	/**
	 * The single shared instance, created by the first getInstance call.
	 */
	private static SwitcherManager _instance = null;
	/**
	 * This is the application context, so the singleton does not keep alive the Activity or
	 * Service that first asked for it.
	 */
	private Context context;

	private SwitcherManager(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * The context argument matters only on the first call; later calls return the existing
	 * instance and ignore it.
	 */
	public static SwitcherManager getInstance(Context context) {
		if (_instance == null) {
			_instance = new SwitcherManager(context);
		}
		return _instance;
	}

	/**
	 * Each ...Status method reads the current system value on every call; nothing is cached here.
	 */
	public boolean WiFiStatus() {
		return SystemSetting.isOn(context, DiscreteType.WIFI);
	}

	public boolean GPRSStatus() {
		return SystemSetting.isOn(context, DiscreteType.GPRS);
	}

	public boolean GPSStatus() {
		return SystemSetting.isOn(context, DiscreteType.GPS);
	}

	public boolean BluetoothStatus() {
		return SystemSetting.isOn(context, DiscreteType.BLUETOOTH);
	}

	public boolean SyncStatus() {
		return SystemSetting.isOn(context, DiscreteType.SYNC);
	}

	public boolean AirPlaneModeStatus() {
		return SystemSetting.isOn(context, DiscreteType.AIR_PLANE_MODE);
	}

	/**
	 * The ...Change methods write the requested value and return without reading it back;
	 * SwitcherChange does the read-back itself.
	 */
	public void WiFiChange(boolean on) {
		SystemSetting.setBooleanValue(context, DiscreteType.WIFI, on);
	}

	public void GPRSChange(boolean on) {
		SystemSetting.setBooleanValue(context, DiscreteType.GPRS, on);
	}

	public void AirPlaneModeChange(boolean on) {
		SystemSetting.setBooleanValue(context, DiscreteType.AIR_PLANE_MODE, on);
	}

	public void BluetoothChange(boolean on) {
		SystemSetting.setBooleanValue(context, DiscreteType.BLUETOOTH, on);
	}

	public void SyncChange(boolean on) {
		SystemSetting.setBooleanValue(context, DiscreteType.SYNC, on);
	}

	/** 直接切换 GPS，不发广播、不转到系统设置 */
	public void GPSChangeNoOpt(boolean on) {
		SystemSetting.setBooleanValue(context, DiscreteType.GPS, on);
	}

	public boolean TouchVibratorStatus() {
		return SystemSetting.isOn(context, DiscreteType.TOUCH_VIBRATOR);
	}

	public void TouchVibratorChange(boolean on) {
		SystemSetting.setBooleanValue(context, DiscreteType.TOUCH_VIBRATOR, on);
	}

	/** 打开系统的移动网络设置界面，由用户切换 */
	public void GPRSChangeByIntent() {
		startSettings(Settings.ACTION_DATA_ROAMING_SETTINGS);
	}

	/** 打开系统的位置设置界面，由用户切换 */
	public void GPSChangeByIntent() {
		startSettings(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	}

	/** 快捷开关里切换 GPS，切换后广播 SDB_WID_GPS_STATE_CHANGE 让界面核对结果 */
	public void GPSChangeForWid(boolean on) {
		SystemSetting.setBooleanValue(context, DiscreteType.GPS, on);
		context.sendBroadcast(new Intent("com.solronex.action.SDB_WID_GPS_STATE_CHANGE").putExtra("state", on));
	}

	/** 亮度 0-255，自动亮度时为 -1 */
	public int BrightnessStatus() {
		// With auto mode on, this returns the auto sentinel whatever level is stored; otherwise it
		// returns the stored level, for example 128.
		return isScreenAuto() ? Switchers.BRIGHT_STATUS_AUTO_BRIGHTNESS : getScreenBrightness();
	}

	public int getScreenBrightness() {
		return SystemSetting.getValue(context, ContinuousType.BRIGHTNESS);
	}

	public boolean isScreenAuto() {
		return SystemSetting.isOn(context, DiscreteType.SCREEN_BRIGHTNESS_AUTOMATIC);
	}

	public void startAutoBrightness() {
		SystemSetting.setBooleanValue(context, DiscreteType.SCREEN_BRIGHTNESS_AUTOMATIC, true);
	}

	/** 设置亮度（-1 为自动）；ctx 是界面时当前窗口立即生效 */
	public void setBrightness(Context ctx, int brightness) {
		// The auto sentinel only turns auto mode on and leaves the stored level alone. Any other
		// value first turns auto off and then stores the level.
		if (brightness == Switchers.BRIGHT_STATUS_AUTO_BRIGHTNESS) {
			startAutoBrightness();
		} else {
			SystemSetting.setBooleanValue(context, DiscreteType.SCREEN_BRIGHTNESS_AUTOMATIC, false);
			SystemSetting.setValue(context, ContinuousType.BRIGHTNESS, brightness);
		}
		// Only an Activity has a window to update. With the application context, as passed by
		// SwitcherChange and setMyBrightness, only the system setting changes.
		if (ctx instanceof Activity) {
			WindowManager.LayoutParams lp = ((Activity) ctx).getWindow().getAttributes();
			// The window wants a 0-1 fraction, so 128 becomes 128/255 ≈ 0.502. Values are first
			// clamped to 1..255, so 0 gives 1/255. A negative value such as the -1 auto value
			// hands control back to the system setting.
			lp.screenBrightness = brightness < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
					: Math.max(1, Math.min(255, brightness)) / 255f;
			((Activity) ctx).getWindow().setAttributes(lp);
		}
	}

	/** 模式切换时设置系统亮度（-1 为自动），不改当前窗口 */
	public void setMyBrightness(Context ctx, int brightness) {
		// It passes the application context, never an Activity, so setBrightness skips its window
		// branch whatever ctx is.
		setBrightness(context, brightness);
	}

	/** 媒体音量（系统音量级数） */
	public int MediaVolumeStatus() {
		return getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public void MediaVolumeChange(int volume) {
		// Flags 0 means no volume panel is shown and no sound is played.
		getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}

	/** 锁屏时间（秒），从不锁屏为 -1 */
	public int LockScreenStatus() {
		return SystemSetting.getValue(context, ContinuousType.LOCK_SCREEN_SECONDS);
	}

	public void LockScreenChange(int seconds) {
		SystemSetting.setValue(context, ContinuousType.LOCK_SCREEN_SECONDS, seconds);
	}

	/** 情景模式：Switchers.TONE_MODE_SILENT / TONE_MODE_VIBRATOR / TONE_MODE_ON */
	public int ToneModeStatus() {
		// The value is the raw AudioManager ringer mode, which is compared directly with
		// Switchers.TONE_MODE_* below.
		return getAudioManager().getRingerMode();
	}

	public void ToneModeChange(int mode) {
		getAudioManager().setRingerMode(mode);
	}

	/** Wi-Fi 休眠策略：Switchers.WIFI_SLEEP_STATUS_* */
	public int WiFiDormancyStatus() {
		// Falls back to WIFI_SLEEP_STATUS_DEFAULT when the global setting has never been written.
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.WIFI_SLEEP_POLICY,
				Switchers.WIFI_SLEEP_STATUS_DEFAULT);
	}

	public void WiFiDormancyChange(int policy) {
		Settings.Global.putInt(context.getContentResolver(), Settings.Global.WIFI_SLEEP_POLICY, policy);
	}

	private boolean rotateStatus() {
		// Any non-zero value counts as on; a missing setting reads as 0, which means off.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) != 0;
	}

	/** 设置页的 15 个开关，按 Switchers.SWITCHER_* 的位置排列 */
	public List<Switchers> getSwitchersList() {
		List<Switchers> list = new ArrayList<Switchers>();
		// Items are added in ascending position order, inclusive of both ends. SwitcherChange
		// relies on this order when it fetches list.get(position).
		for (int i = Switchers.SWITCHER_GPRS; i <= Switchers.SWITCHER_LOCKSCREEN; i++) {
			Switchers s = new Switchers();
			refresh(i, s);
			list.add(s);
		}
		return list;
	}

	public void SwitcherChange(int position, Handler handler) {
		// Without a list, only the handler learns the result.
		SwitcherChange(position, handler, null);
	}

	/** 切换位置 position 的开关，结果发给 handler，并更新 list 中对应的条目 */
	public void SwitcherChange(int position, Handler handler, List<Switchers> list) {
		// result becomes arg1 of the final message, using the codes described in the class
		// comment.
		int result;
		switch (position) {
		case Switchers.SWITCHER_GPRS:
			// Airplane mode is checked first, so with airplane mode on and no SIM the handler gets
			// -2, not -1.
			if (AirPlaneModeStatus()) {
				result = -2;
			} else if (getTelephonyManager().getSimState() != TelephonyManager.SIM_STATE_READY) {
				result = -1;
			} else {
				boolean on = !GPRSStatus();
				// The in-progress message goes out before the write: 2 when turning on, 3 when
				// turning off.
				send(handler, position, on ? 2 : 3);
				GPRSChange(on);
				// The value is read back rather than taken from on, so the handler gets the state
				// the system reports, which can differ from the request.
				result = GPRSStatus() ? 1 : 0;
			}
			break;
		case Switchers.SWITCHER_WIFI:
			// Wi-Fi is also refused with -2 while airplane mode is on.
			if (AirPlaneModeStatus()) {
				result = -2;
			} else {
				boolean on = !WiFiStatus();
				send(handler, position, on ? 2 : 3);
				WiFiChange(on);
				result = WiFiStatus() ? 1 : 0;
			}
			break;
		case Switchers.SWITCHER_AIRPLANE:
			// Airplane mode and Bluetooth go through toggle, which follows the same announce,
			// write and read-back pattern with no pre-checks.
			result = toggle(handler, position, DiscreteType.AIR_PLANE_MODE);
			break;
		case Switchers.SWITCHER_BLUETOOTH:
			result = toggle(handler, position, DiscreteType.BLUETOOTH);
			break;
		case Switchers.SWITCHER_SYNC:
			// Sync, vibrator and touch vibration are flipped in one call and send no in-progress
			// message.
			SystemSetting.toggle(context, DiscreteType.SYNC);
			result = SyncStatus() ? 1 : 0;
			break;
		case Switchers.SWITCHER_GPS:
			boolean gps = !GPSStatus();
			SystemSetting.setBooleanValue(context, DiscreteType.GPS, gps);
			// The broadcast carries the requested value under "state". It uses a different action
			// from the one in GPSChangeForWid.
			context.sendBroadcast(new Intent("com.solronex.action.SDB_GPS_STATE_CHANGE").putExtra("state", gps));
			result = GPSStatus() ? 1 : 0;
			break;
		case Switchers.SWITCHER_NETWORKTYPE:
			// Network type cannot be switched here: every tap reports -1, and refresh shows a
			// fixed icon.
			result = -1;
			break;
		case Switchers.SWITCHER_VIBRATOR:
			SystemSetting.toggle(context, DiscreteType.VIBRATOR);
			result = SystemSetting.isOn(context, DiscreteType.VIBRATOR) ? 1 : 0;
			break;
		case Switchers.SWITCHER_TONEMODE:
			// Silent or vibrate goes to normal, and normal goes to silent, so this tap never
			// selects vibrate. The result is the raw ringer mode, not 1/0.
			ToneModeChange(ToneModeStatus() != Switchers.TONE_MODE_ON ? Switchers.TONE_MODE_ON : Switchers.TONE_MODE_SILENT);
			result = ToneModeStatus();
			break;
		case Switchers.SWITCHER_BRIGHTNESS:
			// Brightness cycles auto → low → mid → high → auto. A manual level at or below
			// LOW_BRIGHTNESS_CHANGED moves to mid, and one above MID_CHANGED moves to auto. The
			// chosen step is both applied and sent as the result.
			int b = BrightnessStatus();
			if (b == Switchers.BRIGHT_STATUS_AUTO_BRIGHTNESS) {
				result = Switchers.BRIGHT_STATUS_LOW_BRIGHTNESS;
			} else if (b <= Switchers.BRIGHT_STATUS_LOW_BRIGHTNESS_CHANGED) {
				result = Switchers.BRIGHT_STATUS_MID_BRIGHTNESS;
			} else if (b <= Switchers.BRIGHT_STATUS_MID_BRIGHTNESS_CHANGED) {
				result = Switchers.BRIGHT_STATUS_HIGH_BRIGHTNESS;
			} else {
				result = Switchers.BRIGHT_STATUS_AUTO_BRIGHTNESS;
			}
			// Because context is the application context, only the system setting changes, not any
			// window.
			setBrightness(context, result);
			break;
		case Switchers.SWITCHER_ROTATE:
			// Writes the inverse of the current rotation setting, then reads it back for the
			// result.
			Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, rotateStatus() ? 0 : 1);
			result = rotateStatus() ? 1 : 0;
			break;
		case Switchers.SWITCHER_TOUCHVIBRATOR:
			SystemSetting.toggle(context, DiscreteType.TOUCH_VIBRATOR);
			result = SystemSetting.isOn(context, DiscreteType.TOUCH_VIBRATOR) ? 1 : 0;
			break;
		// An unknown position returns before any message, so the handler hears nothing and the
		// list is untouched.
		default:
			return;
		}
		// The size check lets a shorter list pass without throwing. The row is refreshed before
		// the final message, so a handler that redraws the list sees the new name, icon and
		// status.
		if (list != null && position < list.size()) {
			refresh(position, list.get(position));
		}
		// For the two-step switches, this final message follows the earlier 2 or 3 message for the
		// same position.
		send(handler, position, result);
	}

	/**
	 * Flips a boolean setting: it reads the value, announces 2 or 3, writes the opposite, and
	 * returns the value read back as 1 or 0.
	 */
	private int toggle(Handler handler, int position, DiscreteType type) {
		boolean on = !SystemSetting.isOn(context, type);
		send(handler, position, on ? 2 : 3);
		SystemSetting.setBooleanValue(context, type, on);
		return SystemSetting.isOn(context, type) ? 1 : 0;
	}

	private void send(Handler handler, int what, int arg1) {
		// A null handler means no messages at all; arg2 is always 0.
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, what, arg1, 0));
		}
	}

	/** 按开关的当前状态填写名称、图标和状态 */
	private void refresh(int position, Switchers s) {
		Resources res = context.getResources();
		boolean on;
		int icon;
		// The plain on/off rows set on and icon, then break to the shared tail. Rows with
		// multi-valued status fill every field themselves and return.
		switch (position) {
		case Switchers.SWITCHER_GPRS:
			on = GPRSStatus();
			s.switcherName = res.getString(R.string.switcher_name_gprs);
			icon = on ? R.drawable.switchers_gprs_is_on : R.drawable.switchers_gprs_is_off;
			break;
		case Switchers.SWITCHER_WIFI:
			on = WiFiStatus();
			s.switcherName = res.getString(R.string.switcher_name_wifi);
			icon = on ? R.drawable.switchers_wifi_is_on : R.drawable.switchers_wifi_is_off;
			break;
		case Switchers.SWITCHER_WIFIDORMANCY:
			s.status = WiFiDormancyStatus();
			s.switcherName = res.getString(R.string.switcher_wifi_sleep_str);
			s.nameStatus = NAME_OFF;
			// There are three icons: default policy, never-while-plugged, and any other value
			// shows the "never" icon.
			s.icon = res.getDrawable(s.status == Switchers.WIFI_SLEEP_STATUS_DEFAULT ? R.drawable.switchers_wifidormancy_default_on
					: s.status == Switchers.WIFI_SLEEP_STATUS_NEVER_WHILE_PLUGGED ? R.drawable.switchers_wifidormancy_is_never_while_plugged_on
					: R.drawable.switchers_wifidormancy_is_never_on);
			return;
		case Switchers.SWITCHER_AIRPLANE:
			on = AirPlaneModeStatus();
			s.switcherName = res.getString(R.string.switcher_name_airplane);
			icon = on ? R.drawable.switchers_airplanemode_is_on : R.drawable.switchers_airplanemode_is_off;
			break;
		case Switchers.SWITCHER_SYNC:
			on = SyncStatus();
			s.switcherName = res.getString(R.string.switcher_name_sync);
			icon = on ? R.drawable.switchers_sync_is_on : R.drawable.switchers_sync_is_off;
			break;
		case Switchers.SWITCHER_GPS:
			on = GPSStatus();
			s.switcherName = res.getString(R.string.switcher_name_gps);
			icon = on ? R.drawable.switchers_gps_is_on : R.drawable.switchers_gps_is_off;
			break;
		case Switchers.SWITCHER_BLUETOOTH:
			on = BluetoothStatus();
			s.switcherName = res.getString(R.string.switcher_name_bluetooth);
			icon = on ? R.drawable.switchers_bluetooth_is_on : R.drawable.switchers_bluetooth_is_off;
			break;
		case Switchers.SWITCHER_NETWORKTYPE:
			on = false;
			s.switcherName = res.getString(R.string.switcher_name_networktype);
			icon = R.drawable.switchers_networktype;
			break;
		case Switchers.SWITCHER_VIBRATOR:
			on = SystemSetting.isOn(context, DiscreteType.VIBRATOR);
			s.switcherName = res.getString(R.string.switcher_name_vibrator);
			icon = on ? R.drawable.switchers_vibrator_is_on : R.drawable.switchers_vibrator_is_off;
			break;
		case Switchers.SWITCHER_MEDIAVOLUME:
			s.status = MediaVolumeStatus();
			s.switcherName = res.getString(R.string.switcher_media_volume);
			// Any volume above 0 counts as on: volume 5 gives the on icon, 0 gives the off icon.
			s.nameStatus = s.status != 0;
			s.icon = res.getDrawable(s.nameStatus ? R.drawable.switchers_media_voice_on : R.drawable.switchers_media_voice_off);
			return;
		case Switchers.SWITCHER_TONEMODE:
			s.status = ToneModeStatus();
			s.switcherName = res.getString(R.string.switcher_name_tonemode);
			// Only the normal ringer sets nameStatus; vibrate and silent are both false but each
			// gets its own icon.
			s.nameStatus = s.status == Switchers.TONE_MODE_ON;
			s.icon = res.getDrawable(s.status == Switchers.TONE_MODE_ON ? R.drawable.switchers_tonemode_is_on
					: s.status == Switchers.TONE_MODE_VIBRATOR ? R.drawable.switchers_tonemode_is_vibrator
					: R.drawable.switchers_tonemode_is_silent);
			return;
		case Switchers.SWITCHER_BRIGHTNESS:
			s.status = BrightnessStatus();
			s.switcherName = res.getString(R.string.screen_bright);
			// nameStatus and the icon show only whether auto mode is on; status keeps the real
			// level, for example 128, when brightness is manual.
			s.nameStatus = s.status == Switchers.BRIGHT_STATUS_AUTO_BRIGHTNESS;
			s.icon = res.getDrawable(s.nameStatus ? R.drawable.switchers_brightness_auto_on : R.drawable.switchers_brightness_auto_off);
			return;
		case Switchers.SWITCHER_ROTATE:
			on = rotateStatus();
			s.switcherName = res.getString(R.string.switcher_name_rotate);
			icon = on ? R.drawable.switchers_rotate_is_on : R.drawable.switchers_rotate_is_off;
			break;
		case Switchers.SWITCHER_TOUCHVIBRATOR:
			on = SystemSetting.isOn(context, DiscreteType.TOUCH_VIBRATOR);
			s.switcherName = res.getString(R.string.switcher_name_touchvibrator);
			icon = on ? R.drawable.switchers_touchvibrator_is_on : R.drawable.switchers_touchvibrator_is_off;
			break;
		// Any position not listed above, including SWITCHER_LOCKSCREEN, is treated as lock-screen
		// time. Positive seconds count as on; -1 (never) or 0 gives the off icon.
		default:
			s.status = LockScreenStatus();
			s.switcherName = res.getString(R.string.lock_screen_time);
			s.nameStatus = s.status > 0;
			s.icon = res.getDrawable(s.nameStatus ? R.drawable.switchers_lock_screen_time_on : R.drawable.switchers_lock_screen_time_off);
			return;
		}
		// Shared tail for on/off rows: status is 1 or 0, the same values SwitcherChange sends for
		// these switches.
		s.status = on ? 1 : 0;
		s.nameStatus = on;
		s.icon = res.getDrawable(icon);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed because context is the application context, not an
	 * Activity.
	 */
	private void startSettings(String action) {
		context.startActivity(new Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	private AudioManager getAudioManager() {
		return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	private TelephonyManager getTelephonyManager() {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
