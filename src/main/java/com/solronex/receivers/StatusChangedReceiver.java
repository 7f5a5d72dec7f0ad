/*
 * Logs which system state change arrived, then asks BackgroundService to refresh its notification
 * and UI. Every branch only logs, and an action matched by none of them still reaches the refresh,
 * so the chain affects nothing but log output. The receiver holds no state of its own.
 */
package com.solronex.receivers;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.solronex.services.BackgroundService;

public class StatusChangedReceiver extends BroadcastReceiver {
    private static final String TAG = StatusChangedReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        if (intentAction.equals(Intent.ACTION_USER_PRESENT)) {
            Log.d(TAG, "receive user present action");
        } else if (intentAction.equals(Intent.ACTION_POWER_CONNECTED)) {
            Log.d(TAG, "receive power connected action");
        } else if (intentAction.equals(Intent.ACTION_POWER_DISCONNECTED)) {
            Log.d(TAG, "receive power disconnected action");
        } else if (intentAction.equals(Intent.ACTION_BOOT_COMPLETED)) {
            Log.d(TAG, "receive boot completed action");
        } else if (intentAction.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            Log.d(TAG, "receive wifi change action");
        } else if (intentAction.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            Log.d(TAG, "receive connectivity action");
        } else if (intentAction.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            Log.d(TAG, "receive bluetooth change action");
        } else if (intentAction.equals(Intent.ACTION_DATE_CHANGED)) {
            Log.d(TAG, "receive date change action");
        } else if (intentAction.equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
            Log.d(TAG,"receive gps switcher change action");
        }
        // updateUI retargets this same intent at BackgroundService and replaces its action with
        // the update action. The extras of the original broadcast go along to the service, but its
        // action is lost after this call.
        BackgroundService.updateUI(context, intent);
    }

}
