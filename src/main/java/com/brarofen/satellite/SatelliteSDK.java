/*
 * Holds the host app's platform and version in static fields and starts the SDK; start runs init
 * first, so the app context and version are set before LogHelper's reporter starts.
 */
package com.brarofen.satellite;

import android.content.Context;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.base.utils.SystemUtil;
import com.brarofen.satellite.log.LogHelper;

/**
 * SDK 的入口：记录宿主应用的平台与版本
 */
public class SatelliteSDK {
  public static String platform = "android";
  public static int versionCode;
  public static String versionName = "";

  /**
   * 宿主应用启动时调用一次
   */
  public static void init(Context context) {
    GlobalConfig.setAppContext(context);
    versionCode = SystemUtil.getVersionCode(context);
    versionName = SystemUtil.getVersionName(context);
  }

  /**
   * 启动 SDK：开始记录并上报日志
   */
  public static void start(Context context) {
    init(context);
    LogHelper.initLogReporter();
  }
}
