/*
 * Stores power-saving mode settings in Android SharedPreferences and converts mode names to and
 * from their int codes. The two static converters pair each name with a *_ENUM value and send
 * anything unknown to the no-mode pair. Instance methods write flags and ints under the STATUS_*
 * keys: saveMode and saveOfflineMode copy them from a caller's map, while the saveDefault*Mode
 * methods write fixed presets. The status read and write methods use whichever file myPreferences
 * currently points at, which only setMyPreferences sets, so one of it or an offline helper must
 * run first. After any offline helper runs, later status writes land in the "OfflineMode" file.
 */
package com.solronex.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class ModeSetProvide {
	
	//省电模式
	public static final int MODE_NIGHT_ENUM = 0; //夜间模式
	public static final int MODE_STAND_ENUM = 1; //待机模式
	public static final int MODE_OFFLINE_ENUM = 2; //离线模式
	public static final int MODE_ONLINE_ENUM = 3; //高速模式
	public static final int MODE_NO_MODE_ENUM = 4; //非省电模式
	
	//离线模式定时
	public static final int TIME_MUSIC_ENUM = 0;  //听音乐
	public static final int TIME_READ_ENUM = 1;   //阅读
	public static final int TIME_DIAL_ENUM = 2;   //拨号
	public static final int TIME_WEBROWSE_ENUM = 3;  //浏览网页
	public static final int TIME_IDLE_ENUM = 4;   //空闲
	public static final int TIME_STANDBY_ENUM = 5; //待机
	public static final int TIME_VIDEO_ENUM = 6;   //看视频
	
	//省电模式各功能
	public static final String STATUS_BLUETOOTH = "bluetooth";  	//蓝牙状态保存
	public static final String STATUS_GPRS = "gprs";			//网络状态保存
	public static final String STATUS_WIFI = "wifi"; //wifi
	public static final String STATUS_GPS = "gps";
	public static final String STATUS_AIRPLANEMODE = "airplanemode"; //飞行模式
	
	/**
	 * Written only by the preset methods, with 0 or 1, and never by saveMode.
	 */
	public static final String STATUS_NETWORKTYPE = "networktype";  //网络状态  生效的为3G、2G
	public static final String STATUS_WIFI_DORMANCY = "wifi_dormancy"; //wifi休眠
	/**
	 * The stored key is the literal "unlocksecreen", so renaming the string would orphan values
	 * already saved under it.
	 */
	public static final String STATUS_UNLOCKSCREEN = "unlocksecreen"; //unlockscreen	
	
	public static final String STATUS_SYNC = "sync";
	public static final String STATUS_BRIGHTNESS = "brightness";
	public static final String STATUS_LOCKSCREEN = "lockscreen";  //当前锁屏时间
	
	public static final String STATUS_OFFLINE_TIME = "offline_time";   //离线模式下自动触发时间
	public static final String STATUS_CONLINE_TIME = "conline_time";   //离线模式恢复后上网时间
	
	//省电模式
	public static String MODE_ONLINE = "OnlineMode";  //高速模式
	public static String MODE_STAND = "StandbyMode";  //待机模式
	public static String MODE_OFFLINE = "OfflineMode";  //离线模式
	public static String MODE_NIGHT = "NightMode";    //夜间模式
	public static String MODE_NO_MODE = "NoMode";     //非省电模式
	
	/**
	 * Matches with equals on the argument, so a null name throws NullPointerException; for example
	 * "StandbyMode" gives 1 and any unrecognised name gives MODE_NO_MODE_ENUM (4).
	 */
	public static int getModeEnum(String mode){
		if(mode.equals(ModeSetProvide.MODE_ONLINE)){
			return ModeSetProvide.MODE_ONLINE_ENUM;
		}else if(mode.equals(ModeSetProvide.MODE_STAND)){
			return ModeSetProvide.MODE_STAND_ENUM;
		}else if(mode.equals(ModeSetProvide.MODE_OFFLINE)){
			return ModeSetProvide.MODE_OFFLINE_ENUM;
		}else if(mode.equals(ModeSetProvide.MODE_NIGHT)){
			return ModeSetProvide.MODE_NIGHT_ENUM;
		}else{
			return ModeSetProvide.MODE_NO_MODE_ENUM;
		}
	}
	
	/**
	 * Inverse of getModeEnum: codes 0 to 3 give their names, and every other int, including 4,
	 * falls through to "NoMode".
	 */
	public static String getModeFromEnum(int modenum){
		String mode = ModeSetProvide.MODE_NO_MODE;
		switch (modenum) {
		case ModeSetProvide.MODE_ONLINE_ENUM:
			mode = ModeSetProvide.MODE_ONLINE;
			break;
		case ModeSetProvide.MODE_STAND_ENUM:
			mode = ModeSetProvide.MODE_STAND;
			break;
		case ModeSetProvide.MODE_OFFLINE_ENUM:
			mode = ModeSetProvide.MODE_OFFLINE;
			break;
		case ModeSetProvide.MODE_NIGHT_ENUM:
			mode = ModeSetProvide.MODE_NIGHT;
			break;
		}
		return mode;
	}
	
	public static ModeSetProvide _instance = null;
	
	/**
	 * Points at the preferences file chosen by the last setMyPreferences call and is null until
	 * that call.
	 */
	private SharedPreferences myPreferences;
	/**
	 * Replaced on every status write, so the getter returns whichever editor was used last.
	 */
	private SharedPreferences.Editor myEditor;
	
	private Context context;  
	
	/**
	 * Keeps the first Context it is given, and later calls ignore their argument; the constructor
	 * is public, so instances made directly do not share this one's state.
	 */
	public static ModeSetProvide getInstance(Context context){
		if(_instance == null){
			_instance = new ModeSetProvide(context);
		}
		return _instance;
	}
	
	public  ModeSetProvide(Context context){
		this.context = context;
	}
	  	
	
	/**
	 * A flag is stored true only when its map value is exactly 1. Each of the eight keys must be
	 * present, because a missing one yields null and unboxing it throws NullPointerException.
	 * Every key is committed separately, so a failure part-way leaves the earlier keys already
	 * written.
	 */
	public void saveMode(Map<String,Integer> defaultMode){
		
		//飞行模式
		if(1 == defaultMode.get(STATUS_AIRPLANEMODE)){
			saveBooleanStatus(STATUS_AIRPLANEMODE,true);
		}else{
			saveBooleanStatus(STATUS_AIRPLANEMODE,false);
		}
		//蓝牙
		if(1 == defaultMode.get(STATUS_BLUETOOTH)){
			saveBooleanStatus(STATUS_BLUETOOTH,true);
		}else{
			saveBooleanStatus(STATUS_BLUETOOTH,false);
		}
		
		//Gps
		if(1 == defaultMode.get(STATUS_GPS)){
			saveBooleanStatus(STATUS_GPS,true);
		}else{
			saveBooleanStatus(STATUS_GPS,false);
		}
		
		//Sync
		if(1 == defaultMode.get(STATUS_SYNC)){
			saveBooleanStatus(STATUS_SYNC,true);
		}else{
			saveBooleanStatus(STATUS_SYNC,false);
		}
		
		//Wifi
		if(1 == defaultMode.get(STATUS_WIFI)){
			saveBooleanStatus(STATUS_WIFI,true);
		}else{
			saveBooleanStatus(STATUS_WIFI,false);
		}
		
		//Gprs
		if(1 == defaultMode.get(STATUS_GPRS)){
			saveBooleanStatus(STATUS_GPRS,true);
		}else{
			saveBooleanStatus(STATUS_GPRS,false);
		}
		
		//亮度
		saveIntStatus(STATUS_BRIGHTNESS, defaultMode.get(STATUS_BRIGHTNESS));
		//锁屏时间
		saveIntStatus(STATUS_LOCKSCREEN, defaultMode.get(STATUS_LOCKSCREEN));
	}
	
	/**
	 * Follows the same rules as saveMode: unlock is true only for 1, and all three keys must be
	 * present in the map.
	 */
	public void saveOfflineMode(Map<String,Integer>  offlineMode){
		//离线状态下 锁屏时间
		if(1 == offlineMode.get(STATUS_UNLOCKSCREEN)){
			saveBooleanStatus(STATUS_UNLOCKSCREEN,true);
		}else{
			saveBooleanStatus(STATUS_UNLOCKSCREEN,false);
		}
		
		//定什么时间自动进入离线
		saveIntStatus(STATUS_OFFLINE_TIME,offlineMode.get(STATUS_OFFLINE_TIME));
		//离线多久上网
		saveIntStatus(STATUS_CONLINE_TIME,offlineMode.get(STATUS_CONLINE_TIME));
		
	}
	
	/**
	 * The only preset that turns on Wi-Fi and GPRS and that sets lock time to 600; every preset
	 * stores brightness as -1.
	 */
	public void saveDefaultOnlineMode(){
		//飞行模式
		saveBooleanStatus(STATUS_AIRPLANEMODE, false);
		//蓝牙
		saveBooleanStatus(STATUS_BLUETOOTH, false);
		//Gps
		saveBooleanStatus(STATUS_GPS, true);
		//Sync
		saveBooleanStatus(STATUS_SYNC, false);
		//Wifi
		saveBooleanStatus(STATUS_WIFI, true);
		//Gprs
		saveBooleanStatus(STATUS_GPRS, true);
		//屏幕亮度
		saveIntStatus(STATUS_BRIGHTNESS, -1);
		//锁屏时间
		saveIntStatus(STATUS_LOCKSCREEN, 600);
		//网络状态
		saveIntStatus(STATUS_NETWORKTYPE, 0);
		//Wifi休眠
		saveIntStatus(STATUS_WIFI_DORMANCY, 2);	
	}
	
	/**
	 * Turns every flag off and is the only preset that stores network type 1.
	 */
	public void saveDefaultStandMode(){
		//飞行模式
		saveBooleanStatus(STATUS_AIRPLANEMODE,false);
		//蓝牙
		saveBooleanStatus(STATUS_BLUETOOTH,false);
		//Gps
		saveBooleanStatus(STATUS_GPS,false);
		//Sync
		saveBooleanStatus(STATUS_SYNC,false);
		//Wifi
		saveBooleanStatus(STATUS_WIFI,false);
		//Gprs
		saveBooleanStatus(STATUS_GPRS,false);
		//屏幕亮度
		saveIntStatus(STATUS_BRIGHTNESS,-1);
		//锁屏时间
		saveIntStatus(STATUS_LOCKSCREEN, 15);
		//网络状态
		saveIntStatus(STATUS_NETWORKTYPE,1);
		//Wifi休眠
		saveIntStatus(STATUS_WIFI_DORMANCY,2);	
	}
	
	/**
	 * The only preset that turns airplane mode on; GPS is left on and Wi-Fi dormancy is 3 instead
	 * of 2.
	 */
	public void saveDefaultNightMode(){
		//飞行模式
		saveBooleanStatus(STATUS_AIRPLANEMODE,true);
		//蓝牙
		saveBooleanStatus(STATUS_BLUETOOTH,false);
		//Gps
		saveBooleanStatus(STATUS_GPS,true);
		//Sync
		saveBooleanStatus(STATUS_SYNC,false);
		//Wifi
		saveBooleanStatus(STATUS_WIFI,false);
		//Gprs
		saveBooleanStatus(STATUS_GPRS,false);
		//屏幕亮度
		saveIntStatus(STATUS_BRIGHTNESS,-1);
		//锁屏时间
		saveIntStatus(STATUS_LOCKSCREEN, 15);
		//网络状态
		saveIntStatus(STATUS_NETWORKTYPE,0);
		//Wifi休眠
		saveIntStatus(STATUS_WIFI_DORMANCY,3);	
	}
	
	/**
	 * The only preset that also writes the unlock flag and both offline timers.
	 */
	public void saveDefaultOfflineMode(){
		//飞行模式
		saveBooleanStatus(STATUS_AIRPLANEMODE,false);
		//蓝牙
		saveBooleanStatus(STATUS_BLUETOOTH,false);
		//Gps
		saveBooleanStatus(STATUS_GPS,false);
		//Sync
		saveBooleanStatus(STATUS_SYNC,false);
		//Wifi
		saveBooleanStatus(STATUS_WIFI,false);
		//Gprs
		saveBooleanStatus(STATUS_GPRS,false);
		//屏幕自动禁用
		saveBooleanStatus(STATUS_UNLOCKSCREEN,true);
		//屏幕亮度
		saveIntStatus(STATUS_BRIGHTNESS,-1);
		//锁屏时间
		saveIntStatus(STATUS_LOCKSCREEN, 15);
		//网络状态
		saveIntStatus(STATUS_NETWORKTYPE,0);
		//Wifi休眠
		saveIntStatus(STATUS_WIFI_DORMANCY,2);	
		// 离线模式定时 
		saveIntStatus(STATUS_OFFLINE_TIME,60);
		// 60 * 60 = 3600.
		saveIntStatus(STATUS_CONLINE_TIME,60*60);
	}
	
	//保存离线之前的wifi状态
	public boolean getOldWifi(){
		// The old_* snapshots and the done flag live in the "OfflineMode" file and read false
		// until they are first saved.
		return getOfflineBoolean("old_wifi");
	}
	
	public void saveOldWifi(boolean wifi){
		setOfflineBoolean("old_wifi",wifi);
	}
	
	//保存离线之前Gprs的状态
	public boolean getOldGprs(){
		return  getOfflineBoolean("old_gprs");
	}
        //保存离线之前Gprs的状态
	public void saveOldGprs(boolean gprs){
		setOfflineBoolean("old_gprs",gprs);
	}
         
        //保存离线之前Gps的状态
	public boolean getOldGps(){
		return   getOfflineBoolean("old_gps");
	}
        //保存离线之前Gps的状态
	public void saveOldGps(boolean gps){
		setOfflineBoolean("old_gps",gps);
	}
         
        //保存离线之前Sync的状态
	public boolean getOldSync(){
		return getOfflineBoolean("old_sync");
	}
        //保存离线之前Sync的状态
	public void saveOldSync(boolean sync){
		setOfflineBoolean("old_sync",sync);
	}
	//保存离线之前蓝牙状态
	public boolean getOldBlue(){
		return getOfflineBoolean("old_blue");
	}
	public void saveOldBlue(boolean blue){
		setOfflineBoolean("old_blue",blue);
	}
	
	//保存 离线模式 或 关闭离线模式
	public boolean isOfflineDone(){
		return getOfflineBoolean("is_offline_done");
	}
	public void saveOfflineDoneStatus(boolean status){
		setOfflineBoolean("is_offline_done",status);
	}
	
	
	//离线模式 数据 get set
	public boolean getOfflineBoolean(String key){
		// Side effect: myPreferences is repointed to "OfflineMode", so any status writes that
		// follow go to that file.
		setMyPreferences("OfflineMode");
		return myPreferences.getBoolean(key, false);
	}
	public void setOfflineBoolean(String key,boolean status){
		setMyPreferences("OfflineMode");
		setMyEditor();
		myEditor.putBoolean(key, status);
		// commit writes synchronously before returning.
		myEditor.commit();
	}
	
	
	//get
	public int getIntStatus(String key){
		// Returns 0 for an absent key; a key stored by saveBooleanStatus holds a boolean, and
		// SharedPreferences throws ClassCastException when getInt reads it.
		return myPreferences.getInt(key, 0);
	}
	
	//set
	public void saveBooleanStatus(String key,boolean value){
		// A fresh editor for each call means each commit carries only this one change.
		myEditor = myPreferences.edit();
		myEditor.putBoolean(key,value);
		myEditor.commit();
	}
	
	public void saveIntStatus(String key,int value){
		myEditor = myPreferences.edit();
		myEditor.putInt(key, value);
		myEditor.commit();
	}
	

	public SharedPreferences getMyPreferences() {
		return myPreferences;
	}

	public SharedPreferences.Editor getMyEditor() {
		return myEditor;
	}

	public void setMyPreferences(String name) {
		myPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void setMyEditor() {
		
		// Call only after setMyPreferences, so the editor belongs to the current file; with
		// myPreferences still null this throws.
		this.myEditor = myPreferences.edit();
	}

	public void setContext(Context context) {
		// Does not affect myPreferences until setMyPreferences is called again.
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
  
}
