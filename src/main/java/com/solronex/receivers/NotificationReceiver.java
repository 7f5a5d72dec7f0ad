/*
 * Forwards every broadcast unchanged to the library receiver it extends, adding no handling.
 */
package com.solronex.receivers;

import android.content.Context;
import android.content.Intent;

public class NotificationReceiver extends com.brarofen.satellite.notification.NotificationReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    super.onReceive(context, intent);
  }
}
