package com.umeng.fb;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's feedback SDK (an outside service that can't be had here):
 * opening the feedback screen only writes to the log.
 */
public class UMFeedbackService {
  private static final String TAG = "UMFeedbackService";

  public static void enableNewReplyNotification(Context context, NotificationType type) {
    Log.d(TAG, "reply notification " + type);
  }

  public static void openUmengFeedbackSDK(Context context) {
    Log.d(TAG, "open feedback");
  }
}
