/*
 * Lazily created singleton over the Main preferences file, holding whether power saving was
 * started (default false) and a first-use flag (default true). One editor is reused, and each
 * setter commits immediately.
 */
package com.solronex.data;

import android.content.Context;
import android.content.SharedPreferences;

public class MainSharedPreferences {
	private static MainSharedPreferences _instance=null;
	private SharedPreferences sPreferences;
	private SharedPreferences.Editor editor;
	
	private MainSharedPreferences(Context ct)
	{
		this.sPreferences=ct.getSharedPreferences("Main", Context.MODE_PRIVATE);
		this.editor =sPreferences.edit(); 
	}
	public static MainSharedPreferences getInstance(Context ct)
	{
		// Only the first caller's context opens the file, and context arguments from later callers
		// are ignored.
		if(_instance == null)
			_instance=new MainSharedPreferences(ct);
		return _instance;
	}
	/** 省电功能是否已启动 */
	public void setStartedState(boolean StartedState){
		this.editor.putBoolean("StartedState", StartedState);
		this.editor.commit();
	}
	public boolean getStartedState(){
		return sPreferences.getBoolean("StartedState", false);
	}
	public void setIsFirstUse(boolean IsFirstUse){
		this.editor.putBoolean("IsFirstUse", IsFirstUse);
		this.editor.commit();
	}
	public boolean getIsFirstUse(){
		return sPreferences.getBoolean("IsFirstUse", true);
	}
}
