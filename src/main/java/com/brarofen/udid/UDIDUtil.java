/*
 * Returns a random per-install id, generated on the first call and kept in the private "udid"
 * preferences afterwards.
 */
package com.brarofen.udid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备唯一标识：第一次生成后保存在应用的 SharedPreferences 中
 */
public class UDIDUtil {
  private static final String PREFS = "udid";
  private static final String KEY_UDID = "udid";

  /**
   * Synchronized so that two first callers in one process cannot each store a different id.
   */
  public static synchronized String getUDID(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    String udid = prefs.getString(KEY_UDID, null);
    if (udid == null) {
      // The 36-character UUID minus its four hyphens leaves 32 hex digits.
      udid = UUID.randomUUID().toString().replace("-", "");
      prefs.edit().putString(KEY_UDID, udid).commit();
    }
    return udid;
  }
}
