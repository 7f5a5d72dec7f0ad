/*
 * Keeps app settings and cached device readings in one private SharedPreferences file,
 * "SettingSharedPreferences", behind a lazily created singleton. Each setter puts one value
 * through the shared editor and commits at once. Each getter reads the shared preferences object
 * with a hard-coded default, so an unset key yields that default rather than an error. Per-item
 * values are keyed by joining a prefix with an index, uid or pid. setMyPreferences can repoint the
 * preferences object, and setMyEditor and several getters reset it to the default file, so which
 * file a getter reads depends on which of these ran last.
 */
package com.solronex.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.solronex.R;
import com.solronex.utils.XMUtils;

public class SettingProvide {
	
	/**
	 * Created on the first getInstance call and then kept for the life of the process.
	 */
	private static SettingProvide _instance = null; 
	/**
	 * Context from the first getInstance call, or from setContext; used to reopen the file and to
	 * read string resources in getModeName.
	 */
	private Context context = null;
	/**
	 * Read by every getter. setMyPreferences may swap it to another file while the editor still
	 * writes to the old one.
	 */
	private SharedPreferences sPreferences = null;
	/**
	 * One editor shared by all setters; a call to commit also stores any edits still pending on
	 * it.
	 */
	private SharedPreferences.Editor editor = null;
	
	private SettingProvide(Context context){
		this.context = context;
		sPreferences = context.getSharedPreferences("SettingSharedPreferences", Context.MODE_PRIVATE);
		editor = sPreferences.edit();
	}
	/**
	 * Later calls return the existing instance and ignore ct, so the stored context stays the
	 * first one unless setContext replaces it.
	 */
	public static SettingProvide getInstance(Context ct){
		if (_instance == null) {
			_instance = new SettingProvide(ct);
		}
		return _instance;
	}
	
	/**
	 * commit writes synchronously, so the value is stored before the setter returns; every setter
	 * below follows this put-then-commit pattern.
	 */
	public void setPowerBoot(boolean PowerBoot){
		editor.putBoolean("PowerBoot", PowerBoot);
		editor.commit();
	}
	public boolean getPowerBoot(){
		return sPreferences.getBoolean("PowerBoot", true);
	}
	
	public void setStatusBarPowerHint(boolean StatusBarPowerHint){
		editor.putBoolean("StatusBarPowerHint", StatusBarPowerHint);
		editor.commit();
	}
	public boolean getStatusBarPowerHint(){
		return sPreferences.getBoolean("StatusBarPowerHint", true);
	}
	
	public void setOneKeyOptimizationShortcut(boolean OneKeyOptimization){
		editor.putBoolean("OneKeyOptimization", OneKeyOptimization);
		editor.commit();
	}
	public boolean getOneKeyOptimizationShortcut(){		
		// Unlike most flags here, this one reads as false until it is set.
		return sPreferences.getBoolean("OneKeyOptimization", false);
	}
	
	public void setModeChangeShortcut(boolean ModeChangeShortcut){
		editor.putBoolean("ModeChangeShortcut", ModeChangeShortcut);
		editor.commit();
	}
	public boolean getModeChangeShortcut(){
		return sPreferences.getBoolean("ModeChangeShortcut", true);
	}
	
	public void setSwitchKeyShortcut(boolean SwitchKeyShortcut){
		editor.putBoolean("SwitchKeyShortcut", SwitchKeyShortcut);
		editor.commit();
	}
	public boolean getIsChargingStartNotify(){
		return sPreferences.getBoolean("IsChargingStartNotify", true);
	}
	public void setIsChargingStartNotify(boolean isChargingStartNotify){
		editor.putBoolean("IsChargingStartNotify", isChargingStartNotify);
		editor.commit();
	}
	
	public boolean getIsChargingFinishNotify(){
		// This key starts with a lower-case "i", while the start-notify key starts with an
		// upper-case one; they are two separate entries.
		return sPreferences.getBoolean("isChargingFinishNotify", true);
	}
	public void setIsChargingFinishNotify(boolean isChargingFinishNotify){
		editor.putBoolean("isChargingFinishNotify", isChargingFinishNotify);
		editor.commit();
	}
	public boolean getSwitchKeyShortcut(){
		return sPreferences.getBoolean("SwitchKeyShortcut", false);
	}
	
	public void setIntimateHint(boolean IntimateHint){
		editor.putBoolean("IntimateHint", IntimateHint);
		editor.commit();
	}
	public boolean getIntimateHint(){
		return sPreferences.getBoolean("IntimateHint", true);
	}
	
	public void setLowPower(int LowPower){
		editor.putInt("LowPower", LowPower);
		editor.commit();
	}
	public int getLowPower(){
		// Reads as 30 when LowPower was never saved.
		return sPreferences.getInt("LowPower", 30);
	}
	
	public void setLowPowerMode(String LowPowerMode){
		// The text is parsed first, so "-3" is stored as the int -3. A non-numeric string throws
		// NumberFormatException before anything is put.
		editor.putInt("low_power_mode", Integer.parseInt(LowPowerMode));
		editor.commit();
	}
	public int getLowPowerMode(){
		// Defaults to -3, the id that getModeName maps to the standby mode name.
		return sPreferences.getInt("low_power_mode", -3);
	}
	
	public void setTimingSwitchString(String TimingSwitchString){
		editor.putString("tim_swi_list", TimingSwitchString);
		editor.commit();
	}
	public String getTimingSwitchString(){
		return sPreferences.getString("tim_swi_list", "");
	}
	
	public void setLowPowerState(boolean LowPowerState){
		// Stored under the exact key "LowPoweState"; any other code reading this value must use
		// the same spelling.
		editor.putBoolean("LowPoweState", LowPowerState);
		editor.commit();
	}
	public boolean getLowPowerState(){
		return sPreferences.getBoolean("LowPoweState", false);
	}
	
	public void setLowPowerAuto(boolean LowPowerAuto){
		editor.putBoolean("LowPowerAuto", LowPowerAuto);
		editor.commit();
	}
	public boolean getLowPowerAuto(){
		return sPreferences.getBoolean("LowPowerAuto", false);
	}
	
	public void setScreenClearState(boolean ScreenClearState){
		editor.putBoolean("ScreenClearState", ScreenClearState);
		editor.commit();
	}
	public boolean getScreenClearState(){
		return sPreferences.getBoolean("ScreenClearState", false);
	}
	
	public void setTimingSwitchState(boolean TimingSwitchState){
		editor.putBoolean("TimingSwitchState", TimingSwitchState);
		editor.commit();
	}
	public boolean getTimingSwitchState(){
		return sPreferences.getBoolean("TimingSwitchState", false);
	}
	
	public int getTimSwiListNum(){
		// Reads as 1 when no count was ever saved.
		return sPreferences.getInt("tim_swi_list_num", 1);
	}
	
	public void setTimSwiListNum(int num){
		editor.putInt("tim_swi_list_num", num);
		editor.commit();
	}
	
	/**
	 * The key is the prefix plus the index, e.g. i=2 gives "tim_swi_list_t_2". Returns null when
	 * that slot was never written.
	 */
	public String getTimSwiListT(int i){
		return sPreferences.getString("tim_swi_list_t_"+i, null);
	}
	
	public void setTimSwiListT(String list, int i){
		editor.putString("tim_swi_list_t_"+i, list);
		editor.commit();
	}
	
	/**
	 * Uses the same index scheme with the "tim_swi_list_m_" prefix, and also returns null when the
	 * slot is unset.
	 */
	public String getTimSwiListM(int i){
		return sPreferences.getString("tim_swi_list_m_"+i, null);
	}
	
	public void setTimSwiListM(String list, int i){
		editor.putString("tim_swi_list_m_"+i, list);
		editor.commit();
	}

	
	/**
	 * Generic lookup that defaults to false; isNewShown goes through it.
	 */
	public boolean getBooleanF(String name)
	{
		return sPreferences.getBoolean(name,false);
	}
	
	public int getInt(String name)
	{
		return sPreferences.getInt(name,0);
	}
	
	public String getString(String name)
	{
		// A missing key yields the text "NoMode", not null or an empty string.
		return sPreferences.getString(name,"NoMode");
	}
	
	public void saveBoolean(String name,boolean status)
	{
		editor.putBoolean(name, status);
		editor.commit();
	}
	
	public void saveInt(String name,int status)
	{
		// Reopens the default file and makes a fresh editor first, so int writes always land in
		// "SettingSharedPreferences" even after setMyPreferences; saveBoolean and saveString keep
		// the existing editor.
		setMyEditor();
		editor.putInt(name, status);
		editor.commit();
	}
	
	public void saveString(String name,String status)
	{
		editor.putString(name, status);
		editor.commit();
	}
	
	public SharedPreferences getMyPreferences()
	{
		// This is the same object the getters read, so callers can read any key directly.
		return sPreferences;
	}
	
	public SharedPreferences.Editor getMyEditor()
	{
		// Edits made through this editor are stored only when commit or apply runs, which any
		// setter here also triggers.
		return editor;
	}
	
	
	public void setMyPreferences(String ssp)
	{
		// Only the read side changes; editor keeps writing to the file it came from until
		// setMyEditor runs.
		sPreferences=context.getSharedPreferences(ssp, Context.MODE_PRIVATE);
	}
	
	public void setMyEditor()
	{
		setMyPreferences("SettingSharedPreferences");
		editor = sPreferences.edit();
	}
	
	public void setContext(Context context)
	{
		// Affects later reopens and resource lookups only; the open preferences and editor are not
		// rebuilt.
		this.context=context;
	}
	
	public Context getContext()
	{
		return context;
			
	}
	
	public boolean isNewShown(int newF)
	{
		// The key is the decimal text of newF, e.g. 7 gives "7", read with a default of false;
		// these keys share one namespace with all other settings.
		return getBooleanF(String.valueOf(newF));
	}
	
	public void setNewShown(int newF,boolean b)
	{
		saveBoolean(String.valueOf(newF),b);
	}
	
	
	public void setDensity(int density){
	
		editor.putInt("density", density);		
		editor.commit();
	}
	public int getDensity(){
		// Reads as 0 when no density was saved.
		return sPreferences.getInt("density", 0);
	}
	
	public boolean isBatWidgetShown() {
		// Reopens the default file before reading, which also undoes any earlier setMyPreferences
		// for later getters; getVersionCode and getMyModeNum do the same.
		sPreferences = context.getSharedPreferences("SettingSharedPreferences",
				Context.MODE_PRIVATE);
		return sPreferences.getBoolean("widget_battery_shown", false);
	}
	
	public void setBatWidgetShown(boolean b) {
		saveBoolean("widget_battery_shown", b);
	}
	
	public int getVersionCode() {
		sPreferences = context.getSharedPreferences("SettingSharedPreferences",
				Context.MODE_PRIVATE);
		return sPreferences.getInt("version_code", 0);
		
	}
	
	public void setVersionCode(int versionCode) {
		// Goes through saveInt, so the editor is rebuilt on the default file before the write.
		saveInt("version_code", versionCode);
	}
	
	public int getMyModeNum() {
		sPreferences = context.getSharedPreferences("SettingSharedPreferences",
				Context.MODE_PRIVATE);
		// Reads as 1 when no count of custom modes was saved.
		return sPreferences.getInt("my_mode_num", 1);
	}
	
	public void setMyModeNum(int num) {
		saveInt("my_mode_num", num);
	}
	
	public void setCurMode(int CurrentMode){
		editor.putInt("current_mode", CurrentMode);
		editor.commit();
	}
	public int getCurMode(){
		return sPreferences.getInt("current_mode", 1);
	}
	
	public String getModeName(int i) {
		// Ids -1 to -4 map to built-in string resources. Any other id reads "my_mode_"+i (e.g. 2
		// gives "my_mode_2") and returns null if no name was saved. A stored name equal to the
		// built-in Chinese label or to "My mode" is swapped for the other to match
		// XMUtils.isChinese(). Any other name is returned unchanged.
		String s = null;
		switch (i) {
		case -2:
			return context.getResources().getString(R.string.mode_name_nighttime);
		case -3:
			return context.getResources().getString(R.string.mode_name_standby);
		case -1:
			return context.getResources().getString(R.string.mode_name_offnet);
		case -4:
			return context.getResources().getString(R.string.mode_name_ordinary);
		default:
			s = sPreferences.getString("my_mode_" + i, null);
			if (s != null) {
				if (s.equals("默认模式") && !XMUtils.isChinese())
					s = "My mode";
				else if (s.equals("My mode") && XMUtils.isChinese())
					s = "默认模式";
			}
			break;
		}
		return s;
	}
	
	public void setModeName(int i, String mode) {
		editor.putString("my_mode_" + i, mode);
		editor.commit();
	}
	
	public boolean isMyModeSaved(int i) {
		// Only the brightness key is checked, so a mode that has a name but no saved brightness
		// reports false.
		return sPreferences.contains("my_mode_" + i + "brightness");
	}
	
	public int getMyModeBrightness(int i) {
		// Per-mode keys append the field with no separator, e.g. i=3 gives "my_mode_3brightness".
		// Reads as -1 when unset.
		return sPreferences.getInt("my_mode_" + i + "brightness", -1);
	}
	
	public void setMyModeBrightness(int i, int mode) {
		editor.putInt("my_mode_" + i + "brightness", mode);
		editor.commit();
	}
	
	public int getMyModeStandTime(int i) {
		// Reads as 30 when no stand time was saved for this mode.
		return sPreferences.getInt("my_mode_" + i + "standtime", 30);
	}
	
	public void setMyModeStandTime(int i, int mode) {
		editor.putInt("my_mode_" + i + "standtime", mode);
		editor.commit();
	}
	
	public boolean getMyModeGPRS(int i) {
		// GPRS and Wi-Fi default to true for an unsaved mode; airplane, Bluetooth, sync and touch
		// default to false.
		return sPreferences.getBoolean("my_mode_" + i + "gprs", true);
	}
	
	public void setMyModeGPRS(int i, boolean mode) {
		editor.putBoolean("my_mode_" + i + "gprs", mode);
		editor.commit();
	}
	
	public boolean getMyModeWifi(int i) {
		return sPreferences.getBoolean("my_mode_" + i + "wifi", true);
	}
	
	public void setMyModeWifi(int i, boolean mode) {
		editor.putBoolean("my_mode_" + i + "wifi", mode);
		editor.commit();
	}
	
	public boolean getMyModeFly(int i) {
		return sPreferences.getBoolean("my_mode_" + i + "fly", false);
	}
	
	public void setMyModeFly(int i, boolean isFly) {
		editor.putBoolean("my_mode_" + i + "fly", isFly);
		editor.commit();
	}
	
	public boolean getMyModeBlue(int i) {
		return sPreferences.getBoolean("my_mode_" + i + "blue", false);
	}
	
	public void setMyModeBlue(int i, boolean mode) {
		editor.putBoolean("my_mode_" + i + "blue", mode);
		editor.commit();
	}
	
	public boolean getMyModeSync(int i) {
		return sPreferences.getBoolean("my_mode_" + i + "sync", false);
	}
	
	public void setMyModeSync(int i, boolean mode) {
		editor.putBoolean("my_mode_" + i + "sync", mode);
		editor.commit();
	}
	
	public boolean getMyModeTouch(int i) {
		return sPreferences.getBoolean("my_mode_" + i + "touch", false);
	}
	
	public void setMyModeTouch(int i, boolean mode) {
		editor.putBoolean("my_mode_" + i + "touch", mode);
		editor.commit();
	}
	
	public void setCurTab(int CurrentTab){
		editor.putInt("currenttab", CurrentTab);
		editor.commit();
	}
	public int getCurTab(){
		// Reads as 0 when no tab was saved.
		return sPreferences.getInt("currenttab", 0);
	}
	
	public void setIsLowTipsShow(boolean isLowTipsShow)
	{
		editor.putBoolean("IsLowTipsShow", isLowTipsShow);		
		editor.commit();
	}
	
	public boolean getIsLowTipsShow()
	{
		return sPreferences.getBoolean("IsLowTipsShow", false);
	}
	
	public void setIsReset(boolean isReset)
	{
		editor.putBoolean("isReset", isReset);		
		editor.commit();
	}
	
	public boolean getIsReset()
	{
		return sPreferences.getBoolean("isReset", false);
	}
	
	public void setCurBluetoothStatus(boolean bluetoothStatus) {
		editor.putBoolean("CurBluetoothStatus", bluetoothStatus);
		editor.commit();
	}

	public boolean getCurBluetoothStatus() {
		return sPreferences.getBoolean("CurBluetoothStatus", false);
	}
	
	public void setTraffic(int uid,long traffic)
	{
		// One long per uid under "Traffic"+uid, e.g. uid 10050 gives "Traffic10050"; getTraffic
		// reads 0 when none is stored.
		editor.putLong("Traffic"+uid, traffic);		
		editor.commit();
	}
	
	public long getTraffic(int uid)
	{				
		return sPreferences.getLong("Traffic"+uid, 0);
	}
	
	public void setProcessCpu(String pid,float cpu)
	{
		// The pid text is appended as given, so each distinct pid string gets its own entry;
		// getProcessCpu reads 0 when none is stored.
		editor.putFloat("ProccessCpu"+pid, cpu);		
		editor.commit();
	}
	
	public float getProcessCpu(String pid)
	{
		return sPreferences.getFloat("ProccessCpu"+pid, 0);
	}
	
	public long getScreenOffTime()
	{
		return sPreferences.getLong("screenoff", 0);
	}
	
	public void setScreenOffTime(long time)
	{		
		editor.putLong("screenoff", time);		
		editor.commit();
	}
	public int getCurBattary()
	{
		// Reads as 0 when unset, so a stored 0 cannot be told apart from a missing value.
		return sPreferences.getInt("curbattary", 0);
	}
	
	public void setCurBattary(int battary)
	{		
		editor.putInt("curbattary", battary);		
		editor.commit();
	}
	
	public void setLastBattaryChangeTime(long time){
		editor.putLong("LastBattaryChangeTime", time);		
		editor.commit();
	}
	
	public long getLastBattaryChangeTime(){
		return sPreferences.getLong("LastBattaryChangeTime", 0);
	}
	
	public int getSwitchInMode()
	{
		return sPreferences.getInt("SwitchInMode", 0);
	}
	public void setSwitchInMode(int mode)
	{
		editor.putInt("SwitchInMode", mode);		
		editor.commit();
	}
	
	public int getSwitchOutMode()
	{
		return sPreferences.getInt("SwitchOutMode", 0);
	}
	public void setSwitchOutMode(int mode)
	{
		editor.putInt("SwitchOutMode", mode);		
		editor.commit();
	}
	
	public void setSwitchStartTime(long time){
		editor.putLong("SwitchStartTime", time);		
		editor.commit();
	}
	public long getSwitchStartTime()
	{
		return sPreferences.getLong("SwitchStartTime", 0);
	}
	public void setSwitchEndTime(long time){
		editor.putLong("SwitchEndTime", time);		
		editor.commit();
	}
	public long getSwitchEndTime()
	{
		return sPreferences.getLong("SwitchEndTime", 0);
	}
	
	public void setTaskList(String taskList)
	{
		// Stored under "Tastlist"; getTaskList returns an empty string when nothing is saved.
		editor.putString("Tastlist", taskList);		
		editor.commit();
	}
	public String getTaskList()
	{
		return sPreferences.getString("Tastlist", "");
	}
	
	public void setCurGPSStatus(boolean GPSStatus) {
		editor.putBoolean("CurGPSStatus", GPSStatus);
		editor.commit();
	}
	
	public boolean getCurGPSStatus() {
		return sPreferences.getBoolean("CurGPSStatus", false);
	}
	
	public int getLastSentBrightness() {
		return sPreferences.getInt("LastSentBrightness", 0);
	}
	
	public void setLastSentBrightness(int brightness) {
		editor.putInt("LastSentBrightness", brightness);		
		editor.commit();
	}
	
	public boolean getIsNotifyBattaryFull() {
		// Defaults to true, so full-battery notices are on until turned off.
		return sPreferences.getBoolean("IsNotifyBattaryFull", true);
	}
	
	public void setIsNotifyBattaryFull(boolean isNotify) {
		editor.putBoolean("IsNotifyBattaryFull", isNotify);		
		editor.commit();
	}
}
