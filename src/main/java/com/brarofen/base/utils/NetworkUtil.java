/*
 * Reads the active network from ConnectivityManager and reduces it to booleans, a type name or a
 * type code. Every method treats a missing service, no active network, or a network that is not
 * yet connected as offline. getNetworkType takes its Context from GlobalConfig, so setAppContext
 * must have run first.
 */
package com.brarofen.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brarofen.base.config.GlobalConfig;

/**
 * 网络状态
 */
public class NetworkUtil {

  private static NetworkInfo getActiveNetworkInfo(Context context) {
    ConnectivityManager manager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // A missing service is reported as no network, so each caller needs only one null check on the
    // result.
    return manager == null ? null : manager.getActiveNetworkInfo();
  }

  public static boolean isWifiConnected(Context context) {
    NetworkInfo info = getActiveNetworkInfo(context);
    // Any other connected type, such as ethernet, gives false here and in
    // isMobileNetworkConnected.
    return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
  }

  public static boolean isMobileNetworkConnected(Context context) {
    NetworkInfo info = getActiveNetworkInfo(context);
    return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
  }

  public static String getNetworkTypeName(Context context) {
    NetworkInfo info = getActiveNetworkInfo(context);
    // For example, a connected Wi-Fi network gives the platform name "WIFI", and being offline
    // gives "NONE".
    return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
  }

  /**
   * @return {@link ConnectivityManager#TYPE_MOBILE} (0), {@link ConnectivityManager#TYPE_WIFI} (1),
   *         or -1 when not connected
   */
  public static int getNetworkType() {
    NetworkInfo info = getActiveNetworkInfo(GlobalConfig.getAppContext());
    return info == null || !info.isConnected() ? -1 : info.getType();
  }
}
