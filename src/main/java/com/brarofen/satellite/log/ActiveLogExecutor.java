/*
 * Holds one process-wide ActiveLogger wired to this executor, and turns its logAsActive callback
 * into an application.active report through LogHelper.
 */
package com.brarofen.satellite.log;

import com.brarofen.log.toolkit.ActiveLogger;

public class ActiveLogExecutor implements ActiveLogger.Executor {

  private static final ActiveLogger ACTIVE_LOGGER = new ActiveLogger(new ActiveLogExecutor());

  public static ActiveLogger getActiveLogger() {
    return ACTIVE_LOGGER;
  }

  @Override
  public void logAsActive() {
    LogHelper.onActive();
  }
}
