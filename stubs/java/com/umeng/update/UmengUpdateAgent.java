package com.umeng.update;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's update SDK (an outside service that can't be had here):
 * it answers that there is no update.
 */
public class UmengUpdateAgent {
  private static final String TAG = "UmengUpdateAgent";

  public static void update(Context context) {
    Log.d(TAG, "no update");
  }

  public static void setUpdateOnlyWifi(boolean wifiOnly) {
  }
}
