/*
 * Settings screen for a low-battery saving mode: an on/off switch, a threshold picked from a popup
 * of 30, 20, 10, 5 or 3 percent, and an auto/manual mode. The on/off switch and the mode are
 * written to SettingProvide as soon as they are clicked, while the threshold is written only by
 * Save. Cancel restores the switch and mode values taken in onCreate. getView re-reads the
 * settings, restyles the views and attaches new listeners through setViewListener; it runs on
 * every resume and after every switch click.
 */
package com.solronex;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solronex.data.SettingProvide;
import com.solronex.utils.StatUtils;
import com.solronex.utils.StaticClasses;
import com.solronex.view.ActionItem;
import com.solronex.view.QuickAction;
import com.solronex.view.QuickAction.OnActionItemClickListener;
import com.solronex.view.QuickAction.OnDismissListener;

public class LowBatterySetActivity extends UMActivity {
	
	
	private TextView tvHelp = null; // 什么是省电模式
	private TextView valueBorderTextView = null;// 低电量 具体值
	private TextView modeBorderTextView = null;// 省电的 模式
	private SettingProvide settingProvide = null;
	private TextView saveTextView = null;// 保存按钮
	private TextView cancelTextView = null;// 取消按钮
	private TextView lowPowerValueBeforeText = null;// 低电量值--前面显示
	private TextView lowPowerValueAfter = null;// 低电量值--后面显示
	private TextView lowPowerModePhone = null;
	private TextView lowPowerModeInto = null;
	private ActionItem thirtyItem = null, twentyItem = null, tenItem = null,
			fiveItem = null, threeItem = null;
	private QuickAction mLowPowerQuickAction = null;
	private RelativeLayout startFunctionRelativeLayout = null;
	private RelativeLayout lowPowerModeLayout = null;

	private TextView startFunctionTextView = null;

	/**
	 * Holds the action id (1 to 5) of the last popup choice; 0 matches no ID constant, so Save
	 * then writes no threshold.
	 */
	private int selectLowPower = 1;
	/**
	 * Mirrors the stored on/off state as of the last getView, and decides which branch
	 * setViewListener takes.
	 */
	public boolean isTurnOn = true;
	/**
	 * oldState and oldAuto are taken once in onCreate and are what Cancel restores.
	 */
	private boolean oldState = false;
	private boolean oldAuto = false;
	private TextView autoOrManualTextView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to be called before any content is set, so it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.low_battery_setting);
		super.onCreate(savedInstanceState);

		settingProvide = SettingProvide.getInstance(this);
		selectLowPower = 0;// 未在弹出框中选择时，保存不改变阈值
		oldState = settingProvide.getLowPowerState();
		oldAuto = settingProvide.getLowPowerAuto();
	}

	protected void onResume() {
		// Rebuilding here makes the screen show the current stored values each time it returns to
		// the foreground.
		getView();
		super.onResume();
	}

	/**
	 * Runs in full on every call: it finds the views again, restyles them and builds a new popup
	 * and new listeners, so repeated calls replace the earlier handlers.
	 */
	private void getView() {
		tvHelp = (TextView) findViewById(R.id.what_is_the_low_power);
		autoOrManualTextView = (TextView) findViewById(R.id.low_power_mode_auto);

		lowPowerValueBeforeText = (TextView) findViewById(R.id.low_power_value_before);
		lowPowerValueAfter = (TextView) findViewById(R.id.low_power_value_after);
		lowPowerModePhone = (TextView) findViewById(R.id.low_power_mode_phone);
		lowPowerModeInto = (TextView) findViewById(R.id.low_power_mode_into);

		int temColor = getResources().getColor(R.color.green_font);
		// Character offsets of the part of the help text shown in green; English uses 8 to 28,
		// other languages 3 to 7. An end offset past the string's length makes setSpan throw.
		int start = 3, end =7;
		SpannableString sp = new SpannableString(
				getResources().getString(R.string.what_is_the_low_power));
		if("en".equals(StaticClasses.SysUtil.getLocaleLanguage())) {
			start = 8;
			end = 28;
		}
		sp.setSpan(new ForegroundColorSpan(temColor), start, end ,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvHelp.setText(sp);

		startFunctionRelativeLayout = (RelativeLayout) findViewById(R.id.start_function_layout);
		startFunctionTextView = (TextView) findViewById(R.id.start_function_image);

		lowPowerModeLayout = (RelativeLayout) findViewById(R.id.low_power_mode_layout);

		if (settingProvide.getLowPowerAuto())
			autoOrManualTextView.setText(R.string.set_low_bat_mob_aut_into);
		else
			autoOrManualTextView.setText(R.string.set_low_bat_mob_manul_into);

		// isTurnOn must be set here, before setViewListener reads it at the end of this method.
		if (settingProvide.getLowPowerState()) {
			isTurnOn = true;
			startFunctionTextView.setBackgroundResource(R.drawable.checked);
		} else {
			isTurnOn = false;
			startFunctionTextView.setBackgroundResource(R.drawable.unchecked);
		}

		valueBorderTextView = (TextView) findViewById(R.id.low_power_value);
		// Shows the stored threshold, for example 20 as "20%".
		valueBorderTextView.setText(settingProvide.getLowPower() + "%");

		modeBorderTextView = (TextView) findViewById(R.id.low_power_mode);

		saveTextView = (TextView) findViewById(R.id.low_battery_save);
		cancelTextView = (TextView) findViewById(R.id.low_battery_cancel);

		mLowPowerQuickAction = new QuickAction(this);

		// The item ids 1 to 5 must match the ID constants below, which map them to 30, 20, 10, 5
		// and 3 percent.
		thirtyItem = new ActionItem(1, "30%");
		twentyItem = new ActionItem(2, "20%");
		tenItem = new ActionItem(3, "10%");
		fiveItem = new ActionItem(4, "5%");
		threeItem = new ActionItem(5, "3%");

		mLowPowerQuickAction.addActionItem(thirtyItem);
		mLowPowerQuickAction.addActionItem(twentyItem);
		mLowPowerQuickAction.addActionItem(tenItem);
		mLowPowerQuickAction.addActionItem(fiveItem);
		mLowPowerQuickAction.addActionItem(threeItem);
		setViewListener();
	}

	/**
	 * Popup action ids; the click handler and Save both use them to map a choice to a percent.
	 */
	private final static int ID_THIRTY = 1;
	private final static int ID_TWENTY = 2;
	private final static int ID_TEN = 3;
	private final static int ID_FIVE = 4;
	private final static int ID_THREE = 5;

	/**
	 * When the function is on, the threshold and mode controls are styled as active and get
	 * handlers; when it is off, they are greyed out and made unclickable, and a long toast is
	 * shown. The switch, Save and Cancel are wired either way.
	 */
	private void setViewListener() {

		/* 功能开关初始化 */

		if (isTurnOn) {
			valueBorderTextView.setClickable(true);
			valueBorderTextView.setTextColor(getResources().getColor(
					R.color.green_font));
			modeBorderTextView.setTextColor(getResources().getColor(
					R.color.green_font));
			autoOrManualTextView.setTextColor(getResources().getColor(
					R.color.green_font));
			lowPowerValueBeforeText.setTextColor(getResources().getColor(
					R.color.black));
			lowPowerValueAfter.setTextColor(getResources().getColor(
					R.color.black));
			lowPowerModePhone.setTextColor(getResources().getColor(R.color.black));
			lowPowerModeInto.setTextColor(getResources().getColor(R.color.black));

			autoOrManualTextView.setClickable(true);
			lowPowerModeLayout.setClickable(true);

			mLowPowerQuickAction
					.setOnActionItemClickListener(new OnActionItemClickListener() {
						@Override
						public void onItemClick(QuickAction source, int pos,
								int actionId) {
							// A choice only changes the label and selectLowPower; for example,
							// picking "10%" gives actionId 3, the label "10%" and, on Save, a
							// threshold of 10.
							selectLowPower = actionId;
							if (actionId == ID_THIRTY) {
								valueBorderTextView.setText("30%");
							} else if (actionId == ID_TWENTY) {
								valueBorderTextView.setText("20%");
							} else if (actionId == ID_TEN) {
								valueBorderTextView.setText("10%");
							} else if (actionId == ID_FIVE) {
								valueBorderTextView.setText("5%");
							} else if (actionId == ID_THREE) {
								valueBorderTextView.setText("3%");
							}
						}

					});

			mLowPowerQuickAction.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});

			valueBorderTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mLowPowerQuickAction.show(v);
				}
			});

			autoOrManualTextView.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// Flips the stored mode right away and records a stat event with the new mode;
					// Cancel can undo it.
					if (settingProvide.getLowPowerAuto()) {
						settingProvide.setLowPowerAuto(false);
						autoOrManualTextView
								.setText(R.string.set_low_bat_mob_manul_into);
						StatUtils.lowBattarySetEvent(getApplicationContext(), "manul");
					} else {
						settingProvide.setLowPowerAuto(true);
						autoOrManualTextView
								.setText(R.string.set_low_bat_mob_aut_into);
						StatUtils.lowBattarySetEvent(getApplicationContext(), "auto");
					}
				}
			});

		} else {
			// The views keep any handlers left from an earlier enabled pass, but
			// setClickable(false) stops them from firing.
			valueBorderTextView.setClickable(false);
			valueBorderTextView.setTextColor(getResources().getColor(
					R.color.gray_white_font));
			modeBorderTextView.setTextColor(getResources().getColor(
					R.color.gray_white_font));
			autoOrManualTextView.setTextColor(getResources().getColor(
					R.color.gray_white_font));
			lowPowerValueBeforeText.setTextColor(getResources().getColor(
					R.color.gray_white_font));
			lowPowerValueAfter.setTextColor(getResources().getColor(
					R.color.gray_white_font));
			lowPowerModePhone.setTextColor(getResources().getColor(R.color.gray_white_font));
			lowPowerModeInto.setTextColor(getResources().getColor(R.color.gray_white_font));

			autoOrManualTextView.setClickable(false);
			lowPowerModeLayout.setClickable(false);
			Toast.makeText(LowBatterySetActivity.this, getResources()
					.getString(R.string.open_the_fun), Toast.LENGTH_LONG).show();
		}

		// The switch is persisted immediately, and getView is then called again so the enabled or
		// disabled styling and handlers follow the new state.
		startFunctionRelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (settingProvide.getLowPowerState()) {
					startFunctionTextView
							.setBackgroundResource(R.drawable.unchecked);
					settingProvide.setLowPowerState(false);
				} else {
					startFunctionTextView
							.setBackgroundResource(R.drawable.checked);
					settingProvide.setLowPowerState(true);
				}
				getView();
			}
		});

		saveTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toast appears first; a threshold is written only when a popup choice (1 to
				// 5) was made, and the screen closes either way.
				Toast.makeText(LowBatterySetActivity.this,
						R.string.save_ok, Toast.LENGTH_SHORT).show();
				if (selectLowPower == ID_THIRTY) {
					settingProvide.setLowPower(30);
				} else if (selectLowPower == ID_TWENTY) {
					settingProvide.setLowPower(20);
				} else if (selectLowPower == ID_TEN) {
					settingProvide.setLowPower(10);
				} else if (selectLowPower == ID_FIVE) {
					settingProvide.setLowPower(5);
				} else if (selectLowPower == ID_THREE) {
					settingProvide.setLowPower(3);
				}
				finish();
			}
		});
		cancelTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isTurnOn reflects the state stored at the last getView, so the state is written
				// back only when it differs from the snapshot; the mode is always restored, and
				// the threshold is untouched because only Save writes it.
				if (isTurnOn != oldState)
					settingProvide.setLowPowerState(oldState);
				settingProvide.setLowPowerAuto(oldAuto);

				finish();
			}
		});

	}
}
