/*
 * Base activity that reports each screen's resume and pause to Umeng analytics through
 * MobclickAgent, right after the framework's own callback.
 */
package com.solronex;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * 旧版界面的基类：向友盟统计报告界面的会话
 */
public class UMActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
