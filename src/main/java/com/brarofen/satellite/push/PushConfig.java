/*
 * Stores push settings in the app's default SharedPreferences: whether push runs on Wi-Fi only,
 * the offline fetch interval in milliseconds, and whether a long-lived connection is used. Each
 * setter edits one key and hands the editor to submit, which writes it without blocking the
 * caller. Getters fall back to the DEFAULT_ constants when a key was never written.
 */
package com.brarofen.satellite.push;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushConfig {

    private static final String KEY_PUSH_WIFI_ONLY = "push_wifi_only";
    private static final String KEY_OFFLINE_FETCH_INTERVAL = "offline_fetch_interval";
    private static final String KEY_USE_LONG_LIVED_CONNECTION = "use_long_lived_connection";

    /**
     * This is 1,800,000 ms, which PushService uses as the delay before its alarm starts it again.
     */
    public static final int DEFAULT_OFFLINE_FETCH_INTERVAL = 3600 * 1000 / 2; // half an hour
    public static final boolean DEFAULT_PUSH_WIFI_ONLY = false;
    public static final boolean DEFAULT_USE_LONG_LIVED_CONNECTION = false;

    /**
     * A single thread runs the commits one after another, in submit order, on old platforms.
     */
    private static final ExecutorService POOL = Executors.newSingleThreadExecutor();

    private PushConfig() {
    }

    private static SharedPreferences pref;

    /**
     * The preferences are looked up once and cached in a static field, so later calls ignore the
     * context passed in.
     */
    private static SharedPreferences getPref(Context context) {
        if (pref == null) {
            pref = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return pref;
    }

    public static void useLongLivedConnection(Context context, boolean use) {
        SharedPreferences.Editor editor = getPref(context).edit();
        editor.putBoolean(KEY_USE_LONG_LIVED_CONNECTION, use);
        submit(editor);
    }

    public static boolean isUseLongLivedConnection(Context context) {
        return getPref(context).getBoolean(KEY_USE_LONG_LIVED_CONNECTION, DEFAULT_USE_LONG_LIVED_CONNECTION);
    }

    public static void setPushWifiOnly(Context context, boolean wifiOnly) {
        SharedPreferences.Editor editor = getPref(context).edit();
        editor.putBoolean(KEY_PUSH_WIFI_ONLY, wifiOnly);
        submit(editor);
    }

    public static boolean isPushWifiOnly(Context context) {
        return getPref(context).getBoolean(KEY_PUSH_WIFI_ONLY, DEFAULT_PUSH_WIFI_ONLY);
    }

    public static void setOfflineFetchInterval(Context context, long interval) {
        SharedPreferences.Editor editor = getPref(context).edit();
        editor.putLong(KEY_OFFLINE_FETCH_INTERVAL, interval);
        submit(editor);
    }

    public static long getOfflineFetchInterval(Context context) {
        return getPref(context).getLong(KEY_OFFLINE_FETCH_INTERVAL, DEFAULT_OFFLINE_FETCH_INTERVAL);
    }

    /**
     * Above GINGERBREAD, apply() updates memory at once and writes to disk asynchronously; earlier
     * platforms get commit() queued on POOL instead.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD) // commit on a background thread up to GINGERBREAD
    public static void submit(final SharedPreferences.Editor editor) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            POOL.execute(new Runnable() {
                @Override
                public void run() {
                    editor.commit();
                }
            });
        }
    }

}
