/*
 * Reads the channel string from this app's manifest meta-data through GlobalConfig's app context,
 * returning an empty string when there is no meta-data, the key is absent or the package lookup
 * fails.
 */
package com.brarofen.satellite.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.brarofen.base.config.GlobalConfig;

/**
 * 当前安装包的渠道（清单 meta-data UMENG_CHANNEL），没有时为空串
 */
public class SourceUtils {

  public static String getSource() {
    Context context = GlobalConfig.getAppContext();
    try {
      ApplicationInfo appInfo = context.getPackageManager()
          .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      if (appInfo.metaData != null && appInfo.metaData.getString("UMENG_CHANNEL") != null) {
        return appInfo.metaData.getString("UMENG_CHANNEL");
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return "";
  }
}
