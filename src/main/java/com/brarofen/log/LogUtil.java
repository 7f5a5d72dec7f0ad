/*
 * Turns the header parameters of the factory's current reporter into JSON;
 * LogReporterFactory.newLogReporter must have run first.
 */
package com.brarofen.log;

import android.content.Context;

import com.google.gson.Gson;

public class LogUtil {

  /**
   * 上报文件的第一行：当前日志配置的文件头参数（JSON）
   */
  public static String buildHeaderLine(Context context) {
    return new Gson().toJson(
        LogReporterFactory.getLogReporter().configuration.buildHeaderParams(context));
  }
}
