/*
 * Keeps the app's background work alive. On creation it marks the app as started, reports that
 * once through StatUtils, re-arms the timing switch if it is enabled and starts
 * ReceiveBroadcastService. On destruction it stops that service. It turns the timing switch off
 * only when the started flag is false, and it starts itself again while the started flag is true.
 */
package com.solronex.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.solronex.data.MainSharedPreferences;
import com.solronex.data.SettingProvide;
import com.solronex.model.TimingSwitchManager;
import com.solronex.utils.StatUtils;

public class MainService extends Service {
	private static Context context;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		context = this;
		// The start-up work runs before super.onCreate.
		runMyService(context);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		stopMyService(context);
		// Reads the flag after stopMyService, so the service restarts itself whenever the started
		// state is still true.
		if (MainSharedPreferences.getInstance(context).getStartedState()) {
			Intent intent = new Intent(context, MainService.class);
			startService(intent);
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	private void runMyService(Context context) {
		// The started flag is set, and reported through StatUtils, only on the first run where it
		// is false.
		if (!MainSharedPreferences.getInstance(context).getStartedState()) {
			MainSharedPreferences.getInstance(context).setStartedState(true);
			StatUtils.changeStartedState(context,true);
		}
		
		// 针对计划开关
		if (SettingProvide.getInstance(context).getTimingSwitchState()) {
			TimingSwitchManager.getInstance(context).timingSwitch(true);
		}
		
		Intent intent2 = new Intent(context,ReceiveBroadcastService.class);
		startService(intent2);
	}
	
	private void stopMyService(Context context) {
		try {
			Intent intent2 = new Intent(this,ReceiveBroadcastService.class);
			stopService(intent2);
			// The timing switch is cleared only when it is on and the app is no longer marked as
			// started.
			if (SettingProvide.getInstance(context).getTimingSwitchState()
					&& !MainSharedPreferences.getInstance(context).getStartedState()) {
				SettingProvide.getInstance(context).setTimingSwitchState(false);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
