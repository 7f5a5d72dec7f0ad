/*
 * Notification manager that, after the base class handles an impression, also writes a
 * notification-shown event to the satellite log, recording the notification type as the name of a
 * ViewInfo whose element and action stay null.
 */
package com.brarofen.satellite.notification;

import android.content.Context;
import android.util.Log;

import com.brarofen.satellite.log.LogHelper;
import com.brarofen.satellite.log.model.ViewLogInfo;
import com.brarofen.satellite.log.model.packages.ViewInfo;

public class NotificationManager extends com.brarofen.notification.NotificationManager {

    private static final String TAG = "NotificationManager";

    public NotificationManager(Context context) {
        super(context);
    }

    @Override
    protected void onImpression(String type) {
        super.onImpression(type);
        Log.d(TAG, "show in satellite SDK " + type);
        LogHelper.onNotificationShow(new ViewLogInfo.Builder().viewPackage(new ViewInfo.Builder().name(type).build()).build());
    }

}
