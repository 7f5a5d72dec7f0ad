/*
 * Sends error, debug and warning messages to the Android log under one shared tag, so all server
 * output can be filtered together.
 */
package com.brarofen.comm.tcp;

import android.util.Log;

public class TCPLog {
    private final static String TAG = "[TCP_SERVER]";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
