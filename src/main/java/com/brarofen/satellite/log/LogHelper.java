/*
 * Builds and dispatches analytics events for the SDK. The public on* methods wrap a Wire message
 * or launch package and queue a task on a pool created with capacity 1. That task flattens the
 * payload to a string map with MessageAdapter, logs it when GlobalConfig reports debug, and passes
 * it to the shared LogReporter. initLogReporter creates the reporter from LOG_CONFIGURATION, which
 * supplies the profile name, per-event network type, header fields that identify the device and
 * install, and the send policies for wifi and mobile.
 */
package com.brarofen.satellite.log;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

import com.squareup.wire.Message;
import com.brarofen.base.concurrent.CachedThreadPoolExecutorWithCapacity;
import com.brarofen.base.config.GlobalConfig;
import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.base.utils.SystemUtil;
import com.brarofen.log.LogConfiguration;
import com.brarofen.log.LogReporter;
import com.brarofen.log.LogReporterFactory;
import com.brarofen.log.LogSender;
import com.brarofen.log.MuceNetworkType;
import com.brarofen.log.toolkit.model.LaunchPackage;
import com.brarofen.satellite.utils.MessageAdapter;
import com.brarofen.satellite.Config;
import com.brarofen.satellite.SatelliteSDK;
import com.brarofen.satellite.log.model.ActiveInfo;
import com.brarofen.satellite.log.model.ErrorInfo;
import com.brarofen.satellite.log.model.UpgradeInfo;
import com.brarofen.satellite.log.model.ViewLogInfo;
import com.brarofen.satellite.log.model.packages.ClientInfo;
import com.brarofen.satellite.log.model.packages.DeviceInfo;
import com.brarofen.satellite.log.model.packages.NormalInfo;
import com.brarofen.satellite.utils.SourceUtils;
import com.brarofen.udid.UDIDUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class LogHelper {

  public static final String LOG_TAG = "Satellite";

  public static final String SATELLITE_PROFILE_NAME = "satellite";
  public static final String OS_ANDROID = "android";

  private static LogReporter logReporter;

  private static final long LOG_HANDLER_THREAD_CACHE_TIME = 60000L;
  private static final String LOG_HANDLER_THREAD_NAME = "satellite-ui-log-handler";
  /**
   * Every event task is queued here, so flattening and reporting happen off the calling thread;
   * the pool is built with capacity 1, a 60000 ms thread cache time and a fixed thread name.
   */
  private static final ExecutorService POOL =
      new CachedThreadPoolExecutorWithCapacity(1, LOG_HANDLER_THREAD_CACHE_TIME,
          LOG_HANDLER_THREAD_NAME);

  /**
   * One hour in milliseconds, used as the scheduled send interval on mobile networks.
   */
  private static final long MOBILE_SEND_DURATION = AlarmManager.INTERVAL_HOUR;

  private static final LogConfiguration LOG_CONFIGURATION = new LogConfiguration() {

    @Override
    public String getProfileName() {
      return SATELLITE_PROFILE_NAME;
    }

    @Override
    public Map<String, String> buildStableCommonParams(Context context) {
      // No stable params: common values are either computed for each event or placed in the
      // headers.
      return Collections.emptyMap();
    }

    @Override
    public Map<String, String> buildVolatileCommonParams(Context context) {
      Map<String, String> commonParams = new HashMap<String, String>();
      // Recorded for each event, so every event carries the network type at the time it was
      // created, as MuceNetworkType's int value.
      commonParams.put("created_net_type",
          String.valueOf(getCurrentMuceNetworkType().getIntValue()));
      return commonParams;
    }

    @Override
    public Map<String, String> buildHeaderParams(Context context) {
      Map<String, String> headerParams = new HashMap<String, String>();
      // Headers identify the device and install: UDID, MAC and IMEI, first and last source,
      // version code and SDK level, plus every field of a fresh NormalInfo flattened by
      // MessageAdapter.
      headerParams.put("udid", UDIDUtil.getUDID(context));
      headerParams.put("mac", SystemUtil.getMacAddress(context));
      headerParams.put("imei", SystemUtil.getImei(context));

      headerParams.put("first_source", Config.getFirstSource());
      headerParams.put("last_source", SourceUtils.getSource());

      headerParams.put("created_vc", String.valueOf(SystemUtil.getVersionCode(context)));
      headerParams.put("created_sdk_int", String.valueOf(Build.VERSION.SDK_INT));
      // putAll runs last, so a NormalInfo key equal to one of the keys above would overwrite it.
      headerParams.putAll(MessageAdapter.buildLogInfo(generateNormalInfo()));
      return headerParams;
    }

    @Override
    public LogSender.SenderPolicyModel getWifiSendPolicy() {
      // On wifi, events are sent in real time, and the 0 duration goes with that policy.
      return new LogSender.SenderPolicyModel(LogSender.TimePolicy.REAL_TIME, 0L);
    }

    @Override
    public LogSender.SenderPolicyModel getMobileSendPolicy() {
      // On mobile, events wait for a scheduled send every MOBILE_SEND_DURATION.
      return new LogSender.SenderPolicyModel(LogSender.TimePolicy.SCHEDULE, MOBILE_SEND_DURATION);
    }

  };

  /**
   * Must run before any queued task executes, because every task calls logReporter.onEvent;
   * calling it again replaces the reporter for later tasks.
   */
  public static void initLogReporter() {
    logReporter = LogReporterFactory.newLogReporter(GlobalConfig.getAppContext(), LOG_CONFIGURATION);
  }

  public static void onNotificationShow(final ViewLogInfo info) {
    report(LogEvent.NOTIFICATION_SHOW, info);
  }

  public static void onNotificationClick(final ViewLogInfo info) {
    report(LogEvent.NOTIFICATION_CLICK, info);
  }

  public static void onActive() {
    // The NormalInfo snapshot is taken on the caller's thread, before the report is queued.
    ActiveInfo activeInfo = new ActiveInfo.Builder().extras(generateNormalInfo()).build();
    report(LogEvent.APP_ACTIVE, activeInfo);
  }

  public static void onLaunch(final LaunchPackage launchPackage) {
    // Same steps as report, but on a LaunchPackage: its flattened map is copied into a new
    // HashMap, logged in debug mode and reported under application.start.
    POOL.execute(new Runnable() {
      @Override
      public void run() {
        HashMap<String, String> infos = new HashMap<String, String>();
        infos.putAll(MessageAdapter.buildLogInfo(launchPackage));
        if (GlobalConfig.isDebug()) {
          Log.d(LOG_TAG, new StringBuilder().append("Muce Log: ")
              .append(LogEvent.APP_START.getEvent()).append(" ").append(infos.toString())
              .toString());
        }
        logReporter.onEvent(LogEvent.APP_START.getEvent(), infos);
      }
    });
  }

  public static void onClick(final ViewLogInfo info) {
    report(LogEvent.CLICK, info);
  }

  public static void onUpgrade(final UpgradeInfo info) {
    report(LogEvent.APP_UPGRADE, info);
  }

  public static void onError(final ErrorInfo info) {
    report(LogEvent.ERROR, info);
  }

  /**
   * upload the log event and details. the details maybe error message.
   */
  private static void report(final LogEvent event, final Message logMessage) {
    // Flattening, debug logging and reporting all happen inside the pool task, so the caller only
    // pays the cost of queueing.
    POOL.execute(new Runnable() {
      @Override
      public void run() {
        HashMap<String, String> infos = MessageAdapter.buildLogInfo(logMessage);
        if (GlobalConfig.isDebug()) {
          Log.d(LOG_TAG, new StringBuilder().append("Muce Log: ").append(event.getEvent())
              .append(" ").append(infos.toString()).toString());
        }
        logReporter.onEvent(event.getEvent(), infos);
      }
    });
  }

  /**
   * Variant for callers that already have an event name and a string map; the map goes to the
   * reporter as given, without flattening. The map is read later on the pool thread, so changes
   * the caller makes after this call can show up in the report.
   */
  public static void report(final String eventString, final Map<String, String> logMessage) {
    POOL.execute(new Runnable() {
      @Override
      public void run() {
        if (GlobalConfig.isDebug()) {
          Log.d(LOG_TAG, new StringBuilder().append("Muce Log: ").append(eventString)
              .append(" ").append(logMessage.toString()).toString());
        }
        logReporter.onEvent(eventString, logMessage);
      }
    });
  }

  /**
   * Collects a fresh snapshot of install, client and device facts on each call; onActive and every
   * header build call it.
   */
  private static NormalInfo generateNormalInfo() {
    WindowManager windowManager =
        (WindowManager) GlobalConfig.getAppContext().getSystemService(Context.WINDOW_SERVICE);
    return new NormalInfo.Builder()
        .create_date(Config.getCreateDate())
        .clientInfo(
            new ClientInfo.Builder().first_source(Config.getFirstSource())
                .platform(SatelliteSDK.platform).version_code(SatelliteSDK.versionCode)
                .version_name(SatelliteSDK.versionName)
                .language(Locale.getDefault().getLanguage()).build())
        .deviceInfo(
            new DeviceInfo.Builder().android_version(SystemUtil.getSdkVersion())
                .model(SystemUtil.getNonNullModel()).is_root(SystemUtil.isRooted())
                .os(OS_ANDROID).sd_size(SystemUtil.getTotalExternalMemorySize())
                .sd_rest(SystemUtil.getAvailableExternalStorage())
                .rom_version(SystemUtil.getSystemDisplayId())
                .screen_size(SystemUtil.getScreenWidth(windowManager) + "*"
                    + SystemUtil.getScreenHeight(windowManager))
                .brand(SystemUtil.getBrand()).build()).build();
  }

  private static MuceNetworkType getCurrentMuceNetworkType() {
    MuceNetworkType networkType;
    // Maps NetworkUtil's codes: 0 to MOBILE, 1 to WIFI, and -1 or any other value to NONE.
    switch (NetworkUtil.getNetworkType()) {
      case 0:
        networkType = MuceNetworkType.MOBILE;
        break;
      case 1:
        networkType = MuceNetworkType.WIFI;
        break;
      case -1:
      default:
        networkType = MuceNetworkType.NONE;
    }
    return networkType;
  }

}
