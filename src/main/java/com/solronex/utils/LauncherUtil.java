/*
 * Scans the content providers of every installed package for the first one whose read or write
 * permission ends with a launcher settings permission suffix, and returns that provider's
 * authority, or null when no provider matches.
 */
package com.solronex.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

public class LauncherUtil {
	public static final int READ_SETTINGS = 1;
	public static final int WRITE_SETTINGS = 2;

	/**
	 * 找到桌面（launcher）的快捷方式表的 authority：其读（READ_SETTINGS）或写（WRITE_SETTINGS）权限以
	 * "launcher.permission.READ_SETTINGS" / "launcher.permission.WRITE_SETTINGS" 结尾的 provider
	 */
	public static String getAuthorityFromPermission(Context context, int type) {
		// Any type other than READ_SETTINGS, not only WRITE_SETTINGS, selects the write suffix
		// here and the write permission in the loop below.
		String suffix = type == READ_SETTINGS ? "launcher.permission.READ_SETTINGS" : "launcher.permission.WRITE_SETTINGS";
		for (PackageInfo pack : context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS)) {
			if (pack.providers == null) {
				continue;
			}
			for (ProviderInfo provider : pack.providers) {
				String permission = type == READ_SETTINGS ? provider.readPermission : provider.writePermission;
				if (permission != null && permission.endsWith(suffix)) {
					return provider.authority;
				}
			}
		}
		return null;
	}
}
