/*
 * Wraps the "OfflineMode" preferences file, the same file ModeSetProvide's offline helpers use, as
 * a lazily created singleton. It offers typed getters and setters for offline timers, the unlock
 * flag and screen on/off timestamps. One editor made in the constructor is reused, and every
 * setter commits immediately.
 */
package com.solronex.data;

import android.content.Context;
import android.content.SharedPreferences;

public class OfflineModeSharedPreferences {
	private static OfflineModeSharedPreferences _instance=null;
	private SharedPreferences sPreferences;
	private SharedPreferences.Editor editor;
	
	private OfflineModeSharedPreferences(Context ct)
	{
		this.sPreferences=ct.getSharedPreferences("OfflineMode", Context.MODE_PRIVATE);
		this.editor =sPreferences.edit(); 
	}
	public static OfflineModeSharedPreferences getInstance(Context ct)
	{
		// Only the first Context is used; later calls return the existing instance.
		if(_instance == null)
			_instance=new OfflineModeSharedPreferences(ct);
		return _instance;
	}
	public void setOfflineTime(int OfflineTime){
		this.editor.putInt("OfflineTime", OfflineTime);
		this.editor.commit();
	}
	public int getOfflineTime(){
		// Both timer getters return 2 when nothing has been stored.
		return sPreferences.getInt("OfflineTime", 2);
	}
	public void setConnlineTime(int ConnlineTime){
		this.editor.putInt("ConnlineTime", ConnlineTime);
		this.editor.commit();
	}
	public int getConnlineTime(){
		return sPreferences.getInt("ConnlineTime", 2);
	}
	public void setUnlockState(boolean UnlockState){
		this.editor.putBoolean("UnlockState", UnlockState);
		this.editor.commit();
	}
	public boolean getUnlockState(){
		return sPreferences.getBoolean("UnlockState", true);
	}
	public void setScreenOffTime(long ScreenOffTime){
		this.editor.putLong("ScreenOffTime", ScreenOffTime);
		this.editor.commit();
	}
	public long getScreenOffTime(){
		// When unset, both timestamp getters return the time of the call itself, so an interval
		// measured from a never-recorded timestamp comes out near zero.
		return sPreferences.getLong("ScreenOffTime", System.currentTimeMillis());
	}
	public void setScreenOnTime(long ScreenOnTime){
		this.editor.putLong("ScreenOnTime", ScreenOnTime);
		this.editor.commit();
	}
	public long getScreenOnTime(){
		return sPreferences.getLong("ScreenOnTime", System.currentTimeMillis());
	}
}
