/*
 * Lets the user turn timed mode switching on or off, pick a start and end time of day, and pick
 * the modes used inside and outside that window. Mode choices and the on/off flag go to
 * SettingProvide as soon as they change, while picked times stay in fields until Save. onCreate
 * records the original state and builds a Handler that redraws the mode buttons on REFRESHMODE.
 * getView then binds the views, migrates or seeds settings through initSwitchMode and paints them,
 * and setViewListener wires the clicks, so getView must run first. Save hands the result to
 * TimingSwitchManager; Cancel writes back the recorded modes and flag.
 */
package com.solronex;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.solronex.data.MainSharedPreferences;
import com.solronex.data.SettingProvide;
import com.solronex.model.ModeManager;
import com.solronex.model.TimingSwitchManager;
import com.solronex.utils.StaticClasses.SysUtil;

import java.util.Calendar;

/**
 * 定时切换设置界面
 */
public class TimingSwitchSetActivity extends UMActivity {
	private TextView tvHelp;
	private SettingProvide settingProvide = null;
	/**
	 * Message code for the handler built in onCreate; it is the only case handled, and other codes
	 * only reach the default handling.
	 */
	private final static int REFRESHMODE = 0;
	private Activity context = null;
	private TextView saveTextView = null;
	private TextView cancelTextView = null;
	private RelativeLayout startFunctionRelativeLayout = null;
	private TextView startFunctionTextView = null;
	/**
	 * Shared by both time pickers: each click loads it with the stored time to seed the dialog,
	 * and each onTimeSet overwrites it with today's date at the chosen hour and minute.
	 */
	private Calendar calendar = Calendar.getInstance();
	
	// 显示从数据库中获取的模式
	private Button startTimeBtn = null;
	private Button endTimeBtn = null;
	private Button timeInModeBtn = null;
	private Button timeOutModeBtn = null;

	/**
	 * Public and static so code outside this activity can post REFRESHMODE to redraw the mode
	 * buttons; onCreate replaces this placeholder with a handler bound to the current screen.
	 */
	public static Handler handler = new Handler();
	//把模式编号转化为在下个界面显示的序号
	public static int selectMode = 0;
	/**
	 * -2 and -4 match the fallbacks getView and initSwitchMode write for the in and out modes;
	 * onCreate overwrites both once settings are loaded.
	 */
	private int oldInMode = -2;
	private int oldOutMode = -4;
	//这两个时间单位是毫秒
	private long startTimeInMillis = 0;
	private long endTimeInMillis = 0;
	//用户不保存需判断开始前的状态
	private boolean oldState = false;
	
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since a window feature cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.timing_switch);
		super.onCreate(savedInstanceState);
		context = this;
		settingProvide = SettingProvide.getInstance(context);
		// Read before getView and before any toggle click, so Cancel can put the flag back even
		// though the toggle writes it to storage at once.
		oldState = settingProvide.getTimingSwitchState();
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				//更新显示TIMINGSWITCH信息
				case REFRESHMODE:
					timeInModeBtn.setText(settingProvide
							.getModeName(settingProvide.getSwitchInMode()));
					
					timeOutModeBtn.setText(settingProvide
							.getModeName(settingProvide.getSwitchOutMode()));
					break;
				}
				super.handleMessage(msg);
			}
		};
		
		getView();
		// cancel restores the modes saved when the screen opened
		oldInMode = settingProvide.getSwitchInMode();
		oldOutMode = settingProvide.getSwitchOutMode();
		setViewListener();
		
	}
	
	/**
	 * 为控件添加监听器
	 */
	private void setViewListener(){
		startFunctionRelativeLayout.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				// Turning off is stored immediately; turning on first checks the started flag in
				// MainSharedPreferences.
				if (settingProvide.getTimingSwitchState()) {
					startFunctionTextView.setBackgroundResource(R.drawable.unchecked);
					//关闭定时切换
					settingProvide.setTimingSwitchState(false);
					getView();
				} else {
					// When not yet started, the user must confirm: confirming also marks it
					// started, sets mode -4 through ModeManager and starts MainService before
					// redrawing, while declining leaves the flag off.
					if(!MainSharedPreferences.getInstance(context).getStartedState()){
						new AlertDialog.Builder(context)
						.setTitle(R.string.prompt)
						.setMessage(R.string.please_start_sdb_first)
						.setPositiveButton(R.string.sure, 
								new AlertDialog.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										settingProvide.setTimingSwitchState(true);
										MainSharedPreferences.getInstance(context).setStartedState(true);
										ModeManager.setMode(context, -4);
										Intent smartService = new Intent(context,
												com.solronex.service.MainService.class);
										startService(smartService);
										getView();
									}
								})
						.setNegativeButton(R.string.cancel, 
							new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog,int which){
									return ;
								}
							}).show();
					}else{
						settingProvide.setTimingSwitchState(true);
						getView();
					}
				
				}
			}
			
		});
		saveTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Only the toggle decides the path; times are written only while enabled, and a
				// field still at zero keeps the stored time.
				if (settingProvide.getTimingSwitchState()) {
					// 创建定时切换
					if(startTimeInMillis != 0)
						settingProvide.setSwitchStartTime(startTimeInMillis);
					if(endTimeInMillis != 0)
						settingProvide.setSwitchEndTime(endTimeInMillis);
					TimingSwitchManager.getInstance(context).timingSwitch(true);
				}else {
					//取消定时切换
					TimingSwitchManager.getInstance(context).timingSwitch(false);
				}
				Toast.makeText(context, getResources().getString(R.string.save_ok), Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	
		cancelTextView.setOnClickListener(new OnClickListener() {
			// Picked times never reach storage on this path, because only Save writes them.
			public void onClick(View v) {
				//还原到上一次保存过的数据
				settingProvide.setSwitchInMode(oldInMode);
				settingProvide.setSwitchOutMode(oldOutMode);
				settingProvide.setTimingSwitchState(oldState);

				finish();
			}
		});
	
		startTimeBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Seeds the dialog with the stored start time, not one picked earlier on this
				// screen; the hour and minute arguments below are read from the calendar when the
				// dialog is built, after this call.
				calendar.setTimeInMillis(settingProvide.getSwitchStartTime());
				new TimePickerDialog(context 
						, new TimePickerDialog.OnTimeSetListener() { 


						public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
						{
							// Rebuilds the time on today's date with seconds and milliseconds
							// zeroed, so only hour and minute differ between picks.
							calendar.setTimeInMillis(System.currentTimeMillis());
							calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
							calendar.set(Calendar.MINUTE, minute);
							calendar.set(Calendar.SECOND, 0);
							calendar.set(Calendar.MILLISECOND, 0);
							String timeText = SysUtil.getStrTime(calendar.getTimeInMillis());
							long endTime = 0;
							// Compares with the end time picked on this screen, falling back to
							// the stored one when none has been picked.
							if(endTimeInMillis == 0)
								endTime = settingProvide.getSwitchEndTime();
							else
								endTime = endTimeInMillis;
							// The remainder by INTERVAL_DAY (86,400,000 ms) drops the date and
							// keeps the time of day from midnight UTC, so picks on different dates
							// still match: picking 06:00 while the end is 06:00 shows the warning
							// and discards the pick, leaving startTimeInMillis unchanged.
							if (calendar.getTimeInMillis() % AlarmManager.INTERVAL_DAY == endTime % AlarmManager.INTERVAL_DAY) {
								String timingSwitchMessage = getResources().
										getString(R.string.timing_switch_message, timeText);
								new AlertDialog.Builder(TimingSwitchSetActivity.this)
								.setTitle(R.string.prompt)
								.setMessage(timingSwitchMessage)
								.setPositiveButton(R.string.sure, 
										new AlertDialog.OnClickListener(){
											public void onClick(DialogInterface dialog, int which){
												dialog.dismiss();
											}
								}).show();
							}else {
								startTimeInMillis = calendar.getTimeInMillis();
								startTimeBtn.setText(timeText);
							}
						}
						},
						calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE), true).show();
		}});
		
		endTimeBtn.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				// Mirrors the start picker with the roles of start and end swapped.
				calendar.setTimeInMillis(settingProvide.getSwitchEndTime());
				new TimePickerDialog(context 
						, new TimePickerDialog.OnTimeSetListener() { 


						public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
						{
							calendar.setTimeInMillis(System.currentTimeMillis());
							calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
							calendar.set(Calendar.MINUTE, minute);
							calendar.set(Calendar.SECOND, 0);
							calendar.set(Calendar.MILLISECOND, 0);
							String timeText = SysUtil.getStrTime(calendar.getTimeInMillis());
							long startTime = 0;
							if(startTimeInMillis == 0)
								startTime = settingProvide.getSwitchStartTime();
							else
								startTime = startTimeInMillis;
							//结束时间与开始时间相同时提示用户
							if (calendar.getTimeInMillis() % AlarmManager.INTERVAL_DAY == startTime % AlarmManager.INTERVAL_DAY) {
								String timingSwitchMessage = getResources().
										getString(R.string.timing_switch_message, timeText);
								new AlertDialog.Builder(TimingSwitchSetActivity.this)
								.setTitle(R.string.prompt)
								.setMessage(timingSwitchMessage)
								.setPositiveButton(R.string.sure, 
										new AlertDialog.OnClickListener(){
											public void onClick(DialogInterface dialog, int which){
												dialog.dismiss();
											}
								}).show();
							}else {
								endTimeInMillis = calendar.getTimeInMillis();
								endTimeBtn.setText(timeText);
							}
						}
						},
						calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE), true).show();
		}});
		
		timeInModeBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 向模式列表界面传递数据
				int timeInMode = settingProvide.getSwitchInMode();
				// Maps the stored mode to a list position: negatives shift by 4 and others by 3,
				// so -4 becomes 0, -2 becomes 2 and 1 becomes 4.
				if (timeInMode < 0) {
					selectMode = timeInMode + 4;
				} else {
					selectMode = timeInMode + 3;
				}

				Intent modeActivityIntent = new Intent(TimingSwitchSetActivity.this,
						ModeSwitchListActivity.class);
				// Tells the list which of the two modes it edits; the out-mode button passes
				// false.
				modeActivityIntent.putExtra("isInMode", true);
				startActivity(modeActivityIntent);
				
			}
		});
		timeOutModeBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 向模式列表界面传递数据
				int timeOutMode = settingProvide.getSwitchOutMode();
				if (timeOutMode < 0) {
					selectMode = timeOutMode + 4;
				} else {
					selectMode = timeOutMode + 3;
				}

				Intent modeActivityIntent = new Intent(TimingSwitchSetActivity.this,
						ModeSwitchListActivity.class);
				modeActivityIntent.putExtra("isInMode", false);
				startActivity(modeActivityIntent);
				
			}
		});
		
		// Needed after wiring because setOnClickListener makes a view clickable again, undoing
		// what getView set while the feature is off.
		if (!settingProvide.getTimingSwitchState()) {
			timeInModeBtn.setClickable(false);
			timeOutModeBtn.setClickable(false);
			startTimeBtn.setClickable(false);
			endTimeBtn.setClickable(false);
		} 
	}
	
	/**
	 * 为控件赋值
	 */
	private void getView(){
		// Called on create and after each toggle change; findViewById returns the same views each
		// time, so attached listeners stay in place while texts, colours and clickability are
		// refreshed.
		tvHelp = (TextView) findViewById(R.id.what_is_the_time_swi);

		int temColor = getResources().getColor(R.color.green_font);
		// Character range to colour, end exclusive: 3 to 7 by default and 8 to 22 in English;
		// setSpan throws if the localized text is shorter than end.
		int start = 3;
		int end = 7;
		SpannableString helpText = new SpannableString(getResources().getString(R.string.what_is_the_time_swi));
		if("en".equals(SysUtil.getLocaleLanguage())) {
			start = 8;
			end = 22;
		}
		helpText.setSpan(new ForegroundColorSpan(temColor), start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvHelp.setText(helpText);
		
		startFunctionRelativeLayout = (RelativeLayout) findViewById(R.id.start_function_layout);
		startFunctionTextView = (TextView) findViewById(R.id.start_function_image);
		saveTextView = (TextView)findViewById(R.id.timing_switch_save);
		cancelTextView = (TextView)findViewById(R.id.timing_switch_cancel);
		startTimeBtn = (Button) findViewById(R.id.time_set_start);
		endTimeBtn = (Button) findViewById(R.id.time_set_end);
		timeInModeBtn = (Button) findViewById(R.id.settings_switch_mode);
		timeOutModeBtn = (Button) findViewById(R.id.settings_other_mode);
		// Runs before the modes are read, so legacy or missing settings are converted first.
		initSwitchMode();
		int timeInMode = settingProvide.getSwitchInMode();
		int timeOutMode = settingProvide.getSwitchOutMode();
		String timeInModeName = settingProvide.getModeName(timeInMode);
		// A mode without a name falls back to -2 for the in mode and -4 for the out mode; the
		// assignment inside the call also updates the local, so the button shows the fallback.
		if(timeInModeName == null || timeInModeName.equals("")){
			settingProvide.setSwitchInMode(timeInMode = -2);
		}
		String timeOutModeName = settingProvide.getModeName(timeOutMode);
		if(timeOutModeName == null || timeOutModeName.equals("")){
			settingProvide.setSwitchOutMode(timeOutMode = -4);
		}
		timeInModeBtn.setText(settingProvide.getModeName(timeInMode));
		timeOutModeBtn.setText(settingProvide.getModeName(timeOutMode));
		startTimeBtn.setText(SysUtil.getStrTime(settingProvide.getSwitchStartTime()));
		endTimeBtn.setText(SysUtil.getStrTime(settingProvide.getSwitchEndTime()));
		
		// Grey and not clickable while the feature is off, green and clickable while on.
		if (!settingProvide.getTimingSwitchState()) {
			startFunctionTextView.setBackgroundResource(R.drawable.unchecked);
			timeInModeBtn.setTextColor(getResources().getColor(R.color.gray_white_font));
			timeOutModeBtn.setTextColor(getResources().getColor(R.color.gray_white_font));
			startTimeBtn.setTextColor(getResources().getColor(R.color.gray_white_font));
			endTimeBtn.setTextColor(getResources().getColor(R.color.gray_white_font));
			timeInModeBtn.setClickable(false);
			timeOutModeBtn.setClickable(false);
			startTimeBtn.setClickable(false);
			endTimeBtn.setClickable(false);
		} else {
			startFunctionTextView.setBackgroundResource(R.drawable.checked);
			timeInModeBtn.setTextColor(getResources().getColor(R.color.green_font));
			timeOutModeBtn.setTextColor(getResources().getColor(R.color.green_font));
			startTimeBtn.setTextColor(getResources().getColor(R.color.green_font));
			endTimeBtn.setTextColor(getResources().getColor(R.color.green_font));
			timeInModeBtn.setClickable(true);
			timeOutModeBtn.setClickable(true);
			startTimeBtn.setClickable(true);
			endTimeBtn.setClickable(true);
		} 
	}
	
	/**
	 * 未设置切换模式时，把旧的定时切换字符串（每段末两位为模式、前面为时间，以";"分隔）转换后保存，否则写入默认值。
	 */
	public void initSwitchMode(){
		// A stored in mode of 0 counts as unset; any other value leaves every setting alone.
		int timeInMode = settingProvide.getSwitchInMode();
		if (timeInMode == 0) {
			settingProvide = SettingProvide.getInstance(context);
			String[] switchString = (settingProvide
					.getTimingSwitchString()).split(";");
			// Fewer than two segments, including an empty string, which splits to one segment,
			// falls through to the defaults.
			if (switchString.length >= 2) {
				int stringLength = switchString[0].length();
				int aMode = 0;
				long aTime = 0;
				// Segments of five characters or fewer store mode 0 and time 0; otherwise the last
				// two digits are the mode and the rest the time, e.g. "7200000005" gives mode 5,
				// mapped to 2, and time 72000000, and a non-digit part throws
				// NumberFormatException.
				if (stringLength > 5) {
					aMode = Integer.valueOf(switchString[0].substring(
							stringLength - 2, stringLength));
					// Inverse of the list-position mapping used by the mode buttons: 0 to 3 become
					// -4 to -1, and 4 and above drop by 3.
					if (aMode <= 3) {
						aMode -= 4;
					} else {
						aMode -= 3;
					}
					aTime = Long.valueOf(switchString[0].substring(0,
							stringLength - 2));
				}
				SettingProvide.getInstance(context).setSwitchInMode(aMode);
				SettingProvide.getInstance(context).setSwitchStartTime(aTime);
				// The second segment fills the out mode and end time the same way.
				stringLength = switchString[1].length();
				aMode = 0;
				aTime = 0;
				if (stringLength > 5) {
					aMode = Integer.valueOf(switchString[1].substring(
							stringLength - 2, stringLength));
					if (aMode <= 3) {
						aMode -= 4;
					} else {
						aMode -= 3;
					}
					aTime = Long.valueOf(switchString[1].substring(0,
							stringLength - 2));
				}
				SettingProvide.getInstance(context).setSwitchOutMode(aMode);
				SettingProvide.getInstance(context).setSwitchEndTime(aTime);
			}else {
				SettingProvide.getInstance(context).setSwitchInMode(-2);
				SettingProvide.getInstance(context).setSwitchOutMode(-4);
				// This local calendar shadows the field; defaults are 23:00 today for start and
				// 06:00 today for end, both on the current date.
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.HOUR_OF_DAY, 23);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				SettingProvide.getInstance(context).setSwitchStartTime(calendar.getTimeInMillis());
				calendar.set(Calendar.HOUR_OF_DAY, 6);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				SettingProvide.getInstance(context).setSwitchEndTime(calendar.getTimeInMillis());
			}
		}
	}
	
}
