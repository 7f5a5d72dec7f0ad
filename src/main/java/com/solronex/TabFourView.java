/*
 * Builds the settings tab: it inflates one layout, fills a grid of quick switches from
 * SwitcherManager, paints saved preferences from SettingProvide into state views, and wires each
 * row to an action. Grid taps that toggle a setting show an "is changing" icon, then call
 * SwitcherManager.SwitcherChange on a worker thread, passing the static switcherhandler. That
 * handler turns each result code into a toast and an adapter refresh on its own looper. A
 * BroadcastReceiver registered in getView rebuilds the grid on refresh, ringer and vibrate
 * broadcasts and reconciles GPS state. getView must run before the REFRESHVIEW message,
 * refScrollView or unRegBroadcaster do any work, because they rely on the view, handler and
 * receiver it creates.
 */
package com.solronex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarofen.upgradesdk.UpgradeListener;
import com.brarofen.upgradesdk.UpgradeManager;
import com.brarofen.upgradesdk.UpgradeResponse;
import com.solronex.data.SettingProvide;
import com.solronex.data.Switchers;
import com.solronex.desktop.ChangeModeShortCut;
import com.solronex.model.ApnManager;
import com.solronex.model.SwitcherListAdapter;
import com.solronex.model.SwitcherManager;
import com.solronex.utils.Configs;
import com.solronex.utils.StatUtils;
import com.solronex.utils.XMUtils;
import com.solronex.view.SDBNoticifier;
import com.solronex.view.SeekBarDialog;
import com.solronex.widget.BatteryWidget;

import java.util.List;

/**
 * 此类绘制第四个标签项
 */
public class TabFourView {

	private ScrollView mScrollView;
	private RelativeLayout lowBatteryRelativeLayout = null;
	private RelativeLayout chargingStartNotifyRelativeLayout = null;
	private RelativeLayout chargingFinishNotifyRelativeLayout = null;
	private RelativeLayout screenClearRelativeLayout = null;

	private RelativeLayout bootStartRelativeLayout = null;
	private TextView bootStartTextView = null;

	private RelativeLayout showLogoRelativeLayout = null;
	private TextView showLogoTextView = null;

	private TextView screenClearTextView = null;
	private TextView changeModeShortcutTextView = null;
	private SettingProvide settingProvide = null;
	private RelativeLayout changeModeRelativeLayout = null;
	private TextView timingSwitchStateTextView = null;
	private TextView lowBatteryStateTextView = null;
	private RelativeLayout setWidgetRelativeLayout = null;
	private RelativeLayout updateRelativeLayout = null;
	private RelativeLayout shareRelativeLayout = null;
	private RelativeLayout aboutRelativeLayout = null;
	private RelativeLayout feedBackRelativeLayout = null;
	private RelativeLayout clearOffListLayout = null;
	private RelativeLayout statisticsReset = null;
	private RelativeLayout timingSwitchRelativeLayout = null;
	private RelativeLayout rlFixAPN = null;
	private SwitcherListAdapter listSwitcherAdapter;
	/**
	 * Static so that the static unRegBroadcaster can reach the same context the receiver was
	 * registered with; the constructor overwrites it for every new instance.
	 */
	public static Context context = null;
	public static Display display = null;
	public static SwitcherManager switcherManager;
	/**
	 * Set to true once the user confirms the statistics reset dialog; this class only writes it.
	 */
	public static boolean isResetting;
	/**
	 * Receiver registered in getView; set back to null by unRegBroadcaster so that a second
	 * unregister call does nothing.
	 */
	public static RefListener refListener = null;
	/**
	 * Message code that makes the constructor's handler reload the switch list and redraw both the
	 * grid and the settings rows.
	 */
	public static final int REFRESHVIEW = 0;
	private View view;
	/**
	 * Starts bound to the main looper; the constructor replaces it with a handler on the
	 * constructing thread's looper.
	 */
	public static Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Shared by the grid adapter, the worker threads, the dialogs and the receiver; code below
	 * reads fixed positions 2, 5, 9, 11 and 14, so entries must stay in that order.
	 */
	public static List<Switchers> switchersList;
	/**
	 * Created in getView, so it is null until then; worker threads and the receiver post switch
	 * results to it.
	 */
	public static Handler switcherhandler;
	private GridView switchersGridView;

	private TextView chargingStartNotifyTextView;
	private TextView chargingFinishNotifyTextView;

	/**
	 * Only stores the context and installs the REFRESHVIEW handler; no views exist until getView
	 * is called.
	 */
	public TabFourView(Context ctx) {
		this.context = ctx;
		// The no-argument Handler constructor binds to the looper of the thread running the
		// constructor, so this object must be built on a thread that has a looper, normally the UI
		// thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case REFRESHVIEW:
					// If a refresh arrives before getView has inflated the layout there is nothing
					// to redraw, so the message is dropped and the rest of the method is skipped.
					if (view != null) {
						switchersList = switcherManager.getSwitchersList();
						getSwitchersView();
						getSettingView();
					} else {
						return;
					}
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

	}

	/**
	 * The order of steps matters: the layout is inflated first because both view builders call
	 * findViewById on it, settingProvide and switchersList are set before the builders read them,
	 * and setSettingsListener comes after getSettingView because it attaches listeners to the
	 * views that call looks up. Each call inflates a new layout and registers one more receiver.
	 */
	public View getView() {
		view = LayoutInflater.from(context).inflate(R.layout.setting, null);
		Configs.init(context);
		switcherManager = SwitcherManager.getInstance(context);
		settingProvide = SettingProvide.getInstance(context);
		refListener = new RefListener();
		// The receiver registers itself with the given context; unRegBroadcaster later reverses
		// this through the static context.
		refListener.regBroadcaster(context, refListener);
		switchersList = switcherManager.getSwitchersList();
		getSwitchersView();
		getSettingView();
		setSettingsListener();
		// arg1 carries the outcome from SwitcherChange or from the receiver. Per the inline notes,
		// -1 means no SIM, -2 airplane mode, 2 turning on, 3 turning off, 0 off, and other values
		// mean on. For example, a GPRS message with arg1 1 matches none of the earlier tests and
		// shows the "GPRS is on" toast.
		switcherhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Switchers.SWITCHER_GPRS:
					if (-1 == msg.arg1)// 没有卡
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.switcher_gprs_no_sim),
								Toast.LENGTH_SHORT).show();
					else if (-2 == msg.arg1)// 飞行模式
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.please_exit_fly),
								Toast.LENGTH_SHORT).show();
					else if (2 == msg.arg1)// 打开
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.turning_on_gprs),
								Toast.LENGTH_SHORT).show();
					else if (3 == msg.arg1)// 关闭
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.turning_off_gprs),
								Toast.LENGTH_SHORT).show();
					else if (msg.arg1 == 0) {// 关闭成功
						listSwitcherAdapter.notifyDataSetChanged();
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.gprs_is_off),
								Toast.LENGTH_SHORT).show();
					}

					else {// 打开成功
						listSwitcherAdapter.notifyDataSetChanged();
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.gprs_is_on), Toast.LENGTH_SHORT)
								.show();
					}
					// Runs for every GPRS outcome, including the in-progress ones, so the grid
					// always redraws after a GPRS message.
					listSwitcherAdapter.notifyDataSetChanged();
					break;

				case Switchers.SWITCHER_WIFI:

					if (-2 == msg.arg1)// 飞行模式
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.please_exit_fly),
								Toast.LENGTH_SHORT).show();
					else if (2 == msg.arg1)// 打开
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.turning_on_wifi),
								Toast.LENGTH_SHORT).show();
					else if (3 == msg.arg1)// 关闭
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.turning_off_wifi),
								Toast.LENGTH_SHORT).show();
					else if (msg.arg1 == 0)// 关闭成功


						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.wifi_is_off), Toast.LENGTH_SHORT)
								.show();
					else
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.wifi_is_on), Toast.LENGTH_SHORT)
								.show();

					// Runs for every Wi-Fi outcome after its toast, so the grid swaps out the "is
					// changing" icon the tap set earlier.
					listSwitcherAdapter.notifyDataSetChanged();

					break;

				case Switchers.SWITCHER_BLUETOOTH:

					// Bluetooth and airplane mode report only in-progress (2, 3), off (0) and any
					// other value as on; the adapter refreshes only on the final states.
					if (2 == msg.arg1)// 打开
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.turning_on_bluetooth),
								Toast.LENGTH_SHORT).show();
					else if (3 == msg.arg1)// 关闭
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.turning_off_bluetooth),
								Toast.LENGTH_SHORT).show();
					else if (msg.arg1 == 0) {// 关闭成功
						listSwitcherAdapter.notifyDataSetChanged();
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.bluetooth_is_off),
								Toast.LENGTH_SHORT).show();
					} else {
						listSwitcherAdapter.notifyDataSetChanged();
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.bluetooth_is_on),
								Toast.LENGTH_SHORT).show();
					}
					break;

				case Switchers.SWITCHER_AIRPLANE:

					if (2 == msg.arg1)// 打开
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.turning_on_airplanemode),
								Toast.LENGTH_SHORT).show();
					else if (3 == msg.arg1)// 关闭
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.turning_off_airplanemode),
								Toast.LENGTH_SHORT).show();
					else if (msg.arg1 == 0) {// 关闭成功
						listSwitcherAdapter.notifyDataSetChanged();
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.airplanemode_is_off),
								Toast.LENGTH_SHORT).show();
					} else {
						listSwitcherAdapter.notifyDataSetChanged();
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.airplanemode_is_on),
								Toast.LENGTH_SHORT).show();
					}
					break;
				// Sync results show only a toast; this case does not refresh the adapter.
				case Switchers.SWITCHER_SYNC:
					if (msg.arg1 == 0) {// 关闭成功
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.sync_is_off),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.sync_is_on),
								Toast.LENGTH_SHORT).show();
					}
					break;
				case Switchers.SWITCHER_GPS:
					if (msg.arg1 == 0) {// 关闭成功
						listSwitcherAdapter.notifyDataSetChanged();
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.gps_is_off),
								Toast.LENGTH_SHORT).show();
					} else {
						listSwitcherAdapter.notifyDataSetChanged();
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.gps_is_on), Toast.LENGTH_SHORT)
								.show();
					}
					break;


				// Tone mode has three states: 0 is silent, 1 is vibrate, and any other value is
				// normal, each with its own toast.
				case Switchers.SWITCHER_TONEMODE:
					if (msg.arg1 == 0) {
						listSwitcherAdapter.notifyDataSetChanged();
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.tonemode_is_silent),
								Toast.LENGTH_SHORT).show();
					} else if (1 == msg.arg1) {
						listSwitcherAdapter.notifyDataSetChanged();
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.tonemode_is_vibrator),
								Toast.LENGTH_SHORT).show();
					} else {
						listSwitcherAdapter.notifyDataSetChanged();
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.tonemode_is_normal),
								Toast.LENGTH_SHORT).show();
					}
					break;

				case Switchers.SWITCHER_VIBRATOR:
					if (msg.arg1 == 0) {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.vibratore_is_off),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.vibratore_is_on),
								Toast.LENGTH_SHORT).show();
					}
					listSwitcherAdapter.notifyDataSetChanged();
					break;

				case Switchers.SWITCHER_ROTATE:
					if (msg.arg1 == 0) {
						listSwitcherAdapter.notifyDataSetChanged();
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.rotate_is_off),
								Toast.LENGTH_SHORT).show();
					} else {
						listSwitcherAdapter.notifyDataSetChanged();
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.rotate_is_on),
								Toast.LENGTH_SHORT).show();
					}
					break;

				// Network type only shows the "not supported" toast for arg1 -1; other values fall
				// through without a toast or refresh here.
				case Switchers.SWITCHER_NETWORKTYPE:
					if (-1 == msg.arg1)
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.this_fun_no_suport),
								Toast.LENGTH_SHORT).show();
					break;
				case Switchers.SWITCHER_TOUCHVIBRATOR:
					if (msg.arg1 == 0) {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.touchvibratore_is_off),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.touchvibratore_is_on),
								Toast.LENGTH_SHORT).show();
					}
					listSwitcherAdapter.notifyDataSetChanged();
					break;
				}

				// Runs for every message, including codes that no case matches, so other app views
				// are refreshed after each switch result.
				XMUtils.refreshAllView(context);
				super.handleMessage(msg);
			}
		};
		return view;
	}

	/**
	 * Keeps the scrollbar visible for 3000 ms, then lets it fade again. It needs getSettingView to
	 * have run, since mScrollView is set there, and the delayed task is posted to the calling
	 * thread's looper.
	 */
	public void refScrollView() {
		mScrollView.setScrollbarFadingEnabled(false);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mScrollView.setScrollbarFadingEnabled(true);
			}
		}, 3000);
	}

	/**
	 * Looks up the settings rows and paints their current state from SettingProvide. It is called
	 * again on each REFRESHVIEW, so every row is repainted from storage rather than from the
	 * previous view state.
	 */
	private void getSettingView() {
		mScrollView = (ScrollView) view.findViewById(R.id.my_scrollview);
		lowBatteryRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.low_battery_layout);

		screenClearRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.screen_clear_layout);
		changeModeRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.change_mode_key_layout);
		timingSwitchStateTextView = (TextView) view
				.findViewById(R.id.timing_switch_state);
		lowBatteryStateTextView = (TextView) view
				.findViewById(R.id.low_battery_state);
		clearOffListLayout = (RelativeLayout) view
				.findViewById(R.id.clear_Off_list);
		timingSwitchRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.timing_switch_layout);
		statisticsReset = (RelativeLayout) view
				.findViewById(R.id.statistics_reset);
		setWidgetRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.set_widget_layout);
		updateRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.update_layout);
		shareRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.share_layout);
		aboutRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.about_layout);
		feedBackRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.feedback_layout);
		bootStartRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.boot_start_layout);
		bootStartTextView = (TextView) view.findViewById(R.id.boot_start_image);
		showLogoRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.show_logo_layout);
		showLogoTextView = (TextView) view.findViewById(R.id.show_logo_image);
		screenClearTextView = (TextView) view
				.findViewById(R.id.screen_clear_image);
		changeModeShortcutTextView = (TextView) view
				.findViewById(R.id.change_mode_image);

		rlFixAPN = (RelativeLayout) view.findViewById(R.id.set_fix_apn_layout);

		
		chargingStartNotifyRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.charging_start_nofiy);
		chargingFinishNotifyRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.charging_finish_nofiy);
		chargingStartNotifyTextView = (TextView) view
				.findViewById(R.id.charging_start_nofiy_image);
		chargingFinishNotifyTextView = (TextView) view
				.findViewById(R.id.charging_finish_nofiy_image);
		// HONEYCOMB_MR2 is API level 13, so the APN repair row stays visible only on API 13 or
		// lower and only when XMUtils.isChinese() returns true.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2 || !XMUtils.isChinese()) {
			rlFixAPN.setVisibility(View.GONE);

		}
		// The two state labels use text plus colour (green when on, gray when off), while the rows
		// below show on and off by swapping the checked and unchecked background drawables.
		if (settingProvide.getTimingSwitchState()) {
			timingSwitchStateTextView.setText(R.string.already_open);
			timingSwitchStateTextView.setTextColor(context.getResources()
					.getColor(R.color.green_font));
		} else {
			timingSwitchStateTextView.setText(R.string.not_open);
			timingSwitchStateTextView.setTextColor(context.getResources()
					.getColor(R.color.gray_font));
		}
		if (settingProvide.getLowPowerState()) {
			lowBatteryStateTextView.setText(R.string.already_open);
			lowBatteryStateTextView.setTextColor(context.getResources()
					.getColor(R.color.green_font));
		} else {
			lowBatteryStateTextView.setText(R.string.not_open);
			lowBatteryStateTextView.setTextColor(context.getResources()
					.getColor(R.color.gray_font));
		}

		// The click listeners in setSettingsListener must keep this mapping: a stored true means
		// the checked drawable, and false means unchecked.
		if (settingProvide.getIsChargingStartNotify()) {
			chargingStartNotifyTextView
					.setBackgroundResource(R.drawable.checked);
		} else {
			chargingStartNotifyTextView
					.setBackgroundResource(R.drawable.unchecked);
		}
		
		if (settingProvide.getIsChargingFinishNotify()) {
			chargingFinishNotifyTextView
					.setBackgroundResource(R.drawable.checked);
		} else {
			chargingFinishNotifyTextView
					.setBackgroundResource(R.drawable.unchecked);
		}
		
		if (settingProvide.getPowerBoot()) {
			bootStartTextView.setBackgroundResource(R.drawable.checked);
		} else {
			bootStartTextView.setBackgroundResource(R.drawable.unchecked);
		}

		if (settingProvide.getScreenClearState()) {
			screenClearTextView.setBackgroundResource(R.drawable.checked);
		} else {
			screenClearTextView.setBackgroundResource(R.drawable.unchecked);
		}
		if (settingProvide.getStatusBarPowerHint()) {
			showLogoTextView.setBackgroundResource(R.drawable.checked);
		} else {
			showLogoTextView.setBackgroundResource(R.drawable.unchecked);
		}

		if (settingProvide.getModeChangeShortcut()) {
			changeModeShortcutTextView.setBackgroundResource(R.drawable.checked);
		} else {
			changeModeShortcutTextView
					.setBackgroundResource(R.drawable.unchecked);
		}

	}
	
	/**
	 * Shows the upgrade service's message, used both when no upgrade exists and when the check
	 * fails.
	 */
	private void showNoUpgradeToast(Context context,String message) {
        Toast.makeText(context, message , Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * The positive button hands control to UpgradeManager.startUpgrade; the cancel handler is
	 * empty because AlertDialog closes itself when either button is pressed.
	 */
	private void showUpdateDialog(Context context,String message) {
        new AlertDialog.Builder(context).setInverseBackgroundForced(true).setTitle(R.string.tips).setMessage(message)
                    .setPositiveButton(R.string.upgrade, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            UpgradeManager.getInstance().startUpgrade();
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).create().show();	
	}

	/**
	 * Needs getSettingView to have run first, because every row field it uses is assigned there.
	 */
	private void setSettingsListener() {
		updateRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			      // The response type picks the UI: NONE and ERROR show a toast, NORMAL and
			      // INCREMENTAL offer the upgrade dialog, and a type not listed shows nothing.
			      // Both paths show the message text supplied by the response.
			      UpgradeManager.getInstance().checkUpgrade(new UpgradeListener() {

	                    @Override
	                        public void onResponse(UpgradeResponse upgradeResponse) {
	                            UpgradeResponse.UpgradeType upgradeType = upgradeResponse.getUpgradeType();
	                            switch (upgradeType) {
	                                case NONE:
	                                	showNoUpgradeToast(context,upgradeResponse.getMessage());
	                                    break;
	                                case NORMAL:
	                                    showUpdateDialog(context,upgradeResponse.getMessage());
	                                    break;
	                                case INCREMENTAL: 
	                                	showUpdateDialog(context,upgradeResponse.getMessage());
	                                    break;
	                                case ERROR:
	                                	showNoUpgradeToast(context,upgradeResponse.getMessage());
	                                    break;
	                            }
	                        }
	                    });
			}
		});
		shareRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XMUtils.shareToFriends(context);

			}
		});
		aboutRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, AboutActivity.class);
				context.startActivity(intent);

			}
		});
		feedBackRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				StatUtils.feedbackUMengs(context);

			}
		});
		setWidgetRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						WidgetHelpInfoActivity.class);
				context.startActivity(intent);
			}
		});
		timingSwitchRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						TimingSwitchSetActivity.class);
				context.startActivity(intent);
			}
		});
		lowBatteryRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						LowBatterySetActivity.class);
				context.startActivity(intent);
			}
		});

		// Confirming sets the static isResetting flag, saves the reset request through
		// settingProvide, and then asks the statistics tab to redraw by posting its own
		// REFRESHVIEW code to TabThreeView.handler.
		statisticsReset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context)
						.setTitle(
								context.getResources().getString(
										R.string.statistics_reset))
						.setMessage(
								context.getResources().getString(
										R.string.statistics_reset_content))
						.setPositiveButton(
								context.getResources().getString(R.string.sure),
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// 在这里实现重置
										isResetting = true;
										settingProvide.setIsReset(true);
										// Uses TabThreeView's constant rather than this class's,
										// because the message goes to that class's handler.
										Message msg = new Message();
										msg.what = TabThreeView.REFRESHVIEW;
										TabThreeView.handler.sendMessage(msg);
									}
								})
						.setNegativeButton(
								context.getResources()
										.getString(R.string.cancel),
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
			}
		});

		clearOffListLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The statistics call records the tap with a fixed true state and the item key
				// before opening the screen.
				StatUtils.clickSettingItem(context, true,
						"set_clear_white_list");
				Intent intent = new Intent(context,
						ScreenClearOffParAppActivity.class);
				context.startActivity(intent);

			}
		});
		// Each toggle row below follows one pattern: read the stored flag, save its negation, swap
		// the drawable to match, then log the new state with the row's key. For example, a stored
		// true becomes false, the row shows unchecked, and clickSettingItem gets false and
		// "screen_off_clear".
		screenClearRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (settingProvide.getScreenClearState()) {
					settingProvide.setScreenClearState(false);
					screenClearTextView.setBackgroundResource(R.drawable.unchecked);
					StatUtils.clickSettingItem(context, false,
							"screen_off_clear");
				} else {
					settingProvide.setScreenClearState(true);
					screenClearTextView.setBackgroundResource(R.drawable.checked);
					StatUtils.clickSettingItem(context, true,
							"screen_off_clear");

				}

			}
		});

		bootStartRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (settingProvide.getPowerBoot()) {
					settingProvide.setPowerBoot(false);
					bootStartTextView.setBackgroundResource(R.drawable.unchecked);
					StatUtils.clickSettingItem(context, false, "bootStart");
				} else {
					settingProvide.setPowerBoot(true);
					bootStartTextView.setBackgroundResource(R.drawable.checked);
					StatUtils.clickSettingItem(context, true, "bootStart");

				}

			}
		});
		showLogoRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Besides flipping the flag, this row keeps the status bar notification in step:
				// turning it off cancels the notification and turning it on refreshes it.
				if (settingProvide.getStatusBarPowerHint()) {
					settingProvide.setStatusBarPowerHint(false);
					showLogoTextView.setBackgroundResource(R.drawable.unchecked);

					SDBNoticifier.getInstance(context).cancelNotifier();
					StatUtils.clickSettingItem(context, false,
							"show_notification");
				} else {
					settingProvide.setStatusBarPowerHint(true);
					showLogoTextView.setBackgroundResource(R.drawable.checked);
					SDBNoticifier.getInstance(context).refNotifier();
					StatUtils.clickSettingItem(context, true,
							"show_notification");
				}

			}
		});
		
		chargingStartNotifyRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Turning either charging alert off cancels the charging reminder notification;
				// both the start and finish rows call the same cancel method. Turning one on only
				// saves the flag and posts nothing.
				if (settingProvide.getIsChargingStartNotify()) {
					settingProvide.setIsChargingStartNotify(false);
					chargingStartNotifyTextView.setBackgroundResource(R.drawable.unchecked);
					SDBNoticifier.getInstance(context).cancelNotifierChargingRemind();
					StatUtils.clickSettingItem(context, false, "charging_start_alert");
				} else {
					settingProvide.setIsChargingStartNotify(true);
					chargingStartNotifyTextView.setBackgroundResource(R.drawable.checked);

					StatUtils.clickSettingItem(context, true, "charging_start_alert");
				}

			}
		});
		
		
		chargingFinishNotifyRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (settingProvide.getIsChargingFinishNotify()) {
					settingProvide.setIsChargingFinishNotify(false);
					chargingFinishNotifyTextView.setBackgroundResource(R.drawable.unchecked);

					SDBNoticifier.getInstance(context).cancelNotifierChargingRemind();
					StatUtils.clickSettingItem(context, false, "charging_finish_alert");
				} else {
					settingProvide.setIsChargingFinishNotify(true);
					chargingFinishNotifyTextView.setBackgroundResource(R.drawable.checked);
					
					StatUtils.clickSettingItem(context, true, "charging_finish_alert");
				}

			}
		});

		changeModeRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The shortcut is installed or removed on the home screen together with the saved
				// flag, so the two stay in step.
				if (!settingProvide.getModeChangeShortcut()) {
					settingProvide.setModeChangeShortcut(true);
					ChangeModeShortCut changeModeShortCut = new ChangeModeShortCut();
					changeModeShortCut.installShortCut(context);
					changeModeShortcutTextView
							.setBackgroundResource(R.drawable.checked);
					StatUtils.clickSettingItem(context, true,
							"create_saving_mode_shortcut");
				} else {
					settingProvide.setModeChangeShortcut(false);
					ChangeModeShortCut changeModeShortCut = new ChangeModeShortCut();
					changeModeShortCut.uninstallShortcut(context);
					changeModeShortcutTextView
							.setBackgroundResource(R.drawable.unchecked);
					StatUtils.clickSettingItem(context, false,
							"create_saving_mode_shortcut");
				}

				// Redraws the battery widget only when it is shown, so that it picks up the
				// changed shortcut setting.
				if (settingProvide.isBatWidgetShown()) {
					BatteryWidget.setViews(context);
				}

			}
		});

		// The listener is attached even when the row was hidden above; a hidden row receives no
		// taps.
		rlFixAPN.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ApnManager.getInstance(context).fixApn();

			}
		});

	}

	/**
	 * Builds a new adapter over the current switchersList on each call, so a reloaded list appears
	 * only after this runs again. The grid position is compared with the Switchers constants,
	 * which means the list order must match those constants.
	 */
	private void getSwitchersView() {

		switcherManager = SwitcherManager.getInstance(context);
		listSwitcherAdapter = new SwitcherListAdapter(context, switchersList);
		switchersGridView = (GridView) view
				.findViewById(R.id.switchers_gridview);
		switchersGridView.setAdapter(listSwitcherAdapter);
		switchersGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// The view parameter here is the tapped grid cell, not the tab's layout field,
					// so the "is changing" icon is set on that cell only.
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long arg3) {
						StatUtils.switchClickEvent(context, position);
						switch (position) {
						case Switchers.SWITCHER_GPRS:
							view.findViewById(R.id.switcher_icon)
									.setBackgroundDrawable(
											context.getResources().getDrawable(
													R.drawable.switchers_gprs_is_changing));

							// SwitcherChange runs off the UI thread and reports through
							// switcherhandler, whose handler later redraws the grid with the final
							// icon.
							new Thread(new Runnable() {
								@Override
								public void run() {
									switcherManager.SwitcherChange(position,
											switcherhandler, switchersList);
								}
							}).start();

							break;
						case Switchers.SWITCHER_WIFI:
							view.findViewById(R.id.switcher_icon)
									.setBackgroundDrawable(
											context.getResources().getDrawable(
													R.drawable.switchers_wifi_is_changing));

							new Thread(new Runnable() {
								@Override
								public void run() {
									switcherManager.SwitcherChange(position,
											switcherhandler, switchersList);
								}
							}).start();
							break;

						// Opens a single-choice dialog with three sleep policies, pre-selected
						// from WiFiDormancyStatus(). Choice 0 is the default policy, 1 is never
						// while plugged in and 2 is never.
						case Switchers.SWITCHER_WIFIDORMANCY:
							AlertDialog.Builder ad = new AlertDialog.Builder(
									context);
							ad.setTitle(context
									.getResources()
									.getString(
											R.string.switcher_wifi_sleep_str));
							CharSequence[] items = {
									context.getResources()
											.getString(
													R.string.switcher_wifi_sleep_default),
									context.getResources()
											.getString(
													R.string.switcher_wifi_sleep_never_while_plugged),
									context.getResources()
											.getString(
													R.string.switcher_wifi_sleep_never) };
							ad.setSingleChoiceItems(items,
									switcherManager.WiFiDormancyStatus(),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
											switcherManager
													.WiFiDormancyChange(which);
											// Updates the list entry at position 2 directly and
											// refreshes the adapter here, because this path does
											// not go through switcherhandler. Every choice sets
											// nameStatus to NAME_OFF and picks the icon by index.
											switchersList.get(2).status = which;
											switchersList.get(2).nameStatus = SwitcherManager.NAME_OFF;
											if (which == 0)
												switchersList.get(2).icon = context
														.getResources()
														.getDrawable(
																R.drawable.switchers_wifidormancy_default_on);
											else if (1 == which)
												switchersList.get(2).icon = context
														.getResources()
														.getDrawable(
																R.drawable.switchers_wifidormancy_is_never_while_plugged_on);
											else
												switchersList.get(2).icon = context
														.getResources()
														.getDrawable(
																R.drawable.switchers_wifidormancy_is_never_on);

											listSwitcherAdapter
													.notifyDataSetChanged();
											dialog.dismiss();
										}
									});
							ad.show();
							break;
						case Switchers.SWITCHER_AIRPLANE:
							view.findViewById(R.id.switcher_icon)
									.setBackgroundDrawable(
											context.getResources().getDrawable(
													R.drawable.switchers_airplanemode_is_changing));

							new Thread(new Runnable() {
								@Override
								public void run() {
									switcherManager.SwitcherChange(position,
											switcherhandler, switchersList);
								}
							}).start();

							break;

						case Switchers.SWITCHER_BLUETOOTH:

							view.findViewById(R.id.switcher_icon)
									.setBackgroundDrawable(
											context.getResources().getDrawable(
													R.drawable.switchers_bluetooth_is_changing));

							new Thread(new Runnable() {
								@Override
								public void run() {
									switcherManager.SwitcherChange(position,
											switcherhandler, switchersList);
								}
							}).start();

							break;
						
						case Switchers.SWITCHER_MEDIAVOLUME:
							// refreshActivity receives the final volume: 0 marks entry 9 as off
							// with the muted icon, and any other value marks it on and stores the
							// level in status. The changing callback does nothing for volume.
							SeekBarDialog.OnSeekBarListener listener = new SeekBarDialog.OnSeekBarListener() {
								@Override
								public void refreshActivity(int i) {
									if (i == 0) {
										switchersList.get(9).icon = context
												.getResources()
												.getDrawable(
														R.drawable.switchers_media_voice_off);
										switchersList.get(9).status = i;
										switchersList.get(9).nameStatus = SwitcherManager.NAME_OFF;
									} else {
										switchersList.get(9).icon = context
												.getResources()
												.getDrawable(
														R.drawable.switchers_media_voice_on);
										switchersList.get(9).status = i;
										switchersList.get(9).nameStatus = SwitcherManager.NAME_ON;
									}
									listSwitcherAdapter.notifyDataSetChanged();
								}

								@Override
								public void changing(int i) {
								}
							};
							SeekBarDialog seekBarDialog = new SeekBarDialog(
									context, position, listener);
							seekBarDialog.show();
							break;

						case Switchers.SWITCHER_BRIGHTNESS:
							SeekBarDialog.OnSeekBarListener listener2 = new SeekBarDialog.OnSeekBarListener() {

								@Override
								public void refreshActivity(int i) {
									// A value of 0 or less stands for automatic brightness, so
									// entry 11 gets status -1, NAME_ON and the auto-on icon. A
									// positive value is a manual level: for example, 120 is stored
									// as status 120 with NAME_OFF.
									if (i <= 0) {
										switchersList.get(11).icon = context
												.getResources()
												.getDrawable(
														R.drawable.switchers_brightness_auto_on);
										switchersList.get(11).status = -1;
										switchersList.get(11).nameStatus = SwitcherManager.NAME_ON;
									} else {
										switchersList.get(11).icon = context
												.getResources()
												.getDrawable(
														R.drawable.switchers_brightness_auto_off);
										switchersList.get(11).status = i;
										switchersList.get(11).nameStatus = SwitcherManager.NAME_OFF;
									}
									listSwitcherAdapter.notifyDataSetChanged();
								}

								@Override
								public void changing(int i) {
									// Applies each slider step immediately. The cast requires the
									// context passed to this class to be an Activity, otherwise
									// this line throws ClassCastException.
									switcherManager
											.setBrightness(
													(Activity) context, i);
								}
							};
							SeekBarDialog seekBarDialog2 = new SeekBarDialog(
									context, position, listener2);
							seekBarDialog2.show();

							break;
						case Switchers.SWITCHER_LOCKSCREEN:
							SeekBarDialog.OnSeekBarListener listener3 = new SeekBarDialog.OnSeekBarListener() {

								@Override
								public void refreshActivity(int i) {
									// For the screen timeout entry at position 14, a value of 0 or
									// less shows the off icon and NAME_OFF, and a positive value
									// shows the on icon; the raw value is stored in status in both
									// cases.
									if (i <= 0) {
										switchersList.get(14).icon = context
												.getResources()
												.getDrawable(
														R.drawable.switchers_lock_screen_time_off);
										switchersList.get(14).status = i;
										switchersList.get(14).nameStatus = SwitcherManager.NAME_OFF;
									} else {
										switchersList.get(14).icon = context
												.getResources()
												.getDrawable(
														R.drawable.switchers_lock_screen_time_on);
										switchersList.get(14).status = i;
										switchersList.get(14).nameStatus = SwitcherManager.NAME_ON;
									}
									listSwitcherAdapter.notifyDataSetChanged();

								}

								@Override
								public void changing(int i) {
								}
							};
							SeekBarDialog seekBarDialog3 = new SeekBarDialog(
									context, position, listener3);
							seekBarDialog3.show();
							break;

						default:
							// Any position not listed above toggles through SwitcherChange on a
							// worker thread with no "is changing" icon; the result arrives through
							// switcherhandler.
							new Thread(new Runnable() {
								@Override
								public void run() {
									switcherManager.SwitcherChange(position,
											switcherhandler, switchersList);
								}
							}).start();
							break;
						}
					}
				});

	}

	/**
	 * Uses the static context and refListener, so it acts on the receiver from the most recent
	 * getView call; earlier registrations from repeated getView calls are not reached.
	 */
	protected static void unRegBroadcaster() {
		if (refListener != null) {
			refListener.unRegBroadcaster(context, refListener);
			refListener = null;
		}
	}

	private class RefListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A GPS change broadcast carries the requested state in the "state" extra. Any other
			// registered action reloads the list and rebuilds only the grid, leaving the settings
			// rows as they were.
			if (intent.getAction()
					.equals("com.solronex.action.SDB_GPS_STATE_CHANGE")) {
				if (intent.getBooleanExtra("state", false)) {
					try {
						// Pauses 300 ms before reading the real GPS state. Because the receiver is
						// registered without a handler, this runs on the main thread and blocks it
						// for that time.
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// If the device does not yet match the requested "on" state, GPSChangeByIntent
					// is called. Once it matches, entry 5 is marked on and code 5 with arg1 1 is
					// sent to switcherhandler, which refreshes and toasts like a normal switch
					// result.
					if (!switcherManager.GPSStatus()) {

						switcherManager.GPSChangeByIntent();
					}

					else {
						switchersList.get(5).icon = context.getResources()
								.getDrawable(R.drawable.switchers_gps_is_on);
						switchersList.get(5).nameStatus = SwitcherManager.NAME_ON;
						switchersList.get(5).status = 1;
						Message msg = Message.obtain(switcherhandler, 5, 1, 0);
						switcherhandler.sendMessage(msg);
					}

				} else {
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The mirror of the branch above: if GPS is still on, GPSChangeByIntent is
					// called; otherwise entry 5 is marked off and code 5 with arg1 0 is sent.
					if (switcherManager.GPSStatus()) {

						switcherManager.GPSChangeByIntent();
					}

					else {
						switchersList.get(5).icon = context.getResources()
								.getDrawable(R.drawable.switchers_gps_is_off);
						switchersList.get(5).nameStatus = SwitcherManager.NAME_OFF;
						switchersList.get(5).status = 0;
						Message msg = Message.obtain(switcherhandler, 5, 0, 0);
						switcherhandler.sendMessage(msg);
					}

				}
			} else {
				switchersList = switcherManager.getSwitchersList();
				getSwitchersView();
			}
		}

		/**
		 * Listens for the app's grid refresh and GPS broadcasts plus the system ringer mode and
		 * vibrate setting changes, all of which lead to onReceive above.
		 */
		public void regBroadcaster(Context context,
				BroadcastReceiver myBroadcastReceiver) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.solronex.action.SDB_REF_SWI");
			intentFilter
					.addAction("com.solronex.action.SDB_GPS_STATE_CHANGE");
			intentFilter.addAction("android.media.RINGER_MODE_CHANGED");
			intentFilter.addAction("android.media.VIBRATE_SETTING_CHANGED");
			context.registerReceiver(myBroadcastReceiver, intentFilter);
		}

		public void unRegBroadcaster(Context context,
				BroadcastReceiver myBroadcastReceiver) {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; catching it lets this method be called more than once without failing.
			try {
				context.unregisterReceiver(myBroadcastReceiver);
			} catch (Exception e) {
			}
		}
	}
}
