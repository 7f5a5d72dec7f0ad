/*
 * Long-running started service that carries out the app's background work. Static helpers build an
 * explicit intent with one action and call startService. onStartCommand then dispatches on that
 * action to refresh the notification, run timing-strategy transitions, clear processes, schedule
 * or toggle Wi-Fi, lower brightness and lock time, or show the low-battery dialog. onCreate
 * registers the battery and screen receivers at runtime and onDestroy unregisters them, so those
 * receivers work only while the service exists.
 */
package com.solronex.services;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.Toast;

import android.util.Log;

import com.brarofen.system_setting.SystemSetting;
import com.solronex.R;
import com.solronex.controllers.ModeController;
import com.solronex.controllers.NotificationManager;
import com.solronex.controllers.TimingStrategyController;
import com.solronex.helpers.BatteryTimeEvaluator;
import com.solronex.helpers.KillProcessesHelper;
import com.solronex.helpers.UmengHelper;
import com.solronex.models.BatteryInfo;
import com.solronex.models.MemoryInfo;
import com.solronex.receivers.BatteryChangedReceiver;
import com.solronex.receivers.ScreenShutReceiver;

public class BackgroundService extends Service {

    /**
     * Public actions may be named by other classes; the private ones below are sent only by
     * helpers and the alarm in this class.
     */
    public static final String ACTION_UPDATE_UI = "com.solronex.action.UPDATE_UI";
    public static final String ACTION_CLEAR = "com.solronex.action.CLEAR";
    public static final String ACTION_ALARM_SHUT_WIFI = "com.solronex.action.ALARM_SHUT_WIFI";
    private static final String ACTION_SHUT_WIFI = "com.solronex.action.SHUT_WIFI";
    private static final String ACTION_OPEN_WIFI = "com.solronex.action.OPEN_WIFI";
    private static final String ACTION_CHANGE_BRIGHTNESS = "com.solronex.action.CHANGE_BRIGHTNESS";
    private static final String ACTION_CHANGE_LOCKTIME = "com.solronex.action.CHANGE_LOCKTIME";
    private static final String ACTION_BATTERY_LOW = "com.solronex.action.BATTERY_LOW";

    private static final String TAG = BackgroundService.class.getSimpleName();
    private BatteryChangedReceiver batteryChangedReceiver;
    private ScreenShutReceiver screenShutReceiver;

    /**
     * 120000 ms, that is two minutes between the alarm request and the Wi-Fi shutdown.
     */
    public static final int LOCK_SCREEN_SHUT_WIFI_DELAY = 1000 * 120;
    public static final int LOW_POWER_LOCKTIME = 15;
    public static final int LOW_POWER_BRIGHTNESS = 51;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 拦截电池变化的广播
        if (batteryChangedReceiver == null) {
            batteryChangedReceiver = new BatteryChangedReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // Battery changed is a sticky broadcast, so registering delivers the latest battery state
        // to the receiver right away.
        registerReceiver(batteryChangedReceiver, intentFilter);
        
        // 开启锁屏广播监听
        if (screenShutReceiver == null) {
            screenShutReceiver = new ScreenShutReceiver();
        }
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen on and off are registered here at runtime because Android does not deliver them
        // to receivers declared in the manifest.
        registerReceiver(screenShutReceiver, screenFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart by the system delivers a null intent; such a start, like one with no
        // action, just keeps the service running.
        if (intent == null || intent.getAction() == null) {
            return START_STICKY;
        }
        
        String action = intent.getAction();
        Log.d(TAG, "start service by action: " + action);
        if ((ACTION_UPDATE_UI).equals(action)) {
            // Refreshes the notification's battery time, then rebroadcasts the same action so that
            // registered in-app listeners can refresh too.
            NotificationManager notificationManager = new NotificationManager(this);
            notificationManager.updateBatteryTime();
            Intent broadBatteryIntent = new Intent();
            broadBatteryIntent.setAction(ACTION_UPDATE_UI);
            sendBroadcast(broadBatteryIntent);
            
        } else if (TimingStrategyController.ACTION_ENTER.equals(action)) {
            TimingStrategyController timingStrategyController = new TimingStrategyController();
            timingStrategyController.enterPeriod(this);            
        } else if (TimingStrategyController.ACTION_DEPART.equals(action)) {
            TimingStrategyController timingStrategyController = new TimingStrategyController();
            timingStrategyController.departPeriod(this);
        } else if ((ACTION_CLEAR).equals(action)) {
            // onStartCommand runs on the main thread, so the kill and its two-second wait go to an
            // AsyncTask.
            KillProcessesTask task = new KillProcessesTask();
            task.execute();
        }  else if ((ACTION_ALARM_SHUT_WIFI).equals(action)) {
            // 在有呼入的情况下不把Wi-fi关闭
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // The empty branch drops the request while a call rings or is active, leaving Wi-Fi on
            // and no alarm set.
            if (tm.getCallState() == TelephonyManager.CALL_STATE_RINGING || tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
                
            } else {
                AlarmManager am=(AlarmManager)getSystemService(ALARM_SERVICE);
                Intent shutSvcIntent=new Intent(this, BackgroundService.class);
                shutSvcIntent.setAction(ACTION_SHUT_WIFI);
                // FLAG_NO_CREATE only looks up a matching pending intent and returns null if none
                // exists. The same request code on both lookups makes them refer to one alarm,
                // which is cancelled so that each screen-off restarts the countdown.
                PendingIntent scheduled=PendingIntent.getService(this, ACTION_SHUT_WIFI.hashCode(), shutSvcIntent, PendingIntent.FLAG_NO_CREATE);	
                if(scheduled!=null){
                    am.cancel(scheduled);
                    scheduled.cancel();
                }
                
                Intent shutServiceIntent=new Intent(this, BackgroundService.class);
                shutServiceIntent.setAction(ACTION_SHUT_WIFI);
                PendingIntent pi =PendingIntent.getService(this, ACTION_SHUT_WIFI.hashCode(), shutServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);	
                // RTC_WAKEUP wakes the device; a screen-off at time t sends the shut-Wi-Fi action
                // back to this service at t plus two minutes.
                am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+LOCK_SCREEN_SHUT_WIFI_DELAY, pi);
            }		
        } else if ((ACTION_SHUT_WIFI).equals(action)) {
            SystemSetting.setBooleanValue(this, SystemSetting.DiscreteType.WIFI, false);
        } else if ((ACTION_OPEN_WIFI).equals(action)) {
            SystemSetting.setBooleanValue(this, SystemSetting.DiscreteType.WIFI, true);
        } else if ((ACTION_CHANGE_BRIGHTNESS).equals(action)) {
            SystemSetting.setValue(this, SystemSetting.ContinuousType.BRIGHTNESS, LOW_POWER_BRIGHTNESS);
        } else if ((ACTION_CHANGE_LOCKTIME).equals(action)) {
            SystemSetting.setValue(this, SystemSetting.ContinuousType.LOCK_SCREEN_SECONDS, LOW_POWER_LOCKTIME);
        } else if ((ACTION_BATTERY_LOW).equals(action)) {
            // The message embeds the formatted time that extreme mode would save, computed from
            // the shared battery info.
            AlertDialog lowBatteryDialog = new AlertDialog.Builder(this)
                    .setMessage(String.format(getString(R.string.dialog_content_low_battery), BatteryTimeEvaluator.formatTime(this, BatteryTimeEvaluator.getExtremeModeSaveTime(this, BatteryInfo.getInstance()))))
                    .setPositiveButton(R.string.dialog_content_yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming switches to extreme mode and logs both the dialog start
                            // and a launch from the low-power dialog.
                            ModeController.changeToExtremeMode(BackgroundService.this);
                            UmengHelper.logLowPowerDialogStart();
                            UmengHelper.logLaunch(UmengHelper.LaunchSource.LOW_POWER_DIALOG);
                        }
                    }).setNegativeButton(R.string.dialog_content_no,  new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling rather than dismissing makes the cancel listener below
                            // log the refusal, just as the back key does.
                            dialog.cancel();
                        }
                    })
                    .create();
            // A service has no activity window, so the dialog needs the system alert window type,
            // which requires the system alert window permission.
            lowBatteryDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            lowBatteryDialog.show();
            lowBatteryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                
                @Override
                public void onCancel(DialogInterface dialog) {
                    UmengHelper.logLowPowerDialogCancel();
                }
            });
            UmengHelper.logLowPowerDialogShow();
        }
        return START_STICKY; // run until explicitly stopped.
    }

    /**
     * Reuses the caller's intent when one is given, so its extras travel to the service, but its
     * target class and action are overwritten. A null context returns without starting anything.
     */
    public static void updateUI(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        if (intent == null) {
            intent = new Intent(context, BackgroundService.class);
        } else {
            intent.setClass(context, BackgroundService.class);
        }
        intent.setAction(ACTION_UPDATE_UI);
        context.startService(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(batteryChangedReceiver);
        unregisterReceiver(screenShutReceiver);
    }
    
    /**
     * Measures battery time and memory rate before and after killing processes, then picks the
     * toast text shown once the task ends.
     */
    class KillProcessesTask extends AsyncTask<Void, Void, String> {
        
        @Override
        protected String doInBackground(Void... params) {
            String toastText = null;
            
            BatteryInfo batteryInfo = BatteryInfo.getInstance();
            int leftTimeBeforeClear = BatteryTimeEvaluator.getUseTime(BackgroundService.this, batteryInfo);
            double memoryRateBeforeClear = MemoryInfo.getMemoryRate(BackgroundService.this);
            
            int killNum = KillProcessesHelper.killRunningProcess(BackgroundService.this);
            
            int leftTimeAfterClear = BatteryTimeEvaluator.getUseTime(BackgroundService.this, batteryInfo);
            double memoryRateAfterClear = MemoryInfo.getMemoryRate(BackgroundService.this);
            
            int addTime = leftTimeAfterClear - leftTimeBeforeClear;
            // Scaled by 100, so a rate falling from 0.62 to 0.58 gives 4, which passes the
            // threshold of 3.
            double changedMemoryRate = (memoryRateBeforeClear - memoryRateAfterClear) * 100;
            
            // 清理成功的判断需要同时满足 杀死进程数目至少为5 && 相比上次电量计算续航时间增加 &&
            // 内存降低值不低于3%
            // 加速完成后多等待2000毫秒
            try {
                // Runs on the worker thread, so it only delays the toast by two seconds without
                // blocking the UI.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // All three conditions must hold: at least 5 kills, a positive time gain and a memory
            // drop of 3 or more. For example, 6 kills, a gain of 4 and a drop of 4 succeed, while
            // 4 kills fail whatever else holds.
            if (killNum >= 5 && addTime > 0 && changedMemoryRate >= 3) {
                // The gain shown is capped at 10, so a gain of 25 is reported as 10.
                toastText = getString(R.string.clear_success_toast,
                        killNum, BatteryTimeEvaluator.formatTime(
                                BackgroundService.this, addTime>10?10:addTime));
            } else {
                toastText = getString(R.string.clear_failed_toast);
            }
            return toastText;
        }
        
        @Override
        protected void onPostExecute(String toastText) {
            super.onPostExecute(toastText);
            // onPostExecute runs on the main thread, where the Toast can be shown.
            Toast.makeText(BackgroundService.this, toastText, Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Called on screen-on by ScreenShutReceiver; the work runs in KillProcessesTask.
     */
    public static void clearProcesses(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_CLEAR);
        intent.setClass(context, BackgroundService.class);
        context.startService(intent);
    }
    
    /**
     * Called on screen-off; it only asks for the delayed shutdown, which may still be skipped
     * during a call.
     */
    public static void alarmShutWifi(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_ALARM_SHUT_WIFI);
        intent.setClass(context, BackgroundService.class);
        context.startService(intent);
    }
    
    public static void openWifi(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_OPEN_WIFI);
        intent.setClass(context, BackgroundService.class);
        context.startService(intent);
    }
    
    public static void changeBrightness(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_CHANGE_BRIGHTNESS);
        intent.setClass(context, BackgroundService.class);
        context.startService(intent);
    }
    
    public static void changeLockTime(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_CHANGE_LOCKTIME);
        intent.setClass(context, BackgroundService.class);
        context.startService(intent);
    }
    
    /**
     * Sent when the level first drops below 10 outside extreme mode; the service then shows the
     * confirmation dialog.
     */
    public static void onBatteryLow(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_BATTERY_LOW);
        intent.setClass(context, BackgroundService.class);
        context.startService(intent);
    }

}
