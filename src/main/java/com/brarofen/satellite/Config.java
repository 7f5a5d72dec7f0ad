/*
 * Records two values on first use and returns the stored copy on later calls: the install channel
 * from SourceUtils and the time of the first call. Both live in the private "satellite_config"
 * preferences, which need GlobalConfig's app context set first, as SatelliteSDK.init does.
 */
package com.brarofen.satellite;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.satellite.utils.SourceUtils;

/**
 * SDK 的持久配置：首次运行的时间与渠道
 */
public class Config {

  private static final String KEY_FIRST_SOURCE = "first_source";
  private static final String KEY_CREATE_DATE = "create_date";

  private static SharedPreferences getPreferences() {
    return GlobalConfig.getAppContext().getSharedPreferences("satellite_config",
        Context.MODE_PRIVATE);
  }

  public static String getFirstSource() {
    SharedPreferences preferences = getPreferences();
    String firstSource = preferences.getString(KEY_FIRST_SOURCE, null);
    // Only a missing key counts as unset, so an empty channel is stored like any other value and
    // not looked up again.
    if (firstSource == null) {
      firstSource = SourceUtils.getSource();
      preferences.edit().putString(KEY_FIRST_SOURCE, firstSource).apply();
    }
    return firstSource;
  }

  public static Long getCreateDate() {
    SharedPreferences preferences = getPreferences();
    long createDate = preferences.getLong(KEY_CREATE_DATE, 0L);
    if (createDate == 0L) {
      createDate = System.currentTimeMillis();
      preferences.edit().putLong(KEY_CREATE_DATE, createDate).apply();
    }
    return createDate;
  }
}
