/*
 * Lists the modes for a timed switch and stores the tapped one in SettingProvide as the in-window
 * or out-of-window mode. It then sends message 0 to TimingSwitchSetActivity's handler and closes.
 */
package com.solronex;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solronex.data.SettingProvide;
import com.solronex.model.ModeSwitchListAdapter;

/**
 * 定时切换选择模式：isInMode 为 true 时选时段内的模式，否则选时段外的模式。
 * 列表前四项为普通、待机、夜间、离线模式（-4..-1），其后为我的模式（1..n）。
 */
public class ModeSwitchListActivity extends UMActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra defaults to choosing the in-window mode.
		final boolean isInMode = getIntent().getBooleanExtra("isInMode", true);
		ListView list = new ListView(this);
		list.setAdapter(new ModeSwitchListAdapter(this, TimingSwitchSetActivity.selectMode));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Maps list position to mode id: positions 0-3 become -4..-1 and positions from 4
				// on become 1, 2, ..., e.g. position 5 gives 2.
				int mode = position < 4 ? position - 4 : position - 3;
				SettingProvide settingProvide = SettingProvide.getInstance(ModeSwitchListActivity.this);
				if (isInMode) {
					settingProvide.setSwitchInMode(mode);
				} else {
					settingProvide.setSwitchOutMode(mode);
				}
				Message.obtain(TimingSwitchSetActivity.handler, 0).sendToTarget();
				finish();
			}
		});
		setContentView(list);
	}
}
