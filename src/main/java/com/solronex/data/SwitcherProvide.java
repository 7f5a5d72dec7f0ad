/*
 * Remembers five on/off states (Wi-Fi, GPRS, GPS, Bluetooth, sync) in a private SharedPreferences
 * file named "SwitcherProvide", kept apart from the settings file. A lazily created singleton
 * holds one preferences object and one editor. Each setter commits at once, and each getter
 * returns false for a state that was never saved.
 */
package com.solronex.data;

import android.content.Context;
import android.content.SharedPreferences;

public class SwitcherProvide {
	private static SwitcherProvide _instance = null;
	private SharedPreferences sPreferences;
	private SharedPreferences.Editor editor;
	
	private SwitcherProvide(Context context){
		sPreferences = context.getSharedPreferences("SwitcherProvide", Context.MODE_PRIVATE);
		editor= sPreferences.edit();
	}
	
	public static SwitcherProvide getInstance(Context ct){
		// ct is used only on the first call; later arguments are ignored.
		if (_instance == null) {
			_instance = new SwitcherProvide(ct);
		}
		
		return _instance;
	}
	
	public void setWifiState(boolean WifiState){
		editor.putBoolean("WifiState", WifiState);
		editor.commit();
	}
	public boolean getWifiState(){
		return sPreferences.getBoolean("WifiState", false);
	}
	
	public void setGprsState(boolean GprsState){
		editor.putBoolean("GprsState", GprsState);
		editor.commit();
	}
	public boolean getGprsState(){
		return sPreferences.getBoolean("GprsState", false);
	}
	
	public void setGPSState(boolean GPSState){
		editor.putBoolean("GPSState", GPSState);
		editor.commit();
	}
	public boolean getGPSState(){
		return sPreferences.getBoolean("GPSState", false);
	}
	
	public void setBluetoothdState(boolean BluetoothdState){
		editor.putBoolean("BluetoothdState", BluetoothdState);
		editor.commit();
	}
	public boolean getBluetoothdState(){
		return sPreferences.getBoolean("BluetoothdState", false);
	}
	
	public void setSyncState(boolean SyncState){
		editor.putBoolean("SyncState", SyncState);
		editor.commit();
	}
	public boolean getSyncState(){
		return sPreferences.getBoolean("SyncState", false);
	}

}
