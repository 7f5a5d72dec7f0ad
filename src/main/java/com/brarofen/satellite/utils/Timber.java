/*
 * Writes debug messages under the tag "Satellite", but only while GlobalConfig.isDebug() is true.
 */
package com.brarofen.satellite.utils;

import android.util.Log;

import com.brarofen.base.config.GlobalConfig;

/**
 * 调试日志：只在调试版本中输出
 */
public class Timber {
  private static final String TAG = "Satellite";

  public static void d(String message) {
    if (GlobalConfig.isDebug()) {
      Log.d(TAG, message);
    }
  }
}
