/*
 * Keeps the battery widget refreshed. On creation it re-registers the broadcast listeners. On each
 * start while the widget is shown, it schedules an alarm that starts this service again with the
 * same intent, refreshes the views and attaches the click handlers. On destruction it cancels the
 * notifier, unregisters the listeners and starts itself again if the app is marked as started or
 * the widget is shown.
 */
package com.solronex.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.solronex.R;
import com.solronex.data.MainSharedPreferences;
import com.solronex.data.SettingProvide;
import com.solronex.model.BatteryInfo;
import com.solronex.receiver.RegBroadCasterListener;
import com.solronex.view.SDBNoticifier;
import com.solronex.widget.BatteryWidget;

public class ReceiveBroadcastService extends Service {

	private Context context;

	/** 是否开机启动  */
	public static boolean isBootComplete = false;
	
	public final static String WIDGET_CLICK_ACTION = "action.widget.clear.click";
	public static boolean isclearAnimStart = false;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		context = this.getApplicationContext();
		try {
			// Unregistering first means a repeated onCreate does not leave a second registration.
			// The failure thrown when nothing is registered is ignored.
			RegBroadCasterListener.unRegBroadcaster(this);
		} catch (Exception e) {
			
		}
		RegBroadCasterListener.regBroadcaster(this);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		try {
			SDBNoticifier.getInstance(this).cancelNotifier();
			RegBroadCasterListener.unRegBroadcaster(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (MainSharedPreferences.getInstance(this).getStartedState() || SettingProvide.getInstance(context).isBatWidgetShown()) {
			Intent intent = new Intent(this, ReceiveBroadcastService.class);
			startService(intent);
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// context is set in onCreate. Null intents are skipped, so no alarm is chained from them.
		if (context != null) {
			if (intent != null
					&& SettingProvide.getInstance(context)
							.isBatWidgetShown()) {
				// The delay is 60 s normally. It drops to 1 s on the first widget creation, since
				// that flag is cleared here, or on every pass while the battery is charging.
				long delays = 60 * 1000;
				if (BatteryWidget.isFirstTimeToCreate
						|| BatteryInfo.currentBatteryStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
					BatteryWidget.isFirstTimeToCreate = false;
					delays = 1000;
				}
				PendingIntent pending;
				try {
					// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
					// refreshes its extras from this intent. If creation throws, no alarm is set
					// and the refresh chain stops.
					pending = PendingIntent.getService(context, 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
				} catch (Exception e) {
					return START_STICKY_COMPATIBILITY;
				}
				AlarmManager alarm = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				// The alarm uses wall-clock time and wakes the device. When it fires, the service
				// starts with the same intent and re-enters this method, which makes the loop
				// repeat.
				alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
						+ delays, pending);
				
				// A true isBootComplete skips setViews once. The flag is then cleared, so later
				// passes refresh the views.
				if (!isBootComplete) {
					BatteryWidget.setViews(context);
				}
				isBootComplete = false;
				RemoteViews updateViews = buildUpdate(getApplicationContext());
				ComponentName thisWidget = new ComponentName(
						getApplicationContext(), BatteryWidget.class);
				AppWidgetManager manager = AppWidgetManager.getInstance(this);
				// A partial update merges only the click handlers into the views the widget
				// already shows.
				manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(thisWidget), updateViews);
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Both broadcasts use request code 0, but their actions differ, so they stay separate
	 * PendingIntents.
	 */
	public RemoteViews buildUpdate(Context context) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_battery);
		Intent defineIntent = new Intent("com.solronex.inmain");
		PendingIntent pendingIntent = PendingIntent
				.getBroadcast(context, 0, defineIntent, 0);
		Intent intentClick = new Intent("com.solronex.clear");
		PendingIntent clearPendingIntent = PendingIntent.getBroadcast(context, 0,
				intentClick, 0);
		views.setOnClickPendingIntent(R.id.wig_clear_btn, clearPendingIntent);
		views.setOnClickPendingIntent(R.id.wid_bat_power, pendingIntent);
		return views;
	}

}
