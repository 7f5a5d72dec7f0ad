/*
 * Defines integer and boolean codes for switch types, switch states, network types, ringer modes,
 * Wi-Fi sleep policies and brightness levels, plus a plain holder for one switch's icon, name and
 * status. It declares no methods; callers set the public fields directly.
 */
package com.solronex.data;

import android.graphics.drawable.Drawable;

public class Switchers {
	public static final int SWITCHER_GPRS = 0;
	public static final int SWITCHER_WIFI = 1;
	public static final int SWITCHER_WIFIDORMANCY = 2;
	public static final int SWITCHER_AIRPLANE_MODE = -2;
	public static final int SWITCHER_AIRPLANE = 3;
	public static final int SWITCHER_SYNC = 4;
	public static final int SWITCHER_GPS = 5;
	public static final int SWITCHER_BLUETOOTH = 6;
	public static final int SWITCHER_NETWORKTYPE = 7;
	public static final int SWITCHER_VIBRATOR = 8;
	public static final int SWITCHER_MEDIAVOLUME = 9;
	public static final int SWITCHER_TONEMODE = 10;
	public static final int SWITCHER_BRIGHTNESS = 11;
	public static final int SWITCHER_ROTATE = 12;
	public static final int SWITCHER_TOUCHVIBRATOR = 13;
	public static final int SWITCHER_LOCKSCREEN = 14;
	public static final int SWITCHER_GPRS_INWIDGET = 15;
	
	/**
	 * On and off are booleans, while the turning states are the ints 2 and 3, so the two kinds
	 * cannot be compared in one type.
	 */
	public static final boolean SWITCHER_STATUS_ON = true;
	public static final boolean SWITCHER_STATUS_OFF = false;
	public static final int SWITCHER_STATUS_TURNING_ON = 2;
	public static final int SWITCHER_STATUS_TURNING_OFF = 3;
	
	public static final int NETWORKTYPE_ONLY_AUTO = 0;
	public static final int NETWORKTYPE_ONLY_2G = 1;
	public static final int NETWORKTYPE_ONLY_3G = 2;
	
	public static final int TONE_MODE_SILENT = 0;
	public static final int TONE_MODE_VIBRATOR = 1;
	public static final int TONE_MODE_ON = 2;
	
	public static final int WIFI_SLEEP_STATUS_DEFAULT = 0;
	public static final int WIFI_SLEEP_STATUS_NEVER_WHILE_PLUGGED = 1;
	public static final int WIFI_SLEEP_STATUS_NEVER = 2;
	
	/**
	 * The low and mid levels each have a paired "_CHANGED" value (50/74 and 128/142); -1 marks
	 * automatic brightness rather than a level.
	 */
	public static final int BRIGHT_STATUS_LOW_BRIGHTNESS = 50;
	public static final int BRIGHT_STATUS_LOW_BRIGHTNESS_CHANGED = 74;
	public static final int BRIGHT_STATUS_MID_BRIGHTNESS = 128;
	public static final int BRIGHT_STATUS_MID_BRIGHTNESS_CHANGED = 142;
	public static final int BRIGHT_STATUS_HIGH_BRIGHTNESS = 180;
	public static final int BRIGHT_STATUS_AUTO_BRIGHTNESS = -1;
	
	
	
	/**
	 * Until a caller fills them, the icon is null, the name is empty, nameStatus is false and
	 * status is 0.
	 */
	public Drawable icon = null;
	public String switcherName = "";
	public boolean nameStatus = false;
	public int status = 0;
}
