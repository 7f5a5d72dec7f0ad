/*
 * Posts two kinds of status-bar notifications about the battery: a one-shot charging reminder
 * under id 1 and an ongoing battery-level notification under id 0. The ongoing one uses a custom
 * layout that shows the current mode and a time estimate. getInstance caches the first object it
 * builds. Its constructor fills the static icon table and NotificationManager, and points
 * SettingProvide at its preference file before refNotifier reads from it. refNotifier reads the
 * charge fraction from BatteryInfo, picks the icon for that percentage, fills the layout by plug
 * state, posts it and then messages TabTwoView.handler; when the percentage is out of range it
 * starts MainService instead.
 */
package com.solronex.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.RemoteViews;

import com.solronex.R;
import com.solronex.TabActivity;
import com.solronex.TabTwoView;
import com.solronex.TransparentActivity;
import com.solronex.data.MainSharedPreferences;
import com.solronex.data.ModeStatus;
import com.solronex.data.SettingProvide;
import com.solronex.model.BatteryInfo;
import com.solronex.service.MainService;
import com.solronex.utils.StaticClasses;
import com.solronex.utils.XMUtils;

import java.util.ArrayList;

public class SDBNoticifier {
	/**
	 * Ids passed to notify and cancel; the two differ so the ongoing notification and the charging
	 * reminder can be shown and removed independently.
	 */
	public static final int NOTIFIER_ID = 0;
	public static final int NOTIFIER_ID_CHARGING_REMIND = 1;
	int icon;
	private Context context;
	/**
	 * Icon ids indexed by whole battery percent, 101 entries from 0 to 100; the field is static,
	 * so each constructor call rebuilds it.
	 */
	private static ArrayList<Integer> iconId;
	/**
	 * Set on the first getInstance call; the context given then is the one kept.
	 */
	private static SDBNoticifier instance = null;
	private static NotificationManager notificationManager = null;
	private SettingProvide sSP = null;
	private SpannableString mSpannableString = null;
	/**
	 * Reloaded from settings on each refNotifier call; -4 to -1 select built-in mode labels, and
	 * other values are looked up by name.
	 */
	private int curMode = 1;

	public SDBNoticifier(Context context) {
		this.context = context;

		// Must come after the context is stored, because getIconId resolves drawables through it.
		this.iconId = getIconId();
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		sSP = SettingProvide.getInstance(context);
		// Selects the preference file before getCurMode and the other readers in this class use
		// sSP.
		sSP.setMyPreferences("SettingSharedPreferences");
	}

	/**
	 * Not synchronized; once an instance exists, later contexts are ignored.
	 */
	public static SDBNoticifier getInstance(Context context) {
		if (null == instance) {
			instance = new SDBNoticifier(context);
		}
		return instance;
	}

	public void showChargingNotify(boolean isFinish) {
		Intent intent = new Intent(context, TabActivity.class);
		// The current time cast to int serves as the request code, so each reminder normally gets
		// its own PendingIntent instead of updating a shared one.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				(int) System.currentTimeMillis(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification();
		notification.icon = R.drawable.icon;
		notification.tickerText = context.getResources().getString(
				R.string.notify_remind);
		// Tapping the reminder removes it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// raw sound resource referenced by its id
		notification.sound = (Uri.parse("android.resource://"
				+ context.getPackageName() + "/" + R.raw.notify_sound));
		notification.contentIntent = contentIntent;
		if(isFinish){
			Notification.Builder.recoverBuilder(context, notification).setContentTitle(context.getResources()
					.getString(R.string.notify_remind)).setContentText(context.getResources()
					.getString(R.string.battery_status_full)).setContentIntent(contentIntent).build();
		}else{
			// Both stay empty when the plug type is neither USB nor AC, so the charging text is
			// formatted with blank fields.
			String needTimeString = "";
			String finishTime = "";
			if (BatteryInfo.currentBatteryPlugged == BatteryManager.BATTERY_PLUGGED_USB) {
				// Assumes a full charge over USB takes 240 minutes and scales that by the missing
				// fraction: at a charge of 0.75, (1 - 0.75) * 240 = 60 minutes.
				int chargingMinute = (int) ((1 - BatteryInfo
						.getBatteryEnergy(context)) * 240);
				needTimeString = StaticClasses.SysUtil.minToStr(context, chargingMinute);
				finishTime = StaticClasses.SysUtil.addTime(chargingMinute);
			} else if (BatteryInfo.currentBatteryPlugged == BatteryManager.BATTERY_PLUGGED_AC) {
				// AC uses 120 minutes for a full charge, so a charge of 0.75 gives 30 minutes.
				int chargingMinute = (int) ((1 - BatteryInfo
						.getBatteryEnergy(context)) * 120);
				needTimeString = StaticClasses.SysUtil.minToStr(context, chargingMinute);
				finishTime = StaticClasses.SysUtil.addTime(chargingMinute);
			}
			String chargingInfo = context.getResources().getString(
					R.string.notify_remind_charging, needTimeString,
					finishTime);
			Notification.Builder.recoverBuilder(context, notification).setContentTitle(context.getResources()
					.getString(R.string.notify_remind)).setContentText(chargingInfo)
					.setContentIntent(contentIntent).build();
		}
		// Posted under the reminder id, so it sits beside the ongoing battery notification rather
		// than replacing it.
		notificationManager.notify(NOTIFIER_ID_CHARGING_REMIND, notification);
	}

	public void refNotifier() {

		curMode = sSP.getCurMode();
		// Does nothing, and cancels nothing, unless the service is marked started and the
		// status-bar hint setting is on.
		if (MainSharedPreferences.getInstance(context).getStartedState()
				&& SettingProvide.getInstance(context)
						.getStatusBarPowerHint()) {

			// The charge fraction is truncated to a whole percent, e.g. 0.456 becomes 45; 0 or
			// anything above 100 skips to starting MainService below.
			int power = (int) (BatteryInfo.getBatteryEnergy(context) * 100);
			if (power > 0 && power <= 100) {
				// The percent indexes iconId directly, e.g. 45 selects stat_battery_45.
				icon = iconId.get(power);
				Notification notification = new Notification(icon,
						context.getString(R.string.calculating_battery),
						System.currentTimeMillis());
				// Ongoing plus no-clear keeps the user from swiping or clearing the notification.
				notification.flags |= Notification.FLAG_ONGOING_EVENT;
				notification.flags |= Notification.FLAG_NO_CLEAR;

				Intent notificationIntent = new Intent(context,
						TabActivity.class);
				notificationIntent.putExtra("page", TabActivity.PAGE_APP);
				// Request code 0 with FLAG_UPDATE_CURRENT makes each refresh update the same
				// PendingIntent rather than create a new one.
				PendingIntent contentIntent = PendingIntent.getActivity(
						context, 0, notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				notification.contentIntent = contentIntent;

				RemoteViews contentView = new RemoteViews(
						context.getPackageName(), R.layout.notif);
				String tmpMode;
				// Negative mode values map to fixed localized names; any other value is treated as
				// a user mode id, and its stored name is shown.
				if (curMode == -4) {
					tmpMode = context.getResources().getString(
							R.string.mode_name_ordinary_notify);
				} else if (curMode == -3) {
					tmpMode = context.getResources().getString(
							R.string.mode_name_standby_notify);
				} else if (curMode == -2) {
					tmpMode = context.getResources().getString(
							R.string.mode_name_nighttime_notify);
				} else if (curMode == -1) {
					tmpMode = context.getResources().getString(
							R.string.mode_name_offnet_notify);
				} else {
					tmpMode = sSP.getModeName(curMode);
				}
				contentView.setTextViewText(R.id.mode, tmpMode);

				// A separate activity intent, told apart by its action and the fromNotification
				// extra, is bound to the one-click saving button in the layout.
				Intent clearIntent = new Intent(context,
						TransparentActivity.class);
				clearIntent.setAction("com.solronex.clear");
				clearIntent.putExtra("fromNotification", true);
				PendingIntent clearContentIntent = PendingIntent.getActivity(
						context, 0, clearIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				contentView.setOnClickPendingIntent(R.id.one_click_saving,
						clearContentIntent);

				// end is how many trailing characters of the time text stay uncolored: for a
				// 10-character text in English, characters 0 to 6 turn green and the last 3 keep
				// the default color.
				int end;
				if (("en").equals(StaticClasses.SysUtil.getLocaleLanguage())) {
					end = 3;
				} else {
					end = 2;
				}

				// Plugged in: at 100 percent the full label replaces the estimate and the time
				// field is blanked.
				if (BatteryInfo.currentBatteryPlugged == BatteryManager.BATTERY_PLUGGED_USB) {
					if (power == 100) {
						contentView.setTextViewText(
								R.id.remainder_text,
								context.getResources().getString(
										R.string.already_charge_full));
						contentView.setTextViewText(R.id.remainder_time, "");
					} else {
						contentView.setTextViewText(
								R.id.remainder_text,
								context.getResources().getString(
										R.string.charge_remainder));
						// Same 240-minute USB estimate as showChargingNotify, with a leading space
						// before the formatted minutes.
						mSpannableString = new SpannableString(
								" "
										+ StaticClasses.SysUtil
												.minToStr(
														context,
														(int) ((1 - BatteryInfo
																.getBatteryEnergy(context)) * 240)));
						mSpannableString.setSpan(
								new ForegroundColorSpan(context.getResources()
										.getColor(R.color.green_font)), 0,
								mSpannableString.length() - end,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						contentView
								.setTextViewText(R.id.remainder_time,
										mSpannableString);
					}
				} else if (BatteryInfo.currentBatteryPlugged == BatteryManager.BATTERY_PLUGGED_AC) {
					if (power == 100) {
						contentView.setTextViewText(
								R.id.remainder_text,
								context.getResources().getString(
										R.string.already_charge_full));
						contentView.setTextViewText(R.id.remainder_time, "");
					} else {
						contentView.setTextViewText(
								R.id.remainder_text,
								context.getResources().getString(
										R.string.charge_remainder));
						// Same 120-minute AC estimate as showChargingNotify.
						mSpannableString = new SpannableString(
								" "
										+ StaticClasses.SysUtil
												.minToStr(
														context,
														(int) ((1 - BatteryInfo
																.getBatteryEnergy(context)) * 120)));
						mSpannableString.setSpan(
								new ForegroundColorSpan(context.getResources()
										.getColor(R.color.green_font)), 0,
								mSpannableString.length() - end,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						contentView
								.setTextViewText(R.id.remainder_time,
										mSpannableString);
					}
				} else {
					// On battery, the estimate is the remaining use time that XMUtils.Idle
					// computes for the mode currently stored in settings, read afresh here rather
					// than taken from curMode.
					contentView.setTextViewText(
							R.id.remainder_text,
							context.getResources()
									.getString(R.string.remainder));
					mSpannableString = new SpannableString(
							" "
									+ StaticClasses.SysUtil
											.minToStr(
													context,
													(int) XMUtils
															.Idle(context,
																	ModeStatus
																			.getMode(
																					context,
																					SettingProvide
																							.getInstance(
																									context)
																							.getCurMode()))));
					mSpannableString.setSpan(
							new ForegroundColorSpan(context.getResources()
									.getColor(R.color.green_font)), 0,
							mSpannableString.length() - end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					contentView.setTextViewText(R.id.remainder_time,
							mSpannableString);
				}
				notification.contentView = contentView;
				// Uses the same id on each call, so each refresh replaces the previous battery
				// notification.
				notificationManager.notify(NOTIFIER_ID, notification);
				// Sends a message with what 0 to TabTwoView's static handler; that field is
				// dereferenced here, so it must be set before refNotifier posts.
				Message msg2 = Message.obtain(TabTwoView.handler, 0, null);
				TabTwoView.handler.sendMessage(msg2);
			} else {
				// No notification is posted for an out-of-range percent; the main service is
				// started instead.
				Intent intent = new Intent(this.context, MainService.class);
				context.startService(intent);
			}
		}

	}

	/**
	 * Removes only the ongoing battery notification; the charging reminder stays.
	 */
	public void cancelNotifier() {
		notificationManager.cancel(NOTIFIER_ID);
	}

	public void cancelNotifierChargingRemind() {
		notificationManager.cancel(NOTIFIER_ID_CHARGING_REMIND);
	}

	/**
	 * Builds the table so that entry i is the stat_battery_i drawable, for i from 0 to 100.
	 */
	private ArrayList<Integer> getIconId() {
		ArrayList<Integer> myIconId = new ArrayList<Integer>();
		myIconId.add(R.drawable.stat_battery_0);
		myIconId.add(R.drawable.stat_battery_1);
		myIconId.add(R.drawable.stat_battery_2);
		myIconId.add(R.drawable.stat_battery_3);
		myIconId.add(R.drawable.stat_battery_4);
		myIconId.add(R.drawable.stat_battery_5);
		myIconId.add(R.drawable.stat_battery_6);
		myIconId.add(R.drawable.stat_battery_7);
		myIconId.add(R.drawable.stat_battery_8);
		myIconId.add(R.drawable.stat_battery_9);
		myIconId.add(R.drawable.stat_battery_10);
		// collect the remaining battery icons by their names
		for (int i = 11; i < 100; i++) {
			// Looked up by name; getIdentifier yields 0 when no drawable has that name, and that 0
			// would then be used as the icon.
			myIconId.add(context.getResources().getIdentifier("stat_battery_" + i,
					"drawable", context.getPackageName()));
		}
		// Added last so it lands at index 100.
		myIconId.add(R.drawable.stat_battery_100);
		return myIconId;
	}
}
