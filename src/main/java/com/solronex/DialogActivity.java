/*
 * Activity that only shows an alert dialog built from its intent extras and finishes when the
 * dialog is dismissed, whether by either button or by back.
 */
package com.solronex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.solronex.data.SettingProvide;
import com.solronex.model.ModeManager;

/**
 * 从后台弹出的提示框：extras 中 title、content 为标题和内容，doWhat 为确定后要做的事
 * （0：切换到低电量模式）
 */
public class DialogActivity extends UMActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives -1, so confirming then does nothing beyond closing the dialog.
		final int doWhat = getIntent().getIntExtra("doWhat", -1);
		new AlertDialog.Builder(this)
				.setTitle(getIntent().getStringExtra("title"))
				.setMessage(getIntent().getStringExtra("content"))
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (doWhat == 0) {
							// Applies the low-power mode stored in SettingProvide through
							// ModeManager.
							ModeManager.setMode(getApplicationContext(),
									SettingProvide.getInstance(DialogActivity.this).getLowPowerMode());
						}
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					// Finishing here keeps the otherwise empty activity from staying on screen
					// after the dialog closes.
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				}).show();
	}
}
