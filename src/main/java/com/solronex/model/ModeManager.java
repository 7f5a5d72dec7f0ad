/*
 * Switches the device between saved modes and runs the offline-mode cycle that follows the screen
 * going on and off. setMode broadcasts the new mode, stores it as current and applies its
 * ModeStatus switches through SwitcherManager on modeHandler. setOfflineMode is driven by screen
 * events: on screen-off it saves the current radio states and sets a wake-up alarm, and on
 * screen-on it cancels that alarm and turns the saved radios back on. The two static call flags
 * are shared by all callers, so that one screen change during a call is skipped.
 */
package com.solronex.model;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.solronex.TabTwoView;
import com.solronex.data.ModeSetProvide;
import com.solronex.data.ModeStatus;
import com.solronex.data.OfflineModeSharedPreferences;
import com.solronex.data.SettingProvide;
import com.solronex.receiver.StateListener;

/**
 * 
 * 模式管理
 * 
 */
public class ModeManager {

	/**
	 * Built with no Looper argument, so it posts to the Looper of the thread that first loads this
	 * class, and both setMode variants run their work on that thread.
	 */
	public static Handler modeHandler = new Handler();
	/** 判断屏幕点亮时，是否有电话 **/
	static public boolean isScreenOnTelephone = false;
	/** 判断屏幕关闭时，是否有电话，如果有，则不执行以下操作 **/
	static public boolean isScreenOffTelephone = false;

	private static ModeManager _instance = null;

    private Context context;
    private ModeSetProvide modeSetProvide;

	/**
	 * Lazily creates one shared instance; the context passed on the first call is kept and later
	 * contexts are ignored.
	 */
	public static ModeManager getInstance(Context context) {
		if (_instance == null) {
			_instance = new ModeManager(context);
		}
		return _instance;
	}

	public ModeManager(Context context) {
        this.context = context;
		this.modeSetProvide = new ModeSetProvide(context);
	}
	
	/**
	 * 一键切换，选择模式
	 * @param mode
	 */
	public static void setMode(final Activity act, final int mode) {
		// Java picks this overload whenever the argument's static type is Activity. It runs on the
		// next pass of modeHandler with zero delay, applies the same switches as the Context
		// version (though in a different order and with setBrightness), and then asks TabTwoView
		// to refresh.
		modeHandler.postDelayed(new Runnable() {
			public void run() {
				// 发送广播
				Intent intent = new Intent("com.solronex.action.SDB_MODE_CHANGED");
				intent.putExtra("CurrentMode", mode);
				act.sendBroadcast(intent);
				SettingProvide.getInstance(act).setCurMode(mode);// 设置当前模式
				ModeStatus modeStatus = ModeStatus.getMode(act, mode);

				// 控制开关
				SwitcherManager sm = SwitcherManager.getInstance(act);
				sm.AirPlaneModeChange(modeStatus.fly);	
				sm.BluetoothChange(modeStatus.bluetooth);
				sm.SyncChange(modeStatus.sync);
				sm.GPSChangeNoOpt(modeStatus.gps);
			
				// For mode -1 only airplane, Bluetooth, sync and GPS are applied; brightness,
				// screen timeout, mobile data, Wi-Fi and touch vibration are left as they are.
				if (-1 != mode) {
					sm.setBrightness(act, modeStatus.brightness);
					sm.LockScreenChange(modeStatus.standTime);
					sm.GPRSChange(modeStatus.gprs);
					sm.WiFiChange(modeStatus.wifi);
					sm.TouchVibratorChange(modeStatus.touch);
				}
				// Message.obtain reuses a pooled Message aimed at TabTwoView.handler, so the view
				// refreshes after every switch has been set.
				Message msg2 = Message.obtain(TabTwoView.handler, TabTwoView.REFRESHVIEW, null);
				TabTwoView.handler.sendMessage(msg2);
			}
		}, 0);
	}

	/**
	 * 一键切换，延时1秒后选择模式
	 * @param mode
	 */
	public static void setMode(final Context act, final int mode) {
		// Same steps as the Activity overload, but the runnable is delayed by 1000 ms, brightness
		// goes through setMyBrightness, and no view refresh is sent.
		modeHandler.postDelayed(new Runnable() {
			public void run() {
				// 发送广播
				Intent intent = new Intent("com.solronex.action.SDB_MODE_CHANGED");
				intent.putExtra("CurrentMode", mode);
				act.sendBroadcast(intent);
				SettingProvide.getInstance(act).setCurMode(mode);// 设置当前模式
				ModeStatus modeStatus = ModeStatus.getMode(act, mode);

				// 控制开关
				SwitcherManager sm = SwitcherManager.getInstance(act);
				sm.AirPlaneModeChange(modeStatus.fly);
				sm.GPSChangeNoOpt(modeStatus.gps);
				sm.SyncChange(modeStatus.sync);
				sm.BluetoothChange(modeStatus.bluetooth);
				
				if (-1 != mode) {
					sm.setMyBrightness(act, modeStatus.brightness);
					sm.LockScreenChange(modeStatus.standTime);
					sm.GPRSChange(modeStatus.gprs);
					sm.WiFiChange(modeStatus.wifi);
					sm.TouchVibratorChange(modeStatus.touch);
				}
			}
		}, 1000);
	}

	 /**
     * 处理离线模式状态值
     * @param  isScreenOn  true:屏幕亮   false:屏幕灭
     */
	public void setOfflineMode(boolean isScreenOn) {
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if (isScreenOn) {
			// A ringing or active call during screen-on only sets the flag, so the screen-off that
			// follows the call returns early instead of starting the offline timer.
			if (tm.getCallState() == TelephonyManager.CALL_STATE_RINGING || tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
				// 屏幕点亮时有电话，设置标志位
				isScreenOnTelephone = true;
				return;
			}else {
				//屏幕关闭时，如果有电话，则不执行以下操作
				if (isScreenOffTelephone) {
					// The flag is cleared as it is used, so it suppresses only one screen-on.
					isScreenOffTelephone = false;
					return;
				} else {
					try {
						// 系统当前时间
						OfflineModeSharedPreferences.getInstance(context).setScreenOnTime(System.currentTimeMillis());
						// 取消已设定的离线闹钟
						clearHandlers();
						offlineScreenOn();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			
			// Unlike the screen-on branch, only an active (off-hook) call is checked here, not
			// ringing.
			if (tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
				isScreenOffTelephone = true;
				return;
			} else {
				if (isScreenOnTelephone) {
					// Consumes the flag set on screen-on during a call, so the offline timer is
					// not armed for the screen-off that ends that call.
					isScreenOnTelephone = false;
					return;
				} else {
					try {
						// 系统当前时间
						OfflineModeSharedPreferences.getInstance(context).setScreenOffTime(System.currentTimeMillis());
						// 取消已设定的离线闹钟
						clearHandlers();

						// Stored offline delay in minutes. For example, a stored 30 gives 30 * 60
						// * 1000 = 1,800,000 ms until the alarm; a running whitelisted app raises
						// it to 60 minutes, that is 3,600,000 ms.
						int offTime = OfflineModeSharedPreferences.getInstance(context).getOfflineTime();
						if (AppUtilManager.getInstance(context).isPardonAppRunning()) {
							// 如果有白名单应用在运行，改为60分钟
							offTime = 60;
						}
						AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
						// The radio states are saved before the alarm is set, so that
						// offlineScreenOn can turn back on whatever was on before.
						saveOfflineStatus(context);
						Intent intentOffline = new Intent(context, StateListener.class);
						intentOffline.setAction("com.solronex.action.SDB_MODE_OFFLINE_DONE");
						// Request code 5, this action and the StateListener component must match
						// clearHandlers exactly, or the cancel there will not find this alarm.
						PendingIntent pendingIntent = PendingIntent
								.getBroadcast(context, 5, intentOffline, 0);
						am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
								+ offTime * 60 * 1000, pendingIntent);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			

		}
	}
	
	private void clearHandlers(){
		
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		try {
			Intent intentOffline = new Intent(context, StateListener.class);
			// 必须与设定闹钟时的action一致，否则无法匹配取消
			intentOffline.setAction("com.solronex.action.SDB_MODE_OFFLINE_DONE");
			// Along with the action, the request code 5 and target class must match those in
			// setOfflineMode, or am.cancel finds no pending alarm.
			PendingIntent pendingIntent = PendingIntent
					.getBroadcast(context, 5, intentOffline, 0);
			am.cancel(pendingIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		

	}
	
	public void saveOfflineStatus(Context context) {
		// Both setup calls run before any save, and they point modeSetProvide at the "OfflineMode"
		// store that offlineScreenOn and offlineScreenOff later read.
		modeSetProvide.setMyPreferences("OfflineMode");
		modeSetProvide.setMyEditor();

		// 将离线状态以前的状态值保存到本地
		modeSetProvide.saveOldWifi(SwitcherManager.getInstance(context).WiFiStatus());
		modeSetProvide.saveOldGprs(SwitcherManager.getInstance(context).GPRSStatus());
		modeSetProvide.saveOldGps(SwitcherManager.getInstance(context).GPSStatus());
        modeSetProvide.saveOldBlue(SwitcherManager.getInstance(context).BluetoothStatus());
        modeSetProvide.saveOldSync(SwitcherManager.getInstance(context).SyncStatus());

		modeSetProvide.saveOfflineDoneStatus(true);

	}

	public void offlineScreenOn() {
		modeSetProvide.setMyPreferences("OfflineMode");
		// Nothing is restored while airplane mode is on, and the offline-done flag then stays
		// true. Mobile data is touched only above API level 8.
		if (!SwitcherManager.getInstance(context).AirPlaneModeStatus()) {
			if (modeSetProvide.getOldWifi())
				SwitcherManager.getInstance(context).WiFiChange(true);
			if (modeSetProvide.getOldGprs() && Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
				SwitcherManager.getInstance(context).GPRSChange(true);
			modeSetProvide.saveOfflineDoneStatus(false);
		}
	}

	/**
	 * Turns off only the radios that were recorded as on before offline mode; unlike
	 * offlineScreenOn it leaves the offline-done flag unchanged.
	 */
	public void offlineScreenOff() {
		modeSetProvide.setMyPreferences("OfflineMode");
		if (!SwitcherManager.getInstance(context).AirPlaneModeStatus()) {
			if (modeSetProvide.getOldWifi())
				SwitcherManager.getInstance(context).WiFiChange(false);
			if (modeSetProvide.getOldGprs() && Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
				SwitcherManager.getInstance(context).GPRSChange(false);
		}
	}
}
