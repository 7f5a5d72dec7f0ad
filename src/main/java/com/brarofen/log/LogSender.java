/*
 * Decides whether a log file goes out now. It picks the Wi-Fi or mobile policy from the current
 * network, enforces a minimum interval for SCHEDULE when the adapter supports policies, then hands
 * the file path to the adapter and records the send time in per-profile preferences.
 */
package com.brarofen.log;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarofen.base.utils.NetworkUtil;

import java.io.File;

/**
 * 按当前网络的上报策略把日志文件交给 {@link AbstractReportAdapter}
 */
public class LogSender {

  public enum TimePolicy {
    REAL_TIME, SCHEDULE
  }

  public static class SenderPolicyModel {
    final TimePolicy timePolicy;
    final long duration;

    /** @param duration SCHEDULE 时两次上报的最短间隔（毫秒） */
    public SenderPolicyModel(TimePolicy timePolicy, long duration) {
      this.timePolicy = timePolicy;
      this.duration = duration;
    }
  }

  private static final String KEY_LAST_SEND_TIME = "last_send_time";

  private final Context context;
  private final LogConfiguration configuration;
  private final AbstractReportAdapter adapter;
  private final SharedPreferences preferences;

  LogSender(Context context, LogConfiguration configuration, AbstractReportAdapter adapter) {
    this.context = context;
    this.configuration = configuration;
    this.adapter = adapter;
    // Named per profile, so each profile keeps its own last-send time.
    preferences = context.getSharedPreferences("muce_" + configuration.getProfileName(),
        Context.MODE_PRIVATE);
  }

  /** @return 日志文件已上报 */
  boolean send(File logFile) {
    SenderPolicyModel policy;
    if (NetworkUtil.isWifiConnected(context)) {
      policy = configuration.getWifiSendPolicy();
    } else if (NetworkUtil.isMobileNetworkConnected(context)) {
      policy = configuration.getMobileSendPolicy();
    } else {
      // Without a connected Wi-Fi or mobile network, including on other network types, nothing is
      // sent and the caller keeps the file.
      return false;
    }
    long now = System.currentTimeMillis();
    // For example, with a duration of 3,600,000 and a last send 30 minutes ago, the send is
    // skipped. With no stored time the default 0 lets the first send through. REAL_TIME, or an
    // adapter without policy support, bypasses this check.
    if (adapter.supportPolicy() && policy.timePolicy == TimePolicy.SCHEDULE
        && now - preferences.getLong(KEY_LAST_SEND_TIME, 0L) < policy.duration) {
      return false;
    }
    if (!adapter.onReportFile(context, logFile.getPath())) {
      return false;
    }
    // Recorded only after a successful upload, so a failed attempt does not start a new interval.
    preferences.edit().putLong(KEY_LAST_SEND_TIME, now).apply();
    return true;
  }
}
