/*
 * Appends each event as one JSON line to a per-profile file in the app's files directory, then
 * asks LogSender whether to upload now. After a successful upload the file is deleted, so the next
 * event starts a fresh file. Stable parameters are built once in the constructor; volatile ones
 * are built on every event.
 */
package com.brarofen.log;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 记录日志：每个事件一行 JSON 写入该 profile 的日志文件，再按策略上报
 */
public class LogReporter {

  private static final String TAG = "LogReporter";

  /** 指定的上报地址；为 null 时用 {@link MuceReportAdapter} 的默认地址 */
  private static Uri reportUri;

  final LogConfiguration configuration;
  private final Context context;
  private final Map<String, String> stableParams;
  private final File logFile;
  private final LogSender sender;

  LogReporter(Context context, LogConfiguration configuration, AbstractReportAdapter adapter) {
    this.context = context;
    this.configuration = configuration;
    stableParams = configuration.buildStableCommonParams(context);
    // For example, a profile named "app" writes muce_app.log. Two reporters for the same profile
    // would share one file.
    logFile = new File(context.getFilesDir(), "muce_" + configuration.getProfileName() + ".log");
    sender = new LogSender(context, configuration, adapter);
    adapter.onConfigChanged(context);
  }

  public static Uri getReportUri() {
    return reportUri;
  }

  public void onEvent(String category, String module, String action,
      HashMap<String, String> params) {
    // For example, ("ui", "home", "click") becomes the event "ui.home.click".
    onEvent(category + "." + module + "." + action, params);
  }

  /**
   * Synchronized so that concurrent events cannot interleave their writes or race with the delete
   * after an upload.
   */
  public synchronized void onEvent(String event, Map<String, String> params) {
    Map<String, String> line = new LinkedHashMap<String, String>();
    line.put("event", event);
    line.put("time", String.valueOf(System.currentTimeMillis()));
    // Later putAll calls win on duplicate keys. Event params override volatile params, which
    // override stable params, and any of them can replace "event" or "time". params must not be
    // null, or putAll throws.
    line.putAll(stableParams);
    line.putAll(configuration.buildVolatileCommonParams(context));
    line.putAll(params);
    try {
      Writer writer = new OutputStreamWriter(new FileOutputStream(logFile, true), "UTF-8");
      try {
        writer.write(new Gson().toJson(line) + "\n");
      } finally {
        writer.close();
      }
    } catch (IOException e) {
      Log.e(TAG, "write log failed", e);
      // On a write failure nothing is sent, and this event's line is lost.
      return;
    }
    // When send declines, because there is no network or the schedule interval has not passed, the
    // file is kept and keeps growing. The next event retries with every line gathered so far.
    if (sender.send(logFile)) {
      logFile.delete();
    }
  }
}
