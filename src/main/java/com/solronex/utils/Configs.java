/*
 * Holds fixed build switches and a static resource context that init sets.
 */
package com.solronex.utils;

import android.content.Context;

public class Configs {	
	public static final boolean IsFirstPublish = false;
	
	public static final boolean IsRecordBattery = false;
	public static final String BatteryRecordFile = "btRecorder";
	public static final String BatteryUploadUrl = null;
	public static final boolean IsBenchMark = false;
	public static final boolean IsWrongLogInExternalStorage = true;
	
	public static final boolean isInTestUrl = false;

	/**
	 * Stays null until init is called.
	 */
	public static Context ResourceContext = null;

	public static void init(Context ct)
	{
		ResourceContext = ct;
	}
	
	/**
	 * An inner, non-static class can still declare this constant because it is a compile-time
	 * constant.
	 */
	public class MockConfigs {
		/** 电量统计的数据模拟   */
		public static final boolean IsRecorderMockAvailable = true;
	}
}
