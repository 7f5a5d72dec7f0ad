/*
 * Lazily created singleton around the BatteryUse preferences file, which stores the widget's
 * remaining time in minutes with a default of 0.
 */
package com.solronex.data;

import android.content.Context;
import android.content.SharedPreferences;

public class BatteryUseSharedPreferences {
	private static BatteryUseSharedPreferences _instance=null;
	private SharedPreferences sPreferences;
	private SharedPreferences.Editor editor;
	
	private BatteryUseSharedPreferences(Context ct)
	{
		this.sPreferences=ct.getSharedPreferences("BatteryUse", Context.MODE_PRIVATE);
		// A single editor is kept and reused, and each setter commits through it straight away.
		this.editor =sPreferences.edit(); 
	}
	public static BatteryUseSharedPreferences getInstance(Context ct)
	{
		// Only the first caller's context opens the file, and context arguments from later callers
		// are ignored.
		if(_instance == null)
			_instance=new BatteryUseSharedPreferences(ct);
		return _instance;
	}
	/** 桌面插件上显示的剩余时间（分钟） */
	public void setLeftTimeInWidget(int LeftTimeInWidget){
		this.editor.putInt("LeftTimeInWidget", LeftTimeInWidget);
		this.editor.commit();
	}
	public int getLeftTimeInWidget(){
		return sPreferences.getInt("LeftTimeInWidget", 0);
	}
}
