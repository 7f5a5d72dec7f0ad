/*
 * Dispatches many system and app broadcasts through one if-else chain on the intent action.
 * Mode-change requests switch the mode or, when no mode is given, only refresh the screens. Power
 * connect and disconnect update the charging notification, widgets and charge statistics, and a
 * static flag carries the AC-or-not result from connect to disconnect. Radio, ringer and airplane
 * changes refresh the switches widget and notification and broadcast SDB_REF_SWI. Boot either
 * clears the started state or starts MainService. A phone-state broadcast attaches a listener that
 * logs call states through the context saved in mContext.
 */
package com.solronex.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.solronex.TabActivity;
import com.solronex.TabOneView;
import com.solronex.data.MainSharedPreferences;
import com.solronex.data.OfflineModeSharedPreferences;
import com.solronex.data.SettingProvide;
import com.solronex.model.BatteryInfo;
import com.solronex.model.ModeManager;
import com.solronex.model.SwitcherManager;
import com.solronex.service.KillProcessService;
import com.solronex.service.MainService;
import com.solronex.service.ReceiveBroadcastService;
import com.solronex.utils.StatUtils;
import com.solronex.utils.StaticClasses;
import com.solronex.utils.XMUtils;
import com.solronex.view.SDBNoticifier;
import com.solronex.widget.BatteryWidget;
import com.solronex.widget.SwitchesWidget;

public class StateListener extends BroadcastReceiver {

	/**
	 * Both fields are reassigned at the start of every onReceive; the phone listener reads
	 * mContext later.
	 */
	private SettingProvide settingProvide = null;
	private Context mContext;
	/**
	 * Static so the connect result is still available when the disconnect broadcast arrives, even
	 * on another receiver instance.
	 */
	private static boolean isPluggedAc = false;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		mContext = context;
		settingProvide = SettingProvide.getInstance(context);
		if (intentAction.equals("com.solronex.action.SDB_MODE_CHANGED")) {
			// A value of 0 (also the default when the extra is missing) means no target mode, and
			// the else branch only refreshes views.
			int toMode = intent.getIntExtra("change_to_mode", 0);
			if (toMode != 0) {
				if(-1 == toMode) {
					ModeManager.setMode(context, toMode);
					if(!StaticClasses.SysUtil.isScreenLocked(context)){
						//如果此时锁屏状态，则不触发离线模式
						ModeManager.getInstance(context).setOfflineMode(false);
					}
				} else {
					ModeManager.setMode(context, toMode);
				}
				
			} else {
				// The same Intent is reused: its action is changed after the first send, producing
				// two separate broadcasts.
				Intent myIntent = new Intent();
				myIntent.setAction("com.solronex.action.SDB_REF_MAIN");
				context.sendBroadcast(myIntent);
				
				myIntent.setAction("com.solronex.action.SDB_REF_SWI");
				context.sendBroadcast(myIntent);
				SDBNoticifier.getInstance(context).refNotifier();
				if(settingProvide.isBatWidgetShown()) {
					BatteryWidget.setViews(context);
				}
				
			}
		} else if (intentAction.equals(Intent.ACTION_USER_PRESENT)) {
			SDBNoticifier.getInstance(context).refNotifier();
			if(-1 == SettingProvide.getInstance(context).getCurMode()
					&& MainSharedPreferences.getInstance(context).getStartedState() && OfflineModeSharedPreferences.getInstance(context).getUnlockState()){
				ModeManager.getInstance(context).setOfflineMode(true);
			}
			Intent newIntent = new Intent();
			newIntent.setAction("com.solronex.action.SDB_REF_MAIN");
			context.sendBroadcast(newIntent);
			newIntent.setAction("com.solronex.action.SDB_REF_SWI");
			context.sendBroadcast(newIntent);
		} else if (intentAction.equals(Intent.ACTION_POWER_CONNECTED)) {
			TabOneView.isStartBattaryAnimation(true);
			
			int currentBattary = (int)(BatteryInfo.getBatteryEnergy(context)*100);
			if(MainSharedPreferences.getInstance(context).getStartedState()){
				if(settingProvide.getIsChargingStartNotify()){
					// No charging-start notification when the battery is already full.
					if(BatteryInfo.currentBatteryStatus != BatteryManager.BATTERY_STATUS_FULL && currentBattary != 100){
						SDBNoticifier.getInstance(context).showChargingNotify(false);
					}
				}
			}
			SDBNoticifier.getInstance(context).refNotifier();
			if (settingProvide.isBatWidgetShown()) {
				BatteryWidget.setViews(context);
				// ReceiveBroadcastService is stopped only when the battery widget is shown.
				Intent intent2 = new Intent(context,ReceiveBroadcastService.class);
				context.stopService(intent2);
			}
			Intent myIntent = new Intent();
			myIntent.setAction("com.solronex.action.SDB_REF_MAIN");
			context.sendBroadcast(myIntent);
			// Reads the plug type last stored in BatteryInfo and remembers it for the disconnect
			// statistics.
			if(BatteryInfo.currentBatteryPlugged == BatteryManager.BATTERY_PLUGGED_AC) {
				//充电统计
				StatUtils.chargeEvent(context, true, true);
				isPluggedAc = true;
			}else{
				StatUtils.chargeEvent(context, true, false);
				isPluggedAc = false;
			}
			
		} else if (intentAction
				.equals(Intent.ACTION_POWER_DISCONNECTED)) {
			
			TabOneView.isStartBattaryAnimation(false);
			
			SDBNoticifier.getInstance(context).refNotifier();
			SDBNoticifier.getInstance(context).cancelNotifierChargingRemind();
			if(settingProvide.isBatWidgetShown()){
				BatteryWidget.setViews(context);
			}
			
			int currentBattary = (int)(BatteryInfo.getBatteryEnergy(context)*100);
			int lowBattary = settingProvide.getLowPower();
			// Re-arms the low-battery prompt only above the threshold, e.g. with a threshold of 20
			// a level of 20 keeps the prompt suppressed.
			if(lowBattary < currentBattary){
				settingProvide.setIsLowTipsShow(false);
			}
			
			Intent myIntent = new Intent();
			myIntent.setAction("com.solronex.action.SDB_REF_MAIN");
			context.sendBroadcast(myIntent);
			//充电统计
			if(isPluggedAc == true) {
				//插电源充电统计
				StatUtils.chargeEvent(context, false, true);
			}
			else {
				StatUtils.chargeEvent(context, false, false);
			}

		} else if (intentAction.equals("com.solronex.action.SDB_MODE_OFFLINE_DONE")) {
			
			//判断亮屏没有
			boolean isScreenOn = XMUtils.isScreenOn(context);
			// Offline mode finishing while the screen is off triggers the screen-off offline
			// handling.
			if(!isScreenOn){
				ModeManager.getInstance(context).offlineScreenOff();
			}
		}else if(intentAction.equals(Intent.ACTION_BOOT_COMPLETED)){
			settingProvide.setIsReset(false);
			// Runs only for a user who is past first use and had the app started; the power-boot
			// setting then decides between clearing the started state and starting MainService.
			if(!MainSharedPreferences.getInstance(context).getIsFirstUse() && MainSharedPreferences.getInstance(context).getStartedState()){
				ReceiveBroadcastService.isBootComplete = true;
				if(!settingProvide.getPowerBoot()){
					MainSharedPreferences.getInstance(context).setStartedState(false);
				}else{
					Intent intent1 = new Intent(context , MainService.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startService(intent1);
				}
			}
		}	
		else if (intentAction.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
			StatUtils.wifiStatusChangeEvent(context, SwitcherManager
					.getInstance(context).WiFiStatus());
			
			SwitchesWidget.setView(context);			
			SDBNoticifier.getInstance(context).refNotifier();
			Intent myIntent = new Intent();
			myIntent.setAction("com.solronex.action.SDB_REF_SWI");
			context.sendBroadcast(myIntent);
		} else if (intentAction.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			StatUtils.gprsStatusChangeEvent(context, SwitcherManager
					.getInstance(context).GPRSStatus());
			
			SwitchesWidget.setView(context);
		
			SDBNoticifier.getInstance(context).refNotifier();
			Intent myIntent = new Intent();
			myIntent.setAction("com.solronex.action.SDB_REF_SWI");
			context.sendBroadcast(myIntent);
		} else if (intentAction
				.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
			// Stores and logs Bluetooth status only when it differs from the saved value, so
			// repeated state broadcasts do not log duplicate events.
			if(!(settingProvide.getCurBluetoothStatus() == SwitcherManager
				.getInstance(context).BluetoothStatus())) {
				settingProvide.setCurBluetoothStatus(SwitcherManager
						.getInstance(context).BluetoothStatus());
				StatUtils.bluetoothStatusChangeEvent(context, SwitcherManager
					.getInstance(context).BluetoothStatus());
			
			}
			SwitchesWidget.setView(context);
			SDBNoticifier.getInstance(context).refNotifier();
			Intent myIntent = new Intent();
			myIntent.setAction("com.solronex.action.SDB_REF_SWI");
			context.sendBroadcast(myIntent);
			
		} else if (intentAction.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED) ||
				intentAction.equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
			SwitchesWidget.setView(context);
			SDBNoticifier.getInstance(context).refNotifier();
			Intent myIntent = new Intent();
			myIntent.setAction("com.solronex.action.SDB_REF_SWI");
			context.sendBroadcast(myIntent);
			
		}else if(intentAction.equals(Intent.ACTION_DATE_CHANGED) || intentAction.equals(Intent.ACTION_TIME_CHANGED)){
			//日期或时间变更时无需处理
		}else if(intentAction.equals("com.solronex.inmain")){
			Intent i = new Intent(context,TabActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}else if(intentAction.equals(Intent.ACTION_LOCALE_CHANGED)){
			if(settingProvide.isBatWidgetShown()){
				BatteryWidget.setViews(context);
				// Besides the immediate refresh, four delayed refreshes run at 3, 6, 9 and 12
				// seconds; each delay is computed from i when it is posted.
				for(int i = 0; i < 4; i++){
					// refresh again every 3 seconds, posted so the main thread isn't held
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							BatteryWidget.setViews(context);
						}
					}, 3000 * (i + 1));
				}
			}
		}
		else if(intentAction.equals("com.solronex.action.SDB_REF_WIDGET")){
			//更新widget显示
			SDBNoticifier.getInstance(context).refNotifier();
			if(settingProvide.isBatWidgetShown()){
				BatteryWidget.setViews(context);
			}
		}
		else if(intentAction.equals("com.solronex.clear")){

			// Clearing is handed to KillProcessService under the same action string.
			Intent killIntent = new Intent(context,KillProcessService.class);
			killIntent.setAction("com.solronex.clear");
			context.startService(killIntent);
			
			//stat
			StatUtils.widgetClearEvent(context);
		}
		else if(intentAction.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)){
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
			// Attaches the call-state listener each time a phone-state broadcast arrives.
			tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);  
		}
	
	}
	
	/**
	 * Reports each call state through mContext, the context from the most recent onReceive on this
	 * instance.
	 */
	PhoneStateListener listener = new PhoneStateListener() {  

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			
			StatUtils.phoneStateChangeEvent(mContext, state);
		}
    };
}
