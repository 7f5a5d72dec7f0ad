/*
 * Holds one process-wide LaunchLogger, tagged "Launch" and wired to this executor; the activity
 * lifecycle hooks feed it, and each launch package passed to logAsLaunch is handed to
 * LogHelper.onLaunch for reporting.
 */
package com.brarofen.satellite.log;

import android.app.Activity;
import android.content.Intent;

import com.brarofen.log.toolkit.LaunchLogger;
import com.brarofen.log.toolkit.model.LaunchPackage;
import com.brarofen.log.toolkit.model.LaunchSourcePackage;

public class LaunchLogExecutor implements LaunchLogger.Executor {

  private static final LaunchLogger LAUNCH_LOGGER = new LaunchLogger("Launch", new LaunchLogExecutor());

  public static LaunchLogger getLaunchLogger() {
    return LAUNCH_LOGGER;
  }

  @Override
  public LaunchSourcePackage getLaunchSource(Activity activity, Intent intent) {
    return null;
  }

  @Override
  public void logAsLaunch(LaunchPackage launchPackage) {
    LogHelper.onLaunch(launchPackage);
  }
}
