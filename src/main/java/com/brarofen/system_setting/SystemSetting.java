/*
 * Reads and changes device settings through static methods that each switch over one of two enums:
 * on/off items go through isOn, setBooleanValue and toggle, and numeric items go through getValue
 * and setValue. Each item maps to a system manager call or a Settings table entry, and the volume
 * is rescaled to the same 0-255 range as brightness. toggle is a read followed by a write, so it
 * flips whatever state it reads at that moment.
 */
package com.brarofen.system_setting;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 系统设置项的读取与修改，基于系统自身的各个 Manager 和 Settings
 */
public class SystemSetting {

  /** 开关类的设置项 */
  public enum DiscreteType {
    WIFI, GPRS, BLUETOOTH, GPS, SCREEN_BRIGHTNESS_AUTOMATIC, TOUCH_VIBRATOR, AIR_PLANE_MODE, MUTE,
    VIBRATOR, SYNC
  }

  /** 连续值的设置项：亮度 0-255，锁屏时间（秒），音量 0-255 */
  public enum ContinuousType {
    BRIGHTNESS, LOCK_SCREEN_SECONDS, VOLUME
  }

  /**
   * Top of the shared 0-255 range used for brightness clamping and volume scaling; also the
   * brightness returned when the setting is absent.
   */
  private static final int MAX_VALUE = 255;
  /**
   * Converts between the seconds this API uses and the milliseconds in which the screen-off
   * timeout is stored.
   */
  private static final int MILLIS_PER_SECOND = 1000;

  /**
   * Returns the current state of an on/off item; a device without a Bluetooth adapter reports
   * Bluetooth as off.
   */
  public static boolean isOn(Context context, DiscreteType type) {
    ContentResolver resolver = context.getContentResolver();
    switch (type) {
      case WIFI:
        return getWifiManager(context).isWifiEnabled();
      case GPRS:
        return getTelephonyManager(context).isDataEnabled();
      case BLUETOOTH:
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
      case GPS:
        // Any location mode other than off counts as on, and a missing entry reads as off.
        return Settings.Secure.getInt(resolver, Settings.Secure.LOCATION_MODE,
            Settings.Secure.LOCATION_MODE_OFF) != Settings.Secure.LOCATION_MODE_OFF;
      case SCREEN_BRIGHTNESS_AUTOMATIC:
        return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
            Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
            == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
      case TOUCH_VIBRATOR:
        // Nonzero means on, and an absent entry reads as 0.
        return Settings.System.getInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) != 0;
      case AIR_PLANE_MODE:
        return Settings.Global.getInt(resolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
      // MUTE and VIBRATOR are both read from the single ringer mode, so at most one of them is on
      // at a time.
      case MUTE:
        return getAudioManager(context).getRingerMode() == AudioManager.RINGER_MODE_SILENT;
      case VIBRATOR:
        return getAudioManager(context).getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
      case SYNC:
        return ContentResolver.getMasterSyncAutomatically();
      default:
        return false;
    }
  }

  public static void toggle(Context context, DiscreteType type) {
    setBooleanValue(context, type, !isOn(context, type));
  }

  public static void setBooleanValue(Context context, DiscreteType type, boolean on) {
    ContentResolver resolver = context.getContentResolver();
    switch (type) {
      case WIFI:
        getWifiManager(context).setWifiEnabled(on);
        break;
      case GPRS:
        getTelephonyManager(context).setDataEnabled(on);
        break;
      case BLUETOOTH:
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
          if (on) {
            adapter.enable();
          } else {
            adapter.disable();
          }
        }
        break;
      case GPS:
        // Turning location on picks high-accuracy mode; turning it off writes the off mode.
        Settings.Secure.putInt(resolver, Settings.Secure.LOCATION_MODE,
            on ? Settings.Secure.LOCATION_MODE_HIGH_ACCURACY : Settings.Secure.LOCATION_MODE_OFF);
        break;
      case SCREEN_BRIGHTNESS_AUTOMATIC:
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
            on ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        break;
      case TOUCH_VIBRATOR:
        Settings.System.putInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, on ? 1 : 0);
        break;
      case AIR_PLANE_MODE:
        Settings.Global.putInt(resolver, Settings.Global.AIRPLANE_MODE_ON, on ? 1 : 0);
        // After the setting is written, the airplane-mode-changed broadcast carries the new state
        // in "state" so that listeners learn of it.
        context.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", on));
        break;
      // Turning mute or vibrate off returns the ringer to normal, so switching vibrate off while
      // the phone is silent also ends silent mode.
      case MUTE:
        getAudioManager(context).setRingerMode(
            on ? AudioManager.RINGER_MODE_SILENT : AudioManager.RINGER_MODE_NORMAL);
        break;
      case VIBRATOR:
        getAudioManager(context).setRingerMode(
            on ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_NORMAL);
        break;
      case SYNC:
        ContentResolver.setMasterSyncAutomatically(on);
        break;
      default:
        break;
    }
  }

  public static int getValue(Context context, ContinuousType type) {
    ContentResolver resolver = context.getContentResolver();
    switch (type) {
      case BRIGHTNESS:
        return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, MAX_VALUE);
      case LOCK_SCREEN_SECONDS:
        // Integer division drops leftover milliseconds, e.g. 15500 ms gives 15; an absent entry
        // gives 0.
        return Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0)
            / MILLIS_PER_SECOND;
      case VOLUME:
        AudioManager audio = getAudioManager(context);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_RING);
        // Ring volume is scaled to 0-255 with integer math, e.g. level 3 of max 7 gives 3*255/7 =
        // 109; a max of 0 returns 0 instead of dividing by zero.
        return max == 0 ? 0 : audio.getStreamVolume(AudioManager.STREAM_RING) * MAX_VALUE / max;
      default:
        return 0;
    }
  }

  public static void setValue(Context context, ContinuousType type, int value) {
    ContentResolver resolver = context.getContentResolver();
    switch (type) {
      case BRIGHTNESS:
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS,
            Math.max(0, Math.min(MAX_VALUE, value)));
        break;
      case LOCK_SCREEN_SECONDS:
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT,
            value * MILLIS_PER_SECOND);
        break;
      case VOLUME:
        AudioManager audio = getAudioManager(context);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_RING);
        audio.setStreamVolume(AudioManager.STREAM_RING,
            Math.round(Math.max(0, Math.min(MAX_VALUE, value)) * max / (float) MAX_VALUE), 0);
        break;
      default:
        break;
    }
  }

  private static WifiManager getWifiManager(Context context) {
    return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
  }

  private static TelephonyManager getTelephonyManager(Context context) {
    return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
  }

  private static AudioManager getAudioManager(Context context) {
    return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
  }
}
