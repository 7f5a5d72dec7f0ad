/*
 * Reacts to battery-changed, screen-off and screen-on broadcasts through one shared receiver
 * instance that is registered and unregistered at runtime. On each battery change it records the
 * level, may switch power mode or open a confirmation dialog when the level reaches the low
 * threshold on battery power, refreshes the notification, widget and main screen, logs statistics
 * and raises a charge-complete notification once per full charge. Screen-off stores the current
 * level as a baseline. Screen-on compares against that baseline to estimate standby drain. The
 * static screenOff flag links a screen-off to the next battery change, which stamps the screen-off
 * time.
 */
package com.solronex.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.widget.Toast;

import com.solronex.DialogActivity;
import com.solronex.R;
import com.solronex.data.MainSharedPreferences;
import com.solronex.data.ModeSetProvide;
import com.solronex.data.ModeStatus;
import com.solronex.data.OfflineModeSharedPreferences;
import com.solronex.data.SettingProvide;
import com.solronex.model.AppUtilManager;
import com.solronex.model.BatteryInfo;
import com.solronex.model.ModeManager;
import com.solronex.model.SwitcherManager;
import com.solronex.models.MemoryInfo;
import com.solronex.utils.StatUtils;
import com.solronex.utils.XMUtils;
import com.solronex.view.SDBNoticifier;
import com.solronex.view.ShowToast;
import com.solronex.widget.BatteryWidget;

public class RegBroadCasterListener extends BroadcastReceiver{
	/**
	 * Single shared instance, so unRegBroadcaster unregisters the same object that regBroadcaster
	 * registered.
	 */
	private static RegBroadCasterListener _instance = null;
	public int currentBattary = 0;
	public static int lastBattary = 0;
	public static boolean screenOff = false;
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static RegBroadCasterListener getInstance(){
		if(_instance == null){
			_instance = new RegBroadCasterListener();
		}
		return _instance;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		Intent newIntent = new Intent();
		if(intentAction.equals(Intent.ACTION_BATTERY_CHANGED)){
			BatteryInfo.setBatteryInfo(intent , context , false);
			// The energy fraction is scaled and truncated to a whole percent, e.g. 0.257 becomes
			// 25.7 and then 25.
			currentBattary = (int)(BatteryInfo.getBatteryEnergy(context) * 100);
			SettingProvide settingProvide = SettingProvide.getInstance(context);
			if(settingProvide.getLowPowerState() && !settingProvide.getIsLowTipsShow()){
				int lowPower = settingProvide.getLowPower();
				// Fires at exactly the threshold, or when one broadcast skips past it: with
				// lowPower 20, lastBattary 21 and currentBattary 19 the second test is true. While
				// lastBattary is still 0, only the equality test can match.
				if(currentBattary == lowPower || (lastBattary > lowPower && currentBattary < lowPower)){
					// Only USB and AC are excluded, so any other plug type still counts as running
					// on battery here.
					if(BatteryInfo.currentBatteryPlugged != BatteryManager.BATTERY_PLUGGED_USB && BatteryInfo.currentBatteryPlugged != BatteryManager.BATTERY_PLUGGED_AC){
						if(settingProvide.getLowPowerAuto()){
							ModeManager.setMode(context, settingProvide.getLowPowerMode());
						}else{
							String info = context.getResources().getString(R.string.set_low_bat_sure_toswitch , lowPower + "%");
							Intent intent1 = new Intent(context , DialogActivity.class);
							intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent1.putExtra("title", context.getString(R.string.prompt));
							intent1.putExtra("content", info);
							intent1.putExtra("doWhat", 0);
							context.startActivity(intent1);
							// Marks the prompt as shown so the dialog is not reopened. The
							// automatic branch never sets this flag, so it can switch mode again
							// on a later match.
							settingProvide.setIsLowTipsShow(true);
						}
					}
				}
				
			}
			// Must run after the threshold check so that the crossing test compares against the
			// previous reading.
			lastBattary = currentBattary;
			
			SDBNoticifier.getInstance(context).refNotifier();
			if(SettingProvide.getInstance(context).isBatWidgetShown()){
				BatteryWidget.setViews(context);
			}
			//发通知更新主界面
			newIntent.setAction("com.solronex.action.SDB_REF_MAIN");
			context.sendBroadcast(newIntent);
			
			// Only the first battery broadcast after a screen-off stamps the time and level;
			// screen-on later reads these values back.
			if(screenOff){
				settingProvide.setScreenOffTime(System.currentTimeMillis());
				settingProvide.setCurBattary((int)(BatteryInfo.getBatteryEnergy(context) * 100));
				screenOff = false;
			}
			
			StatUtils.runningAppAndServiceInfo(context, currentBattary, AppUtilManager.getInstance(context).getAppList(), AppUtilManager.getInstance(context).getServiceList());
			String diffTasks = XMUtils.getDiffTask(context);
			// A null or empty result means no task difference, so nothing is logged.
			if(diffTasks != null && !diffTasks.equals("")){
				StatUtils.switchAppList(context, diffTasks);
			}
			
			//充电提醒
			if(settingProvide.getIsChargingFinishNotify()){ 
				if(BatteryInfo.currentBatteryStatus == BatteryManager.BATTERY_STATUS_FULL && currentBattary == 100 && !settingProvide.getIsNotifyBattaryFull() && XMUtils.isNotifyTime(context)){
					SDBNoticifier.getInstance(context).showChargingNotify(true);
					settingProvide.setIsNotifyBattaryFull(true);
				}
			}
			if(currentBattary < 100){
				settingProvide.setIsNotifyBattaryFull(false);
			}
		}
		if(intentAction.equals(Intent.ACTION_SCREEN_OFF)){
			// Enables offline mode on screen-off only when the current mode is -1, the app has
			// been started and offline work is not yet done.
			if(MainSharedPreferences.getInstance(context).getStartedState() && -1 == SettingProvide.getInstance(context).getCurMode() && !ModeSetProvide.getInstance(context).isOfflineDone()){
				ModeManager.getInstance(context).setOfflineMode(false);
			}
			
			//是否开启清理后台
            if(SettingProvide.getInstance(context).getScreenClearState()){
				ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
				int killNum = AppUtilManager.getInstance(context).killRunningProcess(context, am);
				// The toast appears only when five or more processes were killed.
				if(killNum >= 5){
					String info = context.getResources().getString(R.string.screen_clear_tips2,killNum);
					new ShowToast(context, info, Toast.LENGTH_SHORT).show();
				}
			}
			
			// Arms the next battery-changed broadcast to record the screen-off time.
			screenOff = true;
			
			int curBattary = (int)(BatteryInfo.getBatteryEnergy(context) * 100);
			// Baseline level that screen-on subtracts from to measure drain.
			SettingProvide.getInstance(context).setCurBattary(curBattary);
			StatUtils.screenOnOffBrightnessEvent(context, false, 0);
			
		}else if(intentAction.equals(Intent.ACTION_SCREEN_ON)){
			// The screen-on path acts only when the unlock-state preference is off; StateListener
			// handles the case where it is on, at user unlock.
			if(-1 == SettingProvide.getInstance(context).getCurMode() && MainSharedPreferences.getInstance(context).getStartedState() && !OfflineModeSharedPreferences.getInstance(context).getUnlockState()){
				ModeManager.getInstance(context).setOfflineMode(true);
			}
			newIntent.setAction("com.solronex.action.SDB_REF_MAIN");
			context.sendBroadcast(newIntent);
			newIntent.setAction("com.solronex.action.SDB_REF_SWI");
			context.sendBroadcast(newIntent);	
			
			//统计
			int curBattary = (int)(BatteryInfo.getBatteryEnergy(context) * 100);
			// Percent drained while the screen was off, e.g. a stored 25 and a current 23 give 2.
			int battaryInterval = SettingProvide.getInstance(context).getCurBattary() - curBattary;
			
			// Minutes between the last battery change and the stamped screen-off time, e.g.
			// 1,800,000 ms gives 30.
			int timeInterval = (int) ((SettingProvide.getInstance(context).getLastBattaryChangeTime() - SettingProvide.getInstance(context).getScreenOffTime()) / 1000 / 60);

			ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			boolean isMusicAppRunning = AppUtilManager.getInstance(context).isMusicAppRunning(context, am);
			
			
			SwitcherManager switcherManager = SwitcherManager.getInstance(context);
			// Counts only quiet standby: memory use below 70%, a drop of 1 to 3 percent, a
			// positive interval, no music playing and airplane, Bluetooth, sync, GPS and Wi-Fi all
			// off.
			if(MemoryInfo.getMemoryRate(context) < 0.7 && battaryInterval <= 3 && battaryInterval >= 1 && timeInterval > 0
					&& !isMusicAppRunning
					&& !switcherManager.AirPlaneModeStatus() && !switcherManager.BluetoothStatus() && !switcherManager.SyncStatus() 
							&& !switcherManager.GPSStatus() && !switcherManager.WiFiStatus() )
			{
				//估算待机时间
				int estimateStandbyTime = (int)XMUtils.getUseTimeStandby(context, ModeStatus.getMode(context, SettingProvide.getInstance(context).getCurMode()), 0.01f);
				// Minutes per percent by integer division, e.g. 30 / 2 = 15.
				int realStandbyTime = timeInterval / battaryInterval ;
				
				float coeff =  (float)estimateStandbyTime / realStandbyTime;
				
				StatUtils.standbyTimeEvent(context, realStandbyTime);
				StatUtils.standbytimeDetailEvent(context, 
						realStandbyTime, 
						curBattary,
						SettingProvide.getInstance(context).getCurBattary(),
						XMUtils.getCapacity(context));
			}
			
				// Resets the baseline to the current level whether or not the sample was counted.
				SettingProvide.getInstance(context).setCurBattary(curBattary);
			StatUtils.screenOnOffBrightnessEvent(context, true, SwitcherManager.getInstance(context).BrightnessStatus());
		}
		
	}
	public static void regBroadcaster(Context context)
	{
		IntentFilter intentFilter = new IntentFilter();
		// Priority 1000 places this receiver ahead of lower-priority receivers for ordered
		// broadcasts.
		intentFilter.setPriority(1000);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		// Screen on and off are delivered only to receivers registered at runtime, which is why
		// this receiver is registered from code.
		context.registerReceiver(RegBroadCasterListener.getInstance(),intentFilter);
	}
	public static void unRegBroadcaster(Context context)
	{
		context.unregisterReceiver(RegBroadCasterListener.getInstance());
	}

}
