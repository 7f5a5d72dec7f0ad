/*
 * Adds or removes the launcher shortcut that opens TabActivity on its mode page. Both paths build
 * the same target intent, so removal matches the installed shortcut by name and intent.
 */
package com.solronex.desktop;

import android.content.Context;
import android.content.Intent;

import com.solronex.R;
import com.solronex.TabActivity;
import com.solronex.utils.ShortcutUtil;

/**
 * 桌面上的“切换模式”快捷方式：打开主界面的模式页
 */
public class ChangeModeShortCut {
	/**
	 * Launcher broadcast that removes a shortcut, and its name and intent extras must equal the
	 * ones used at install.
	 */
	private static final String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";

	private Intent getShortcutIntent(Context context) {
		Intent intent = new Intent(context, TabActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.putExtra("page", TabActivity.PAGE_MODE);
		return intent;
	}

	public void installShortCut(Context context) {
		ShortcutUtil.createShortcut(context.getString(R.string.change_mode_shortcut), R.drawable.icon,
				getShortcutIntent(context), context);
	}

	public void uninstallShortcut(Context context) {
		Intent shortcut = new Intent(ACTION_UNINSTALL_SHORTCUT);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.change_mode_shortcut));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, getShortcutIntent(context));
		context.sendBroadcast(shortcut);
	}
}
