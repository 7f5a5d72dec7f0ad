/*
 * Shows the installed-program list: getView inflates the layout and creates a handler, then
 * refreshAppView loads the program list on a worker thread and posts TRUE or FALSE to it, which
 * builds the adapter or shows a toast. Tapping an entry records its package, so the next
 * refreshAppView first updates or drops that one entry before reloading. The list, adapter,
 * handler and refresh flag are static and shared by all instances.
 */
package com.solronex;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.solronex.data.ProgramBeans;
import com.solronex.model.AppListAdapter;
import com.solronex.model.AppUtilManager;
import com.solronex.utils.Configs;
import com.solronex.utils.StatUtils;

import java.util.List;

public class TabThreeView {
	public static Context context = null;
	private LinearLayout progressbarLayout;
	private ListView appListView;
	final public static int FALSE = 0;
	final public static int TRUE = 1;
	final public static int UPTIME = 2;
	final public static int REFRESHVIEW = 3;

	/**
	 * Set by getView; refreshAppView's worker posts to it, so getView must run before any refresh.
	 */
	public static Handler handler = null;

	public static AppListAdapter listAdapter = null;
	public static List<ProgramBeans> arrayList = null;
	/**
	 * Package of the last tapped entry; while null, refreshAppView skips its quick single-entry
	 * update.
	 */
	private String appPackagename = null;

	private AppUtilManager appUtilManager = null;

	/**
	 * Set while a worker loads, so a refresh requested meanwhile starts a thread that does
	 * nothing.
	 */
	public static boolean isRefreshing = false;

	public TabThreeView(Context context) {
		this.context = context;
	}

	public View getView() {
		final View layout = LayoutInflater.from(context).inflate(R.layout.app,
				null);
		// Created on the thread calling getView, so handleMessage runs there and may touch the
		// views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case TRUE:
					// Builds a fresh adapter around the list just loaded, replacing any earlier
					// one.
					getAppView();
					progressbarLayout.setVisibility(View.GONE);
					appListView.setVisibility(View.VISIBLE);
					break;
				case FALSE:
					if(progressbarLayout!=null){
						progressbarLayout.setVisibility(View.GONE);
					}
					Toast.makeText(TabThreeView.context, R.string.no_app,
							Toast.LENGTH_SHORT).show();
					break;
				case REFRESHVIEW:
					refreshAppView(layout);
					break;
				}
				super.handleMessage(msg);
			}
		};

		refreshAppView(layout);

		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}

		Configs.init(context);

		return layout;
	}

	public void refreshAppView(View layout) {
		progressbarLayout = (LinearLayout) layout
				.findViewById(R.id.show_progressbar);
		appListView = (ListView) layout.findViewById(R.id.list_app);
		if(appPackagename != null && listAdapter != null && appUtilManager != null && arrayList != null){
			int i = 0;
			// Leaves i equal to the list size when the package is absent.
			while (i < arrayList.size()) {
				if (arrayList.get(i).getPackageName().equals(appPackagename)) {
					break;
				}
				i++;
			}

			// An uninstalled package is removed; if it was absent, remove(size) throws and the
			// exception is only printed.
			if (!appUtilManager.isPackageInstalled(appPackagename)) {
				try {
					arrayList.remove(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (i < arrayList.size()) {
				// Status 1 means a running service, 2 a running app, 0 neither; a running service
				// wins.
				if (appUtilManager.isServiceRunning(appPackagename)) {
					arrayList.get(i).setStatus(1);
				} else {
					if (appUtilManager.isAppRunning(arrayList.get(i))) {
						arrayList.get(i).setStatus(2);
					} else {
						arrayList.get(i).setStatus(0);
					}
				}
			}
			listAdapter.notifyDataSetChanged();
			progressbarLayout.setVisibility(View.GONE);
			appListView.setVisibility(View.VISIBLE);
		}

		new Thread(new Runnable() {

			@Override
			public void run() {

				if (!isRefreshing) {
					isRefreshing = true;
					appUtilManager = AppUtilManager
							.getInstance(context);
					arrayList = appUtilManager.getProgramList(false);

					TabFourView.isResetting = false;
					isRefreshing = false;

					// A null list posts FALSE, giving the toast; otherwise TRUE shows the list.
					if (arrayList == null) {
						Message msg = Message.obtain(handler, FALSE,
								arrayList);
						handler.sendMessage(msg);
					} else {
						Message msg = Message.obtain(handler, TRUE,
								arrayList);
						handler.sendMessage(msg);
					}

				}
			}
		}).start();
	}

	private void getAppView() {
		listAdapter = new AppListAdapter(context, arrayList);
		appListView.setAdapter(listAdapter);
		appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				StatUtils.appDetailClickEvent(context);
				appPackagename = arrayList.get(position).getPackageName();

				// Type 0 entries go to pointApp with the package name; others go to pointServer,
				// which casts the context to Activity.
				if (arrayList.get(position).getType() == 0) {
                    appUtilManager.pointApp(appPackagename);
				} else {
                    appUtilManager.pointServer((Activity) context);
				}
			}
		});
	}
}
