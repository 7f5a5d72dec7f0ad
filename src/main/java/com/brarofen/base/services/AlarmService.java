/*
 * Base service that, on each start, runs the subclass's checkers in list order, arms a one-shot
 * alarm to start itself again an hour later, and then stops. Because each run schedules the next,
 * the cycle continues as long as starts keep completing.
 */
package com.brarofen.base.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import java.util.List;

/**
 * 定时唤醒的服务：每次启动依次执行各个检查项，再定好下一次唤醒
 */
public abstract class AlarmService extends Service {

  private static final long CHECK_INTERVAL = AlarmManager.INTERVAL_HOUR;

  public interface ScheduleChecker {
    void check(Context context);
  }

  private List<ScheduleChecker> checkerList;

  protected abstract List<ScheduleChecker> initCheckerList();

  @Override
  public void onCreate() {
    super.onCreate();
    // Built once per service instance; onStartCommand iterates it directly, so a subclass must not
    // return null.
    checkerList = initCheckerList();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    for (ScheduleChecker checker : checkerList) {
      checker.check(this);
    }
    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    // The request code and target class stay the same on every run, so the same PendingIntent
    // comes back and set replaces the pending alarm instead of adding a second one.
    PendingIntent pendingIntent = PendingIntent.getService(this, 0, new Intent(this, getClass()),
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + CHECK_INTERVAL,
        pendingIntent);
    // Stops only if no newer start has arrived since; with START_NOT_STICKY a killed service waits
    // for the alarm instead of being restarted by the system.
    stopSelf(startId);
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
