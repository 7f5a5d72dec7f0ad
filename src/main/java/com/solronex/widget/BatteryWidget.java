/*
 * Draws the battery home-screen widget: a fill bar scaled to the charge level, a percentage, a
 * status line, a time estimate and a memory-dependent clear-button image. onUpdate starts
 * ReceiveBroadcastService, waits one second, then calls setViews. setViews can also be called
 * statically from elsewhere and reads the shared BatteryInfo status fields. onEnabled and
 * onDisabled record in SettingProvide whether a widget instance exists. onDeleted stops the
 * service. The static addBattary carries a charging animation step from one refresh to the next.
 */
package com.solronex.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.BatteryManager;
import android.os.Handler;
import android.widget.RemoteViews;

import com.solronex.R;
import com.solronex.data.BatteryUseSharedPreferences;
import com.solronex.data.ModeStatus;
import com.solronex.data.SettingProvide;
import com.solronex.model.BatteryInfo;
import com.solronex.service.KillProcessService;
import com.solronex.service.ReceiveBroadcastService;
import com.solronex.models.MemoryInfo;
import com.solronex.utils.StaticClasses;
import com.solronex.utils.XMUtils;
import com.solronex.view.SDBNoticifier;

public class BatteryWidget extends AppWidgetProvider {
	public static Handler handler;
	/**
	 * Neither field is read anywhere in this file.
	 */
	public final static int REFRESHVIEW = 0;
	/**
	 * Extra fraction added to the drawn level while charging, so repeated refreshes show the bar
	 * stepping towards full.
	 */
	private static float addBattary = 0f;
	/**
	 * Reset when an instance is deleted; nothing in this file reads it.
	 */
	public static boolean isFirstTimeToCreate = true;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		Intent intent = new Intent(context, ReceiveBroadcastService.class);
		context.startService(intent);
		try {
			// Gives the just-started service a second before the first draw; an interrupt only
			// skips the rest of the wait.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		setViews(context);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		SettingProvide.getInstance(context).setBatWidgetShown(true);
	}

	@Override
	public void onDisabled(Context context) {
		SettingProvide.getInstance(context).setBatWidgetShown(false);
		super.onDisabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		isFirstTimeToCreate = true;
		Intent serviceIntent = new Intent(context, ReceiveBroadcastService.class);
		context.stopService(serviceIntent);
		super.onDeleted(context, appWidgetIds);
	}

	public static void setViews(Context context) {
		// Skips the whole redraw, including the notifier refresh, while the clear thread runs.
		if (KillProcessService.isClearThreadRunning) {
			return;
		}
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_battery_power_bg);
		int density = SettingProvide.getInstance(context).getDensity();
		// If the background image fails to decode, nothing is updated at all.
		if (null != bmp) {
			int scaleWidth;
			// Full bar width in pixels per screen density; any density other than 240 or 160 uses
			// 37. For example, at density 160 with energy 0.5, the discharging bar is
			// (int)(48*0.5) = 24 pixels wide.
			switch (density) {
				case 240:{
					scaleWidth = 74;
					break;
				}
				case 160:{
					scaleWidth = 48;
					break;
				}
				case 120:{
					scaleWidth = 37;
					break;
				}
				default:{
					scaleWidth = 37;
					break;
				}
			}
			Bitmap mBitmap = null;
			if (BatteryInfo.currentBatteryStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
				if (BatteryInfo.getBatteryEnergy(context) == 1.0F) {
					mBitmap = StaticClasses.BitPicUtil.zoomBitmap(bmp, (int) (scaleWidth * BatteryInfo.getBatteryEnergy(context)), bmp.getHeight());
				} else {
					// while charging, step the drawn level up towards full on each refresh
					mBitmap = StaticClasses.BitPicUtil.zoomBitmap(bmp, (int) (scaleWidth * (BatteryInfo
							.getBatteryEnergy(context) + addBattary - 0.02F)), bmp
							.getHeight());
					// Once the drawn level reaches full, the offset drops to 0 so the animation
					// restarts from the real level; otherwise it grows by 0.1 and is capped so
					// level plus offset never passes 1.0.
					if ((addBattary + BatteryInfo.getBatteryEnergy(context)) == 1.0F) {
						addBattary = 0f;
					} else {
						addBattary = (float) (addBattary + 0.1);
						if ((addBattary + BatteryInfo.getBatteryEnergy(context)) >= 1.0F) {
							addBattary = 1.0F - BatteryInfo.getBatteryEnergy(context);
						}
					}
				}
			} else {
				// At or below 20% while not charging, the red background replaces the normal one
				// before scaling.
				if (BatteryInfo.getBatteryEnergy(context) <= 0.2D) {
					bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_battery_power_bg_red);
				}
				mBitmap = StaticClasses.BitPicUtil.zoomBitmap(bmp, (int) (scaleWidth * BatteryInfo
						.getBatteryEnergy(context)), bmp.getHeight());
			}

			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_battery);
			String status = context.getResources().getString(R.string.wid_battery_status_discharging);
			// The default text is the idle estimate for the current mode, and that same minute
			// count is saved for the widget.
			String time = StaticClasses.SysUtil.minToTime((int) XMUtils.Idle(context, ModeStatus.getMode(context, SettingProvide.getInstance(context).getCurMode())));
			BatteryUseSharedPreferences.getInstance(context).setLeftTimeInWidget((int) XMUtils.Idle(context, ModeStatus.getMode(context, SettingProvide.getInstance(context).getCurMode())));
			// FULL status, or CHARGING at exactly 1.0, shows the charging label with the full text
			// instead of a time.
			if (BatteryInfo.currentBatteryStatus == BatteryManager.BATTERY_STATUS_FULL ||
					(BatteryInfo.currentBatteryStatus == BatteryManager.BATTERY_STATUS_CHARGING && BatteryInfo.getBatteryEnergy(context) == 1.0f)) {
				status = context.getResources().getString(R.string.wid_battery_status_charging);
				time = context.getResources().getString(R.string.wid_battery_status_full);
			} else if (BatteryInfo.currentBatteryStatus == BatteryManager.BATTERY_STATUS_CHARGING
					&& BatteryInfo.getBatteryEnergy(context) != 1.0f) {
				status = context.getResources().getString(R.string.wid_battery_status_charging);
				// Charge time is the remaining fraction times 120 minutes on AC and 240 otherwise.
				// For example, at energy 0.75 that is 30 minutes on AC and 60 on any other plug
				// type.
				if (BatteryInfo.currentBatteryPlugged == BatteryManager.BATTERY_PLUGGED_AC) {
					time = StaticClasses.SysUtil.minToTime((int) ((1.0f - BatteryInfo.getBatteryEnergy(context)) * 120f));
				} else {
					time = StaticClasses.SysUtil.minToTime((int) ((1.0f - BatteryInfo.getBatteryEnergy(context)) * 240f));
				}
			}
			// Checked after the charging branches, so NOT_CHARGING always ends with the
			// discharging label and a freshly saved idle estimate.
			if (BatteryInfo.currentBatteryStatus == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
				status = context.getResources().getString(R.string.wid_battery_status_discharging);
				time = StaticClasses.SysUtil.minToTime((int) XMUtils.Idle(context, ModeStatus.getMode(context, SettingProvide.getInstance(context).getCurMode())));
				BatteryUseSharedPreferences.getInstance(context).setLeftTimeInWidget((int) XMUtils.Idle(context, ModeStatus.getMode(context, SettingProvide.getInstance(context).getCurMode())));
			}
			views.setImageViewBitmap(R.id.wid_bat_power_iv, mBitmap);
			views.setTextViewText(R.id.wid_bat_power_num_tv, (int) (BatteryInfo.getBatteryEnergy(context) * 100F) + "%");
			views.setTextViewText(R.id.wid_bat_info_status, status);
			views.setTextViewText(R.id.wid_bat_info_time, time);

			// Outside Chinese locales, the status and time texts are blanked while full or
			// charging.
			if ((BatteryInfo.currentBatteryStatus == BatteryManager.BATTERY_STATUS_FULL || BatteryInfo.currentBatteryStatus == BatteryManager.BATTERY_STATUS_CHARGING) &&
					!XMUtils.isChinese()) {
				views.setTextViewText(R.id.wid_bat_info_status, "");
				views.setTextViewText(R.id.wid_bat_info_time, "");
			}

			ComponentName thisWidget = new ComponentName(context, BatteryWidget.class);
			try {
				//更新
				manager.updateAppWidget(thisWidget, views);
				double memoryRate = MemoryInfo.getMemoryRate(context);
				// Picks a clear-button image index from the memory rate. For example, a rate of
				// 0.45 gives (int)(9.0) + 1 = 10, which resolves to drawable widget_clear10.
				int currentHeight = (int) (10 * memoryRate * 2) + 1;
				setClearButtonHeight(context, currentHeight);
			} catch (Exception e) {
				e.printStackTrace();
			}
			SDBNoticifier.getInstance(context).refNotifier();
		}
	}

	public static void setClearButtonHeight(Context context, int height) {

		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), getWidgetClearBgId(context, height));

		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_battery);

		views.setImageViewBitmap(R.id.wig_clear_btn, bmp);

		ComponentName thisWidget = new ComponentName(context, BatteryWidget.class);
		// A partial update changes only the button image and keeps the views already set by
		// setViews.
		manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(thisWidget), views);
	}

	private static int getWidgetClearBgId(Context context, int height) {
		// Looked up by name in the com.solronex package. getIdentifier returns 0 when no drawable
		// has that name.
		return context.getResources().getIdentifier("widget_clear" + height,
				"drawable", "com.solronex");
	}
}
