/*
 * Hosts four tab pages in one FrameLayout, building each page's view once and swapping which one
 * is attached. Other code reaches the activity through the static handler, which onCreate replaces
 * with one bound to this instance, and through the static isActivityRunning flag, which is true
 * from onCreate until onDestroy. The tab view classes are refreshed and torn down through their
 * static handler, destroy and unRegBroadcaster members.
 */
package com.solronex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.solronex.utils.StatUtils;

/**
 * 旧版主界面：底部四个页签，依次为主页（TabOneView）、模式（TabTwoView）、耗电应用（TabThreeView）、设置（TabFourView）。
 * 启动时的 "page" 参数选择页签；handler 收到 0（切到模式页）或 2（模式保存后刷新模式页）。
 */
public class TabActivity extends UMActivity {
	public static final int PAGE_MAIN = 0;
	public static final int PAGE_MODE = 1;
	public static final int PAGE_APP = 2;
	public static final int PAGE_SETTING = 3;

	public static Handler handler = new Handler();
	public static boolean isActivityRunning = false;

	private FrameLayout content;
	/**
	 * Built views by page index; an entry stays null until buildPage runs for that index.
	 */
	private View[] pages = new View[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_host);
		isActivityRunning = true;
		StatUtils.initUMengs(this);
		content = (FrameLayout) findViewById(R.id.tab_content);
		int[] tabs = { R.id.tab_one, R.id.tab_two, R.id.tab_three, R.id.tab_four };
		for (int i = 0; i < tabs.length; i++) {
			// Copied to a final local so each listener keeps its own tab index.
			final int page = i;
			findViewById(tabs[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPage(page);
				}
			});
		}
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					showPage(PAGE_MODE);
					break;
				case 2:
					// The mode page is torn down through TabTwoView.destroy and rebuilt so that it
					// shows the saved mode, then displayed.
					if (pages[PAGE_MODE] != null) {
						TabTwoView.destroy();
						pages[PAGE_MODE] = null;
					}
					buildPage(PAGE_MODE);
					showPage(PAGE_MODE);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		// 模式页先生成：新安装时由它命名当前模式，主页的模式按钮才有名称
		for (int page : new int[] { PAGE_MODE, PAGE_MAIN, PAGE_APP, PAGE_SETTING }) {
			buildPage(page);
		}
		showPage(getIntent().getIntExtra("page", PAGE_MAIN));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see this intent rather than the launching one.
		setIntent(intent);
		showPage(intent.getIntExtra("page", PAGE_MAIN));
	}

	/** 生成第 page 个页签的页面 */
	private void buildPage(int page) {
		// A page that is already built is kept, so rebuilding it needs its slot set to null first,
		// as the message 2 case does.
		if (pages[page] == null) {
			switch (page) {
			case PAGE_MAIN:
				pages[page] = new TabOneView(this).getView();
				break;
			case PAGE_MODE:
				pages[page] = new TabTwoView(this).getView();
				break;
			case PAGE_APP:
				pages[page] = new TabThreeView(this).getView();
				break;
			default:
				pages[page] = new TabFourView(this).getView();
				break;
			}
		}
	}

	/** 显示第 page 个页签 */
	private void showPage(int page) {
		// Out-of-range values, e.g. page 7 from an intent extra, fall back to the main page.
		if (page < PAGE_MAIN || page > PAGE_SETTING) {
			page = PAGE_MAIN;
		}
		// Only one page view is attached at a time; the others stay built but detached.
		content.removeAllViews();
		content.addView(pages[page]);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从设置界面返回时刷新设置页的开关状态
		if (pages[PAGE_SETTING] != null) {
			TabFourView.handler.sendEmptyMessage(TabFourView.REFRESHVIEW);
		}
		// 从应用的系统详情页返回时刷新该应用的状态
		if (pages[PAGE_APP] != null) {
			TabThreeView.handler.sendEmptyMessage(TabThreeView.REFRESHVIEW);
		}
	}

	@Override
	protected void onDestroy() {
		isActivityRunning = false;
		if (pages[PAGE_MAIN] != null) {
			TabOneView.destroy();
		}
		if (pages[PAGE_MODE] != null) {
			TabTwoView.destroy();
		}
		if (pages[PAGE_SETTING] != null) {
			TabFourView.unRegBroadcaster();
		}
		super.onDestroy();
	}
}
