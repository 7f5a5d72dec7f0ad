/*
 * Offline mode settings screen. It loads the stored minutes and unlock flag from
 * OfflineModeSharedPreferences into the form and opens the white list screen on request. On save
 * it writes both values back and activates mode -1, while cancel finishes without writing
 * anything.
 */
package com.solronex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solronex.data.OfflineModeSharedPreferences;
import com.solronex.model.ModeManager;

/**
 * 离线模式设置（模式页以 current_mode=-1 打开）：锁屏后断网的分钟数、是否解锁后才恢复网络、离线白名单；保存即切换到离线模式
 */
public class ModeOffNetSetActivity extends UMActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mode_offnet_set);
		final OfflineModeSharedPreferences offline = OfflineModeSharedPreferences.getInstance(this);
		final EditText timeEt = (EditText) findViewById(R.id.offline_time);
		final CheckBox unlockCb = (CheckBox) findViewById(R.id.offline_unlock);
		timeEt.setText(String.valueOf(offline.getOfflineTime()));
		unlockCb.setChecked(offline.getUnlockState());
		findViewById(R.id.offline_white_list).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(ModeOffNetSetActivity.this, OffParAppActivity.class));
			}
		});
		findViewById(R.id.save_mode).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Any text that is not an integer, not only an empty field, falls into the
					// catch.
					offline.setOfflineTime(Integer.parseInt(timeEt.getText().toString()));
				} catch (NumberFormatException e) {
					// 未填写时保持原值
				}
				offline.setUnlockState(unlockCb.isChecked());
				// 同我的模式的保存：切换到离线模式
				ModeManager.setMode(ModeOffNetSetActivity.this, -1);
				finish();
			}
		});
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
