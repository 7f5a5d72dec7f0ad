/*
 * Shared constants: keys and names held as text, numeric mode, timing, device and menu codes,
 * double weights, and broadcast action strings. Every field in an interface is implicitly public
 * static final, so any implementing class or static import sees them unqualified. String values
 * are matched by exact text wherever they are used, so editing one breaks its link to anything
 * already written or sent under the old text.
 */
package com.solronex.utils;

public interface Consts {

	public static final String SP_SETTINGS = "SettingSharedPreferences";
	public static final String SP_SETTING_CPU_FREQ = "cpu_freq_mode";
	public static final String SP_SETTING_CUR_MODE = "CurrentMode";
	public static final String SP_SETTING_CPU_FREQ_DEF_MAX = "cpu_freq_def_max";

	// mode
	public static final String SP_MODE_CUR = "current_mode";
	public static final String SP_MODE_ONLINE = "OnlineMode";
	public static final String SP_MODE_NIGHT = "NightMode";
	public static final String SP_MODE_OFFLINE = "OfflineMode";
	public static final String SP_MODE_STAND = "StandbyMode";
	
	public static final String SP_MODE_MY_MODE = "my_mode";
	public static final String SP_MODE_MY_MODE_NUM = "my_mode_num";
	
	public static final String SP_MODE_LOW_POWER = "low_power_mode";
	public static final String SP_MODE_NO_MODE = "NoMode";
	public static final String SP_VERSION_CODE = "version_code";

	public static final String SP_WIDGET_BATTERY_SHOWN = "widget_battery_shown";
    public static final String SP_IS_OFFLINE_DONE = "is_offline_done";
    
	// mode item
	public static final int SP_ITEM_MODE_CLOSED = 0;
	/**
	 * The mode items use 0 and distinct negative values, so a new item must not reuse any of them.
	 */
	public static final int SP_ITEM_MODE_NIGHTTIME = -2;
	public static final int SP_ITEM_MODE_OFFNET = -1;
	public static final int SP_ITEM_MODE_STANDBY = -3;
	public static final int SP_ITEM_MODE_ORDINARY = -4;
	
	/**
	 * These four timing codes run from 0 to 3 with no gaps.
	 */
	public static final int SP_TIM_ONL_M = 0;
	public static final int SP_TIM_STA_M = 1;
	public static final int SP_TIM_NIG_M = 2;
	public static final int SP_TIM_OFF_M = 3;
	public static final String SP_TIM_SWI_LIST = "tim_swi_list";
	/**
	 * These two keys end in an underscore, so each one is a prefix that needs a suffix appended
	 * before use.
	 */
	public static final String SP_TIM_SWI_LIST_M = "tim_swi_list_m_";
	public static final String SP_TIM_SWI_LIST_T = "tim_swi_list_t_";
	public static final String SP_TIM_SWI_LIST_NUM = "tim_swi_list_num";
	public static final String SP_TIM_SWI_LIST_E = "null";
	
	public static final String SP_CHANGE_TO_MODE = "change_to_mode";

	public static final String SP_OLD_STATUS_BLUE = "old_blue";
	public static final String SP_OLD_STATUS_GPRS = "old_gprs";
	public static final String SP_OLD_STATUS_GPS = "old_gps";
	public static final String SP_OLD_STATUS_SYNC = "old_sync";
	public static final String SP_OLD_STATUS_WIFI = "old_wifi";

	/**
	 * Numbers 7 and 9 are unused. GetNetworkFlow switches on the flow codes 10, 11 and 12, so
	 * those three must stay distinct.
	 */
	public static final int ALLDEVICE = 0;
	public static final int BLUETOOTH = 1;
	public static final int GPS = 2;
	public static final int SCREEN = 3;
	public static final int WIFI = 4;
	public static final int NETWORK = 5;
	public static final int FRONTPROGRAM = 6;
	public static final int ALLRUNPROGRAM = 8;
	public static final int ALLFLOW = 10;
	public static final int MOBILEFLOW = 11;
	public static final int WIFIFLOW = 12;

	public static final int MENU_FEEDBACK = 1;
	public static final int MENU_PUSH = 2;
	public static final int MENU_UPDATE = 3;
	public static final int MENU_ABOUT = 4;
	public static final int MENU_SHARE = 5;
	public static final int MENU_QUIT = 6;

	public static final int TEXT_MAX = 8;
	public static final int motoBatteryChangeTime = 24;
	public static final String XMLogFile = "XMLog.Txt";

	/**
	 * These are declared as doubles, so arithmetic with them is done in floating point even when
	 * the other operand is an int.
	 */
	public static final double Audio = 5.0;
	public static final double AutoLightRate = 0.33;
	public static final double BackGroundWeight = 0.5366666666666667;
	public static final double BlueToothWeight = 0.6666666666666666;
	public static final double Browsing = 6.333333333333333;
	public static final double CPUWeight = 1.0;
	public static final double Dailing = 17.5;
	public static final double Game = 3.0;
	public static final double GpsWeight = 2.5766666666666667;
	public static final double IdleWeight = 1.1433333333333333;
	public static final double MobileDataWeight = 1.7;
	public static final double PowerPoolmAh = 5600.0;
	public static final double RateKillTask = 0.15;
	public static final double RatingIdleUseExtra = 0.35;
	public static final double RatingUseScreen = 0.25;
	public static final double Read = 3.8333333333333335;
	public static final double ScreenLightFull = 6.9;
	public static final double Suspend = 2.51;
	public static final double SyncWeight = 3.3333333333333335;
	public static final double TrafficWeight = 1.0;
	public static final double Video = 18.333333333333332;
	public static final double WifiopenWeight = 1.4083333333333334;
	public static final double estimateDiscountTrafficrating = 0.95;

	//状态栏的顺序表
	public static final int SDB_WIDGET_SWI_WIFI = 1;		
	public static final int SDB_WIDGET_SWI_GPRS = 2;
	public static final int SDB_WIDGET_SWI_BRI = 3;
	public static final int SDB_WIDGET_SWI_RING = 4;
	public static final int SDB_WIDGET_SWI_MORE = 5;
	//状态栏的ITEM
	public static final String SDB_WIDGET_SWI = "widget_switches";
	public static final String SDB_APP_POSITION = "position";
	public static final String SDB_APP_PAK_NAM = "packagename";
	public static final String SDB_APP_BAT_RATE = "rate";
	//广播的TAG
	public static final String SDB_REF_SWI = "com.solronex.action.SDB_REF_SWI";
	public static final String SDB_REF_WIDGET = "com.solronex.action.SDB_REF_WIDGET";
	public static final String SDB_REF_MAIN = "com.solronex.action.SDB_REF_MAIN";
	public static final String SDB_BATTERY_CHANGED = "com.solronex.action.SDB_BATTERY_CHANGED";
	public static final String SDB_MODE_CHANGED = "com.solronex.action.SDB_MODE_CHANGED";
	public static final String SDB_MODE_OFFLINE_DONE = "com.solronex.action.SDB_MODE_OFFLINE_DONE";
	public static final String SDB_GPS_STATE_CHANGE = "com.solronex.action.SDB_GPS_STATE_CHANGE";
	public static final String SDB_WID_GPS_STATE_CHANGE = "com.solronex.action.SDB_WID_GPS_STATE_CHANGE";
}
