/*
 * Keeps the most recently created LogReporter in a static field. getLogReporter returns null until
 * newLogReporter has run, and each later call replaces the stored reporter.
 */
package com.brarofen.log;

import android.content.Context;

public class LogReporterFactory {

  private static LogReporter logReporter;

  public static LogReporter newLogReporter(Context context, LogConfiguration configuration) {
    logReporter = new LogReporter(context, configuration, new MuceReportAdapter());
    return logReporter;
  }

  public static LogReporter getLogReporter() {
    return logReporter;
  }
}
