/*
 * Tracks a live-activity count and a user-left flag to decide when to log a launch: on the first
 * activity created without saved state, or on a restart or new intent after the user left. Callers
 * must forward every lifecycle callback, and the methods are synchronized because they share both
 * fields.
 */
package com.brarofen.log.toolkit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brarofen.log.toolkit.model.LaunchPackage;
import com.brarofen.log.toolkit.model.LaunchSourcePackage;

/**
 * 启动日志：应用的第一个界面新建时，或用户离开后又回到界面时，记一次启动
 */
public class LaunchLogger {

  public interface Executor {
    LaunchSourcePackage getLaunchSource(Activity activity, Intent intent);

    void logAsLaunch(LaunchPackage launchPackage);
  }

  private final String name;
  private final Executor executor;
  private int aliveActivities;
  private boolean userLeft;

  public LaunchLogger(String name, Executor executor) {
    this.name = name;
    this.executor = executor;
  }

  public synchronized void activityOnCreate(Activity activity, Intent intent, Bundle savedInstanceState) {
    // Post-increment compares the old count, so only the create that takes the count from 0 to 1
    // can log. A recreate with savedInstanceState present still counts but does not log.
    if (aliveActivities++ == 0 && savedInstanceState == null) {
      logLaunch(activity, intent, "create");
    }
  }

  public synchronized void activityOnDestroy(Activity activity) {
    aliveActivities--;
  }

  public synchronized void activityOnUserLeave(Activity activity) {
    userLeft = true;
  }

  public synchronized void activityOnNewIntent(Activity activity, Intent intent) {
    if (userLeft) {
      logLaunch(activity, intent, "new_intent");
    }
  }

  public synchronized void activityOnRestart(Activity activity, Intent intent) {
    if (userLeft) {
      logLaunch(activity, intent, "restart");
    }
  }

  private void logLaunch(Activity activity, Intent intent, String launchType) {
    // Cleared before logging so that one leave yields at most one launch from a restart or new
    // intent.
    userLeft = false;
    executor.logAsLaunch(new LaunchPackage.Builder().launch_name(name)
        .launch_type(launchType).launch_activity(activity.getClass().getName())
        .launch_intent(intent == null ? null : intent.toUri(0))
        .sourcePackage(executor.getLaunchSource(activity, intent)).build());
  }
}
