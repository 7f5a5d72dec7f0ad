/*
 * One row of the app table as a mutable bean whose public fields DBHelper also reads and writes
 * directly; getters and setters cover only some of them.
 */
package com.solronex.data;

import android.graphics.drawable.Drawable;

/**
 * 应用表（DBHelper）的一行：应用图标缓存与白名单标记
 */
public class DataTableBeans implements Comparable<DataTableBeans> {
	/** 行号，尚未存入数据库时为 -1 */
	public long id = -1;
	public String packageName = null;
	public String appName = null;
	public Drawable icon = null;
	/** 离线白名单：1 在名单中 */
	public int pardon = 0;
	/** 锁屏清理白名单：1 在名单中 */
	public int killpardon = 0;
	private int version = 0;

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getPardon() {
		return pardon;
	}

	public void setPardon(int pardon) {
		this.pardon = pardon;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	// 白名单中的在前
	@Override
	public int compareTo(DataTableBeans another) {
		// Sorts in descending order of pardon: if this row has 1 and another has 0, the result is
		// 0 minus 1, which is -1, so the whitelisted row comes first.
		return another.pardon - pardon;
	}
}
