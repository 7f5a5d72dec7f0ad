/*
 * Shows the widget help text in a single padded TextView built in code with no layout resource,
 * while the parent class reports the session to analytics.
 */
package com.solronex;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 桌面插件的使用说明
 */
public class WidgetHelpInfoActivity extends UMActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView info = new TextView(this);
		info.setPadding(24, 24, 24, 24);
		info.setText(R.string.widget_help_info);
		setContentView(info);
	}
}
