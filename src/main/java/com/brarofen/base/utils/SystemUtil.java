package com.brarofen.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.util.Locale;

/**
 * 设备与应用信息
 */
public class SystemUtil {

  private static PackageInfo getPackageInfo(Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      // If the package is not found, the version is treated as unknown, so getVersionCode returns
      // 0 and getVersionName returns "".
      return null;
    }
  }

  public static int getVersionCode(Context context) {
    PackageInfo info = getPackageInfo(context);
    return info == null ? 0 : info.versionCode;
  }

  public static String getVersionName(Context context) {
    PackageInfo info = getPackageInfo(context);
    return info == null || info.versionName == null ? "" : info.versionName;
  }

  public static String getMacAddress(Context context) {
    try {
      WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
      WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
      return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    } catch (SecurityException e) {
      return "";
    }
  }

  public static String getWifiIPAddress(Context context) {
    WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
    int ip = info == null ? 0 : info.getIpAddress();
    // Locale.US keeps the digits ASCII whatever the device locale is.
    return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff,
        (ip >> 16) & 0xff, (ip >> 24) & 0xff);
  }

  public static String getImei(Context context) {
    try {
      TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      String imei = tm == null ? null : tm.getDeviceId();
      // A device without telephony, or one that reports no id, gives "" instead of null.
      return imei == null ? "" : imei;
    } catch (SecurityException e) {
      return "";
    }
  }

  public static String getSdkVersion() {
    // For example, API level 21 gives "21".
    return String.valueOf(Build.VERSION.SDK_INT);
  }

  public static String getNonNullModel() {
    // TextUtils.isEmpty covers both null and "", so these build getters never return null.
    return TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL;
  }

  public static String getBrand() {
    return TextUtils.isEmpty(Build.BRAND) ? "" : Build.BRAND;
  }

  public static String getSystemDisplayId() {
    return TextUtils.isEmpty(Build.DISPLAY) ? "" : Build.DISPLAY;
  }

  public static boolean isRooted() {
    for (String dir : new String[] {"/system/bin/", "/system/xbin/", "/sbin/"}) {
      // Returns true as soon as any of the three paths holds a file named su; the file is neither
      // run nor checked for permissions.
      if (new File(dir + "su").exists()) {
        return true;
      }
    }
    return false;
  }

  private static StatFs getExternalStatFs() {
    File dir = Environment.getExternalStorageDirectory();
    // Returns null when the storage directory is missing, and the size methods turn that into 0.
    return dir != null && dir.exists() ? new StatFs(dir.getPath()) : null;
  }

  public static long getTotalExternalMemorySize() {
    StatFs stat = getExternalStatFs();
    // The product is computed in long. For example, 1,000,000 blocks of 4096 bytes is
    // 4,096,000,000, which would overflow an int.
    return stat == null ? 0L : stat.getBlockCountLong() * stat.getBlockSizeLong();
  }

  public static long getAvailableExternalStorage() {
    StatFs stat = getExternalStatFs();
    // Counts only blocks that are free and usable by apps, so this can be less than the raw free
    // space.
    return stat == null ? 0L : stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
  }

  public static int getScreenWidth(WindowManager windowManager) {
    DisplayMetrics metrics = new DisplayMetrics();
    // getMetrics reports the area available to apps for the current rotation, which may leave out
    // system decorations, so it can be smaller than the physical panel.
    windowManager.getDefaultDisplay().getMetrics(metrics);
    return metrics.widthPixels;
  }

  public static int getScreenHeight(WindowManager windowManager) {
    DisplayMetrics metrics = new DisplayMetrics();
    windowManager.getDefaultDisplay().getMetrics(metrics);
    return metrics.heightPixels;
  }
}
