/*
 * Keeps the application Context in a static field for code that has no Context of its own;
 * setAppContext must run first, or getAppContext returns null.
 */
package com.brarofen.base.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 全局配置：应用的 Context，由 Application 启动时设置
 */
public class GlobalConfig {
  private static Context appContext;

  public static void setAppContext(Context context) {
    appContext = context.getApplicationContext();
  }

  public static Context getAppContext() {
    return appContext;
  }

  public static boolean isDebug() {
    // Returns false before setAppContext has run; otherwise it tests the debuggable flag in the
    // app's ApplicationInfo.
    return appContext != null
        && (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
  }
}
