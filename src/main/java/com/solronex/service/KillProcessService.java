/*
 * Runs a process clean-up on request and reports the result in a toast. An intent with the action
 * "com.solronex.clear" runs runMyService on a new thread, which animates the widget's clear button
 * as well. The action "com.solronex.oneClickClear" runs KillProcessTask, which skips the
 * animation. Both paths take the same steps: they read the stored widget time and the memory rate,
 * kill running processes through AppUtilManager, and read both values again. They then pick one of
 * three messages from the differences and stop the service. Both paths share the static context
 * and the isClearThreadRunning flag.
 */
package com.solronex.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.solronex.R;
import com.solronex.data.BatteryUseSharedPreferences;
import com.solronex.data.ModeStatus;
import com.solronex.data.SettingProvide;
import com.solronex.model.AppUtilManager;
import com.solronex.models.MemoryInfo;
import com.solronex.utils.XMUtils;
import com.solronex.view.ShowToast;
import com.solronex.widget.BatteryWidget;

public class KillProcessService extends Service {
	/**
	 * Set on every start command and read by both clean-up paths, so it holds a value only after
	 * the first onStartCommand.
	 */
	private static Context context;
	/** true时标识有线程在执行 */
	public static volatile boolean isClearThreadRunning = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		context = this;
		handleIntent(intent);
		// If the system kills the service, it is not recreated unless start intents are still
		// pending.
		return START_NOT_STICKY;
	}

	/**
	 * A null intent, an empty action or an unknown action does nothing, and nothing stops the
	 * service on that path. onStartCommand ignores the returned flag.
	 */
	private boolean handleIntent(Intent intent) {

		if (intent != null) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)) {
				if (action.equals("com.solronex.clear")) {
					// the clear animation sleeps between its frames: keep it off the main thread
					new Thread(this::runMyService).start();
					return true;
				} else if (action
						.equals("com.solronex.oneClickClear")) {
					// doInBackground runs off the main thread and onPostExecute runs back on it,
					// which is where the toast is shown.
					new KillProcessTask().execute();
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	class KillProcessTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			isClearThreadRunning = true;
			String tipsStr;

			// The "before" time is the stored widget value, while the "after" time comes fresh
			// from XMUtils.Idle, so the difference compares a saved figure with a new estimate.
			int leftTimeInWidgetBefore = BatteryUseSharedPreferences.getInstance(context)
					.getLeftTimeInWidget();
			double memoryRateBeforeClear = MemoryInfo.getMemoryRate(context);

			// 执行清理
			ActivityManager am = (ActivityManager) KillProcessService.this
					.getSystemService(Context.ACTIVITY_SERVICE);
			int killNum = AppUtilManager.getInstance(KillProcessService.this)
					.killRunningProcess(KillProcessService.this, am);

			int leftTimeInWidgetAfterClear = (int) XMUtils.Idle(context,
					ModeStatus.getMode(context,
							SettingProvide.getInstance(context).getCurMode()));
			double memoryRateAfterClear = MemoryInfo.getMemoryRate(context);

			int leftTimeInWidgetChanged = leftTimeInWidgetAfterClear
					- leftTimeInWidgetBefore;
			// The change is in percentage points. For example, a rate of 0.62 before and 0.55
			// after gives 7.0.
			double changedMemoryRate = (memoryRateBeforeClear - memoryRateAfterClear) * 100;

			isClearThreadRunning = false;

			try {
				// Holds the result for one second on the worker thread, which delays the toast.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// For example, 6 kills with a time gain of 14 and a memory change of 7 take this
			// branch, and the gain is capped at 10. The same case with a gain of 0 takes the
			// second branch. Fewer than 5 kills always fall to the third message.
			if (killNum >= 5 && leftTimeInWidgetChanged > 0 && changedMemoryRate >= 3) {
				if (leftTimeInWidgetChanged >= 10)
					leftTimeInWidgetChanged = 10;
				// The kill count is formatted as an int and the time gain as a string.
				tipsStr = context.getResources().getString(
						R.string.screen_clear_tips,
						killNum, Integer.toString(leftTimeInWidgetChanged));
			} else if (killNum >= 5 && changedMemoryRate >= 3) {
				tipsStr = context.getResources().getString(
						R.string.screen_clear_tips2,
						killNum);
			} else {
				tipsStr = context
						.getResources().getString(R.string.screen_clear_tips3);
			}
			return tipsStr;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			new ShowToast(context, result, Toast.LENGTH_SHORT).show();
			// Stops the service only after the toast is shown.
			KillProcessService.this.stopSelf();
		}
	}

	/**
	 * Runs on its own thread because it sleeps between animation frames. It ends by stopping the
	 * service itself.
	 */
	private void runMyService() {

		isClearThreadRunning = true;
		int leftTimeInWidgetBefore = BatteryUseSharedPreferences.getInstance(context)
				.getLeftTimeInWidget();
		double memoryRateBeforeClear = MemoryInfo.getMemoryRate(context);
		// Maps the memory rate to a button level. For example, 0.62 gives (int)12.4 + 1 = 13.
		int startLevel = (int) ((memoryRateBeforeClear * 10) * 2) + 1;
		// 执行清理
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		int killNum = AppUtilManager.getInstance(context)
				.killRunningProcess(context, am);
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The "after" readings are taken 100 ms after the kill call returns.
		int leftTimeInWidgetAfterClear = (int) XMUtils.Idle(context,
				ModeStatus.getMode(context,
						SettingProvide.getInstance(context).getCurMode()));
		double memoryRateAfterClear = MemoryInfo.getMemoryRate(context);
		int leftTimeInWidgetChanged = leftTimeInWidgetAfterClear
				- leftTimeInWidgetBefore;
		// For example, an after rate of 0.55 gives (int)11.0 + 1 = 12.
		int endLevel = (int) ((memoryRateAfterClear * 10) * 2) + 1;
		double changedMemoryRate = (memoryRateBeforeClear - memoryRateAfterClear) * 100;
		int i = startLevel;
		int arrowStart = (int) (memoryRateBeforeClear * 100);
		// Steps the button height down from startLevel to 1, one step per 50 ms. A start of 13
		// takes about 650 ms.
		while (i >= 1) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			BatteryWidget.setClearButtonHeight(context, i);
			i--;
			arrowStart -= 10;
		}

		i = 0;
		// The pre-increment makes i run from 1 to endLevel inclusive, so the button rises back to
		// the new level.
		while (++i <= endLevel) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			BatteryWidget.setClearButtonHeight(context, i);
		}
		isClearThreadRunning = false;

		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (killNum >= 5 && leftTimeInWidgetChanged > 0 && changedMemoryRate >= 3) {
			if (leftTimeInWidgetChanged >= 10)
				leftTimeInWidgetChanged = 10;
			String tipsStr = context.getResources().getString(
					R.string.screen_clear_tips, killNum, Integer.toString(leftTimeInWidgetChanged));
			ShowToast toast = new ShowToast(context, tipsStr, Toast.LENGTH_LONG);
			// This code runs on a plain thread, so the toast is posted to a Handler on the main
			// looper.
			new Handler(Looper.getMainLooper()).post(toast::show);
			// Only the branch that reports a time gain refreshes the widget views.
			BatteryWidget.setViews(context);
		} else if (killNum >= 5 && changedMemoryRate >= 3) {
			String tipsStr = context.getResources().getString(
					R.string.screen_clear_tips2, killNum);
			ShowToast toast = new ShowToast(context, tipsStr, Toast.LENGTH_SHORT);
			new Handler(Looper.getMainLooper()).post(toast::show);
		} else {
			ShowToast toast = new ShowToast(context,
					context.getResources().getString(R.string.screen_clear_tips3), Toast.LENGTH_SHORT);
			new Handler(Looper.getMainLooper()).post(toast::show);
		}

		this.stopSelf();
	}
}
