package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Umeng's analytics SDK (an outside analytics service that can't be had here):
 * it keeps the events the app reports in memory and writes them to the log.
 */
public class MobclickAgent {
  private static final String TAG = "MobclickAgent";
  private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

  public static void onEvent(Context context, String eventId) {
    onEvent(context, eventId, (String) null);
  }

  public static void onEvent(Context context, String eventId, String label) {
    String event = label == null ? eventId : eventId + ":" + label;
    events.add(event);
    Log.d(TAG, "event " + event);
  }

  public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    onEvent(context, eventId, String.valueOf(new TreeMap<String, String>(attributes)));
  }

  public static void updateOnlineConfig(Context context) {
  }

  /** 页面会话开始（界面 onResume） */
  public static void onResume(Context context) {
    Log.d(TAG, "resume " + context.getClass().getSimpleName());
  }

  /** 页面会话结束（界面 onPause） */
  public static void onPause(Context context) {
    Log.d(TAG, "pause " + context.getClass().getSimpleName());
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
