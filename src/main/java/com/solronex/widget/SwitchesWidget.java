/*
 * Renders the four-toggle switches widget. Each button opens WidgetMoreSwitchesActivity with a
 * code from 1 to 5, and each icon and label colour reflects the current state from
 * SwitcherManager. onUpdate starts SwitchesWidgetService and redraws at once. The service redraws
 * on every start command, and the first time it also sets a one-shot alarm that starts it again
 * one second later. The private static isFirstTimeToCreate is shared between the provider and the
 * nested service. onDisabled stops the service when the last instance is removed.
 */
package com.solronex.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.solronex.R;
import com.solronex.WidgetMoreSwitchesActivity;
import com.solronex.data.Switchers;
import com.solronex.model.SwitcherManager;

public class SwitchesWidget extends AppWidgetProvider {
	/**
	 * Cleared by the service after its first alarm is set and never set back to true in this
	 * class, so the one-second alarm is set once per process.
	 */
	private static boolean isFirstTimeToCreate = true;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		context.startService(new Intent(context, SwitchesWidgetService.class));
		setView(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		Intent serviceIntent = new Intent(context, SwitchesWidgetService.class);
		context.stopService(serviceIntent);
		super.onDisabled(context);
	}
	 
	public static RemoteViews buildUpdate(Context context){
    	SwitcherManager switcherManager = SwitcherManager.getInstance(context);
		Resources res = context.getResources();
		RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_switches_layout);

		Intent wifiIntent = new Intent(context, WidgetMoreSwitchesActivity.class); 
		Intent gprsIntent = new Intent(context, WidgetMoreSwitchesActivity.class);
		Intent brightnessIntent = new Intent(context, WidgetMoreSwitchesActivity.class);
		Intent ringtoneIntent = new Intent(context, WidgetMoreSwitchesActivity.class);
		Intent inMoreIntent = new Intent(context, WidgetMoreSwitchesActivity.class);

		// The extra tells the activity which button was pressed: 1 wifi, 2 gprs, 3 brightness, 4
		// ringtone, 5 more.
		wifiIntent.putExtra("widget_switches", 1);
		gprsIntent.putExtra("widget_switches", 2);
		brightnessIntent.putExtra("widget_switches", 3);
		ringtoneIntent.putExtra("widget_switches", 4);
		inMoreIntent.putExtra("widget_switches", 5);
		// Request codes 1 to 5 keep the five PendingIntents distinct, since intents that differ
		// only in extras would otherwise match one shared PendingIntent. Only wifi uses
		// FLAG_UPDATE_CURRENT; each request code always carries the same extra.
		PendingIntent wifiPIntent = PendingIntent.getActivity(context, 1, wifiIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent gprsPIntent = PendingIntent.getActivity(context, 2, gprsIntent, 0);
		PendingIntent brightnessPIntent = PendingIntent.getActivity(context, 3, brightnessIntent, 0);
		PendingIntent ringtonePIntent = PendingIntent.getActivity(context, 4, ringtoneIntent, 0);
		PendingIntent inMorePIntent = PendingIntent.getActivity(context, 5, inMoreIntent, 0);
		updateViews.setOnClickPendingIntent(R.id.widget_switches_wifi_btn, wifiPIntent);
		updateViews.setOnClickPendingIntent(R.id.widget_switches_gprs_btn, gprsPIntent);
		updateViews.setOnClickPendingIntent(R.id.widget_switches_brightness_btn, brightnessPIntent);
		updateViews.setOnClickPendingIntent(R.id.widget_switches_tone_btn, ringtonePIntent);
		updateViews.setOnClickPendingIntent(R.id.widget_switches_in_more_btn, inMorePIntent);

		 //设置图片
		Bitmap wifiBitmap = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.widget_switchers_wifi_off);
		Bitmap gprsBitmap = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.widget_switchers_gprs_off);
	    Bitmap brightnessBitmap =  BitmapFactory.decodeResource(
					context.getResources(), R.drawable.widget_switchers_brightness_auto);
	    Bitmap ringtoneBitmap = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.widget_switchers_tone_silent);
	    
	    int selectColor = res.getColor(R.color.green_font);
	    int unSelectColor = res.getColor(R.color.gray_font);
	    int wifiColor = unSelectColor;
	    int gprsColor = unSelectColor;
	    int brightnessColor = unSelectColor;
	    int ringtoneColor = unSelectColor;
	    
		  if(switcherManager.WiFiStatus()) {
				wifiBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_switchers_wifi_on);
				wifiColor = selectColor;
			}
		  if(switcherManager.GPRSStatus()) {
				gprsBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_switchers_gprs_on);
				gprsColor = selectColor;
			}
		  
		  int brightness = switcherManager.BrightnessStatus();
		  switch(brightness) {					
			// Automatic brightness uses the auto image with the selected colour.
			case Switchers.BRIGHT_STATUS_AUTO_BRIGHTNESS:
				brightnessBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_switchers_brightness_auto);
				brightnessColor = selectColor;
		      	break;
		    default:
		    	// Manual levels are bucketed by threshold: up to the low value shows the normal
		    	// image, up to the mid value shows the half image in the selected colour, and
		    	// anything higher shows the full image.
		    	if(brightness<=Switchers.BRIGHT_STATUS_LOW_BRIGHTNESS_CHANGED) {
		    		brightnessBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_switches_brightness_nor);
		    		brightnessColor = unSelectColor;
		    	} else if(brightness<=Switchers.BRIGHT_STATUS_MID_BRIGHTNESS_CHANGED) {
		    		brightnessBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_switches_brightness_half);
		    		brightnessColor = selectColor;
		    	} else {
		    		brightnessBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_switches_brightness_full);
		    		brightnessColor = unSelectColor;
		    	}
		           
	    }
		  
		 // Only TONE_MODE_ON switches to the tone-on image; every other value keeps the silent
		 // image.
		 if(switcherManager.ToneModeStatus() == Switchers.TONE_MODE_ON) {
			 ringtoneBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_switchers_tone_on);
			 ringtoneColor = selectColor;
			}
		 
		 updateViews.setImageViewBitmap(R.id.widget_switches_wifi_img, wifiBitmap);
		 updateViews.setTextColor(R.id.widget_switches_wifi_tv, wifiColor);
	     updateViews.setImageViewBitmap(R.id.widget_switches_gprs_img, gprsBitmap);
	     updateViews.setTextColor(R.id.widget_switches_gprs_tv, gprsColor);
	     updateViews.setImageViewBitmap(R.id.widget_switches_brightness_img, brightnessBitmap);
	     updateViews.setTextColor(R.id.widget_switches_brightness_tv, brightnessColor);
	     updateViews.setImageViewBitmap(R.id.widget_switches_ringtone_img, ringtoneBitmap);
	     updateViews.setTextColor(R.id.widget_switches_tone_tv, ringtoneColor);
	     
	     return updateViews; 
    }
	 
	public static void setView(Context context) {
		RemoteViews updateViews = buildUpdate(context);
		ComponentName thisWidget = new ComponentName(context, SwitchesWidget.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// Updating by ComponentName applies the same views to every instance of this widget.
		manager.updateAppWidget(thisWidget, updateViews);
	}

	public static class SwitchesWidgetService extends Service {
		/**
		 * Set in onCreate; the null check in onStartCommand relies on it.
		 */
		private static Context context;

		@Override
		public void onCreate() {
			context = this;
			super.onCreate();
		}

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			int result = 0;
			// A null intent makes the service stop itself and skip the redraw.
			if (context != null && intent != null) {

				if (isFirstTimeToCreate) {
					isFirstTimeToCreate = false;
					PendingIntent pi;
					try {
						// Reuses the received intent, so the alarm starts this same service again.
						// If creating the PendingIntent throws, the method returns 0 without
						// redrawing.
						pi = PendingIntent.getService(context, 0, intent,
								PendingIntent.FLAG_UPDATE_CURRENT);
					} catch (Exception e) {
						return result;
					}
					AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
					// RTC_WAKEUP fires one second from now even if the device is asleep.
					am.set(AlarmManager.RTC_WAKEUP,
							System.currentTimeMillis() + 1000, pi);
				}
				setView(this);
			} else {
				stopSelf();
			}
			// Returns the framework's default start mode after the redraw.
			result = super.onStartCommand(intent, flags, startId);
			return result;
		}

		@Override
		public IBinder onBind(Intent intent) {
			// Started only, never bound.
			return null;
		}
	}
}
