/*
 * Builds the mode-selection tab: getWidget lists the modes, names the current one and shows
 * charging time or remaining time on battery. getView must run first, since it inflates the view,
 * loads SettingProvide and registers a receiver; the mode-change broadcast, the static handler's
 * REFRESHVIEW message and the adapter's RefListener each call getWidget again to rebuild
 * everything. Tapping an entry opens a settings screen for the mode it maps to, and destroy
 * unregisters the receiver.
 */
package com.solronex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solronex.data.ModeStatus;
import com.solronex.data.SettingProvide;
import com.solronex.model.BatteryInfo;
import com.solronex.model.ModeManager;
import com.solronex.model.ModeSelectListAdapter;
import com.solronex.model.SwitcherManager;
import com.solronex.utils.Configs;
import com.solronex.utils.StaticClasses;
import com.solronex.utils.XMUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabTwoView {

	/**
	 * Static so the static destroy can unregister the receiver with it.
	 */
	private static Context context = null;
	private ListView modeList = null;
	private TextView modeInfoCurMode;
	private TextView modeInfoTimeTitle;
	private TextView modeInfoLeftTime;
	private TextView modeInfoAddTime;
	private ModeSelectListAdapter modeListAdapter = null;
	private List<HashMap<String, Object>> modeListItem = null;
	private View view;
	/**
	 * Count of user modes, listed as ids 1 to this value.
	 */
	private int myModeNum = 1;
	private int curMode = 1;
	private SettingProvide setProvide = null;
	private Resources res = null;

	private ModeSelectListAdapter.RefListener listener = null;
	public static final int REFRESHVIEW = 0;
	
	/**
	 * Static so destroy can reach the receiver registered by the latest getView call.
	 */
	private static MyRefListener myRefListener = null;

	/**
	 * Replaced in the constructor with a handler that rebuilds the view on REFRESHVIEW.
	 */
	public static Handler handler =  new Handler();
	
	/** 用于接收模式变化广播的内部类 */
	private class MyRefListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.solronex.action.SDB_MODE_CHANGED")) {
				// While charging by USB or AC the extra-time note is hidden instead of shown.
				if(BatteryInfo.currentBatteryPlugged == BatteryManager.BATTERY_PLUGGED_USB || BatteryInfo.currentBatteryPlugged == BatteryManager.BATTERY_PLUGGED_AC){
					modeInfoAddTime.setVisibility(View.GONE);
				}else{
					// Idle figure of the current mode minus that of the default mode, divided by
					// 60 and shown with one decimal, so 90 shows as 1.5.
					double tmp = XMUtils.Idle(context,
							ModeStatus.getMode(context,
									setProvide.getCurMode()))
							- XMUtils.Idle(context, ModeStatus.getDefMode());
					modeInfoAddTime.setText("("	+ context.getResources().getString(R.string.mode_sel_info_add_time)
							+ String.format("%.1f", tmp / 60) + context.getResources().getString(R.string.s) + ")");
					modeInfoAddTime.setVisibility(View.VISIBLE);
					// Hides the note again after 4000 ms.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							modeInfoAddTime.setVisibility(View.GONE);
						}
					}, 4000);					
				}
			}
			// Rebuilds the view after either branch.
			getWidget();
		}

		public void regBroadcaster(Context context,
				BroadcastReceiver myBroadcastReceiver) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.solronex.action.SDB_MODE_CHANGED");
			context.registerReceiver(myBroadcastReceiver, intentFilter);
		}

		public void unRegBroadcaster(Context context,
				BroadcastReceiver myBroadcastReceiver) {
			context.unregisterReceiver(myBroadcastReceiver);
		}
	}

	public TabTwoView(Context context) {
		this.context = context;
		// Built on the constructing thread, so its messages are handled there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case REFRESHVIEW:
					// view is null until getView runs, so a REFRESHVIEW before that does nothing.
					if(view != null){
						getWidget();
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	public View getView() {

		view = LayoutInflater.from(context).inflate(R.layout.mode_select_list,
				null);

		Configs.init(context);
		setProvide = SettingProvide.getInstance(context);
		
		getWidget();
		
		myRefListener = new MyRefListener();
		myRefListener.regBroadcaster(context, myRefListener);

		return view;
	}
	
	protected static void destroy(){
		if (myRefListener != null) {
			myRefListener.unRegBroadcaster(context, myRefListener);
			myRefListener = null;
		}
	}

	public void getWidget() {

		res = context.getResources();

		modeInfoCurMode = (TextView) view
				.findViewById(R.id.mode_sel_info_cur_mode);
		modeInfoTimeTitle = (TextView) view
				.findViewById(R.id.mode_sel_info_left_time_title);
		modeInfoLeftTime = (TextView) view
				.findViewById(R.id.mode_sel_info_left_time);
		modeInfoAddTime = (TextView) view
				.findViewById(R.id.mode_sel_info_get_time);

		modeList = (ListView) view.findViewById(R.id.mode_select_list);
		myModeNum = SettingProvide.getInstance(context).getMyModeNum();
		curMode = SettingProvide.getInstance(context).getCurMode();

		// List order is -4, -3, -2, -1, then 1 to myModeNum; 0 is skipped here and added once at
		// the end.
		modeListItem = new ArrayList<HashMap<String, Object>>();
		for (int i = -4; i <= myModeNum; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The map made for 0 is dropped by continue.
			if (i != 0) {
				map.put("my_mode", i);
			} else {
				continue;
			}
			switch (i) {
			case -1:
				// Each fixed-mode branch also writes that mode's name to the current-mode label
				// when it is current.
				if (curMode == i) {
					map.put("current_mode", true);
					modeInfoCurMode.setText(res
							.getString(R.string.mode_name_offnet));
				} else {
					map.put("current_mode", false);
				}
				break;
			case -2:
				if (curMode == i) {
					map.put("current_mode", true);
					modeInfoCurMode.setText(res
							.getString(R.string.mode_name_nighttime));
				} else {
					map.put("current_mode", false);
				}
				break;
			case -3:
				if (curMode == i) {
					map.put("current_mode", true);
					modeInfoCurMode.setText(res
							.getString(R.string.mode_name_standby));
				} else {
					map.put("current_mode", false);
				}
				break;
			case -4:
				if (curMode == i) {
					map.put("current_mode", true);
					modeInfoCurMode.setText(res
							.getString(R.string.mode_name_ordinary));
				} else {
					map.put("current_mode", false);
				}
				break;
			// User modes; a name is looked up and, if missing, created only when this mode is
			// current.
			default:
				if (curMode == i) {
					map.put("current_mode", true);
					String modeName = SettingProvide.getInstance(context)
							.getModeName(i);
					if (modeName == null) {
						// Mode 1 without a name is seeded from the device's present brightness,
						// lock time, GPRS, Wi-Fi, Bluetooth, sync and touch-vibration states, then
						// applied through ModeManager.
						if (1 == i) {
							modeName = res
									.getString(R.string.mode_name_init_mode);

							// 初始化我的智能模式默认值

							SwitcherManager switcherManager = SwitcherManager
									.getInstance(context);
							setProvide.setMyModeBrightness(i,
									switcherManager.BrightnessStatus());
							setProvide.setMyModeStandTime(i,
									switcherManager.LockScreenStatus());
							setProvide.setMyModeGPRS(i,
									switcherManager.GPRSStatus());
							setProvide.setMyModeWifi(i,
									switcherManager.WiFiStatus());
							setProvide.setMyModeBlue(i,
									switcherManager.BluetoothStatus());
							setProvide.setMyModeSync(i,
									switcherManager.SyncStatus());
							setProvide.setMyModeTouch(i,
									switcherManager.TouchVibratorStatus());
							// 对我的模式值进行初始化
							ModeManager.setMode(context, i);
						} else {
							// Other unnamed modes get the my-mode string plus i - 1, so mode 3
							// ends in 2.
							modeName = res
									.getString(R.string.mode_name_my_mode)
									+ (i - 1);
						}
						SettingProvide.getInstance(context).setModeName(i,
								modeName);
					}
					
					// Swaps the default name between its Chinese and English form to match the
					// current language.
					if (modeName.equals("默认模式") && !XMUtils.isChinese()) {
						modeName = "My mode";
					}else if(modeName.equals("My mode") && XMUtils.isChinese()){
						modeName = "默认模式";
					}					
					modeInfoCurMode.setText(modeName);
				} else {
					map.put("current_mode", false);
				}
				break;
			}
			modeListItem.add(map);
		}

		// Trailing entry with id 0, never marked current; a tap on it passes 0.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("my_mode", 0);
		map.put("current_mode", false);
		modeListItem.add(map);

		// Battery level as a whole percent, e.g. 0.75 becomes 75; while charging, 100 shows the
		// full-charge text.
		int power =(int)(BatteryInfo.getBatteryEnergy(context)*100.0F);
		if (BatteryInfo.currentBatteryPlugged == BatteryManager.BATTERY_PLUGGED_USB) {
			modeInfoTimeTitle.setText(context.getResources().getString(
					R.string.mode_sel_info_time_charging));

			if (power == 100) {
				modeInfoLeftTime.setText(context.getResources().getString(
						R.string.mode_already_charge_full));
			} else {
				// USB charging multiplies the missing fraction by 240, so 0.75 gives 60 passed to
				// minToStr.
				modeInfoLeftTime
						.setText(StaticClasses.SysUtil.minToStr(context,
								(int) ((1.0F - BatteryInfo
										.getBatteryEnergy(context)) * 240.0F)));
			}
		} else if (BatteryInfo.currentBatteryPlugged == BatteryManager.BATTERY_PLUGGED_AC) {
			modeInfoTimeTitle.setText(context.getResources().getString(
					R.string.mode_sel_info_time_charging));

			if (power == 100) {
				modeInfoLeftTime.setText(context.getResources().getString(
						R.string.mode_already_charge_full));
			} else {
				// AC uses 120 instead, so 0.75 gives 30.
				modeInfoLeftTime
						.setText(StaticClasses.SysUtil.minToStr(context,
								(int) ((1.0F - BatteryInfo
										.getBatteryEnergy(context)) * 120.0F)));
			}
		} else {
			modeInfoTimeTitle.setText(context.getResources().getString(
					R.string.mode_sel_info_time_left));
			// On battery the current mode's idle figure is divided by 60 and shown with one
			// decimal.
			double idleTime = XMUtils.Idle(context,
					ModeStatus.getMode(context, setProvide.getCurMode()));
			modeInfoLeftTime.setText(String.format("%.1f", idleTime / 60)
					+ context.getResources().getString(R.string.s));	
		}
		
		// The adapter calls back through this to rebuild the whole view.
		listener = new ModeSelectListAdapter.RefListener() {
			@Override
			public void RefActivity() {
				getWidget();
			}
		};
		modeListAdapter = new ModeSelectListAdapter(context, modeListItem,
				listener);
		modeList.setAdapter(modeListAdapter);
		modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(context, MyModeSetActivity.class);
				// Maps a row back to its mode id: rows 0 to 2 give -4 to -2, row 3 gives -1 and
				// opens the off-net screen, rows 4 and 5 give 1 and 2 via position - 3, and the
				// last row, myModeNum + 4, gives 0.
				int tmpCurMode = position - 3;
				if (3 == position) {
					tmpCurMode = position - 4;
					intent = new Intent(context, ModeOffNetSetActivity.class);
				} else if (position == myModeNum + 4) {
					tmpCurMode = 0;
				} else if (position <=2) {
					tmpCurMode = position -4;	
				}
				
				intent.putExtra("current_mode", tmpCurMode);
				context.startActivity(intent);
			}
		});

	}

}
