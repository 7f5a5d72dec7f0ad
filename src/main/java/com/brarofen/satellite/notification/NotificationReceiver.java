/*
 * Notification receiver that keeps the base class's receive and click handling and adds a
 * satellite log entry for each click reported to onNotificationClick, storing the type string as a
 * ViewInfo name inside a ViewLogInfo.
 */
package com.brarofen.satellite.notification;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brarofen.satellite.log.LogHelper;
import com.brarofen.satellite.log.model.ViewLogInfo;
import com.brarofen.satellite.log.model.packages.ViewInfo;

public class NotificationReceiver extends com.brarofen.notification.NotificationReceiver {

    private static final String TAG = "NotificationReceiver";

    /**
     * Only forwards to the base implementation; no logging happens here.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    @Override
    protected void onNotificationClick(String type, int clickPosition) {
        super.onNotificationClick(type, clickPosition);
        Log.d(TAG, "notification click at satelliteSDK, type is " + type);
        LogHelper.onNotificationClick(new ViewLogInfo.Builder().viewPackage(new ViewInfo.Builder().name(type).build()).build());
    }

}
