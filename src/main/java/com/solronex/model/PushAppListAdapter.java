package com.solronex.model;

import android.widget.BaseAdapter;

/**
 * 推送应用列表的适配器（PushApps 只声明了它，列表尚无数据来源）
 */
public abstract class PushAppListAdapter extends BaseAdapter {
}
