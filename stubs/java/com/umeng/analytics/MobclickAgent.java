package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Umeng's analytics SDK (an outside analytics service that can't be had here):
 * it keeps the events the app reports in memory and writes them to the log.
 */
public class MobclickAgent {
  private static final String TAG = "MobclickAgent";
  private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

  public static void onEvent(Context context, String eventId) {
    onEvent(context, eventId, null);
  }

  public static void onEvent(Context context, String eventId, String label) {
    String event = label == null ? eventId : eventId + ":" + label;
    events.add(event);
    Log.d(TAG, "event " + event);
  }

  public static void updateOnlineConfig(Context context) {
  }

  public static void onError(Context context) {
  }

  public static void reportError(Context context, String error) {
    events.add("error:" + error);
    Log.d(TAG, "error " + error);
  }

  /** The events reported so far, oldest first. */
  public static List<String> getEvents() {
    synchronized (events) {
      return new ArrayList<String>(events);
    }
  }
}
