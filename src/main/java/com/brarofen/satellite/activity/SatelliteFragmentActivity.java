/*
 * Base fragment activity that forwards lifecycle callbacks (create, destroy, user leave, new
 * intent, restart) to the shared launch logger, each time before calling the framework's own
 * handler, so subclasses get launch logging just by extending it.
 */
package com.brarofen.satellite.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.brarofen.log.toolkit.LaunchLogger;
import com.brarofen.satellite.log.LaunchLogExecutor;

public class SatelliteFragmentActivity extends FragmentActivity {
  private final LaunchLogger launchLogger = LaunchLogExecutor.getLaunchLogger();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The logger receives the intent and saved state before super.onCreate runs.
    launchLogger.activityOnCreate(this, getIntent(), savedInstanceState);
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onDestroy() {
    launchLogger.activityOnDestroy(this);
    super.onDestroy();
  }

  @Override
  protected void onUserLeaveHint() {
    launchLogger.activityOnUserLeave(this);
    super.onUserLeaveHint();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    launchLogger.activityOnNewIntent(this, intent);
    super.onNewIntent(intent);
  }

  @Override
  protected void onRestart() {
    launchLogger.activityOnRestart(this, getIntent());
    super.onRestart();
  }
}
