/*
 * Checker for AlarmService that calls logAsActive at most once per local calendar day. It
 * remembers the last logged day as a yyyyMMdd string in the "muce_toolkit" preferences.
 */
package com.brarofen.log.toolkit;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarofen.base.services.AlarmService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 活跃日志：每天第一次检查时记一次
 */
public class ActiveLogger implements AlarmService.ScheduleChecker {

  public interface Executor {
    void logAsActive();
  }

  private static final String KEY_LAST_ACTIVE_DAY = "last_active_day";

  private final Executor executor;

  public ActiveLogger(Executor executor) {
    this.executor = executor;
  }

  @Override
  public void check(Context context) {
    SharedPreferences preferences =
        context.getSharedPreferences("muce_toolkit", Context.MODE_PRIVATE);
    String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    // The first check finds null and logs. The day is stored only after logAsActive returns, so if
    // it throws, the next check tries again.
    if (!today.equals(preferences.getString(KEY_LAST_ACTIVE_DAY, null))) {
      executor.logAsActive();
      preferences.edit().putString(KEY_LAST_ACTIVE_DAY, today).apply();
    }
  }
}
