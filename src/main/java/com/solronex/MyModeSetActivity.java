/*
 * Screen for editing one power mode: it loads the mode's brightness, screen-lock time and five
 * on/off settings, lets the user change them, and on save writes each value through SettingProvide
 * and applies the mode. The "current_mode" extra picks the mode. 0 creates a new mode numbered one
 * past the stored count, and a negative value shows a fixed mode with its name locked and its
 * toggles as read-only on/off text. tmpBri and tmpTime are filled by getMyModeWidget, updated by
 * the seek-bar listeners and read by the save handler. Brightness is applied live while dragging,
 * so cancel restores the value recorded at load.
 */
package com.solronex;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solronex.data.ModeStatus;
import com.solronex.data.SettingProvide;
import com.solronex.model.ModeManager;
import com.solronex.model.SwitcherManager;
import com.solronex.utils.StatUtils;
import com.solronex.utils.XMUtils;

public class MyModeSetActivity extends UMActivity {
	private int curMode = 1;
	private Activity context = null;
	private SettingProvide setProvide;
	private ModeStatus modeStatus;
	private Resources res;
	private int tmpModeNum = 1;
	private TextView brightnessTv,timeTv,gprsStatus,wifiStatus,blueStatus,syncStatus,touchStatus;
	private CheckBox gprsCb,wifiCb,bluetoothCb,syncCb,touchCb;	
	private Button saveButton,cancelButton;
	private EditText editModeName;
	private SeekBar brightnessSb,timeSb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		
		super.onCreate(savedInstanceState);
		context = MyModeSetActivity.this;
		res = context.getResources();
		Bundle bundle = this.getIntent().getExtras();
		curMode = bundle.getInt("current_mode");
		setProvide = SettingProvide.getInstance(context);
		// Stored count of user modes; it numbers a new mode and decides on save whether the count
		// must grow.
		tmpModeNum = setProvide.getMyModeNum();
		// Android requires the title feature to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_mode_select_settings_list);
		// Widgets must be found and filled before the listeners are attached, since
		// regMyModeListener uses the same fields.
		getMyModeWidget();
		regMyModeListener();		
	}
	protected void onPause(){
		// Asks TabTwoView to redraw. This runs on every pause, so it also runs after save or
		// cancel finishes the screen.
		Message msg = Message.obtain(TabTwoView.handler, TabTwoView.REFRESHVIEW, null);
		TabTwoView.handler.sendMessage(msg);
		super.onPause();
	}
	private void getMyModeWidget(){
		editModeName = (EditText) findViewById(R.id.mode_sel_my_name);
		brightnessSb = (SeekBar)findViewById(R.id.mode_sel_in_list_brightness_sb);
		brightnessTv = (TextView)findViewById(R.id.mode_sel_in_list_brightness_tv);
		timeSb = (SeekBar)findViewById(R.id.mode_sel_in_list_standtime_sb);
		timeTv = (TextView)findViewById(R.id.mode_sel_in_list_standtime_tv);
		gprsCb = (CheckBox)findViewById(R.id.mode_sel_in_list_gprs_cb);
		wifiCb = (CheckBox)findViewById(R.id.mode_sel_in_list_wifi_cb);
		bluetoothCb = (CheckBox)findViewById(R.id.mode_sel_in_list_bluetooth_cb);
		syncCb = (CheckBox)findViewById(R.id.mode_sel_in_list_sync_cb);
		touchCb = (CheckBox)findViewById(R.id.mode_sel_in_list_touch_cb);
		gprsStatus = (TextView)findViewById(R.id.mode_sel_in_list_gprs_status);
		wifiStatus = (TextView)findViewById(R.id.mode_sel_in_list_wifi_status);
		blueStatus = (TextView)findViewById(R.id.mode_sel_in_list_blue_status);
		syncStatus = (TextView)findViewById(R.id.mode_sel_in_list_sync_status);
		touchStatus = (TextView)findViewById(R.id.mode_sel_in_list_touch_status);
		saveButton = (Button)findViewById(R.id.save_mode);
		cancelButton = (Button)findViewById(R.id.cancel);
				
		String tmpName = setProvide.getModeName(curMode);
		modeStatus = ModeStatus.getMode(this, curMode);
		tmpBri = modeStatus.brightness;
		// Re-applies the screen's present brightness. The mode's own brightness is applied only
		// when the user drags the bar or saves.
		SwitcherManager.getInstance(this).setBrightness(this,SwitcherManager.getInstance(this).getScreenBrightness());		
		tmpTime = modeStatus.standTime;
		boolean tmpGprs = modeStatus.gprs;
		boolean tmpWifi = modeStatus.wifi;
		boolean tmpBlue = modeStatus.bluetooth;
		boolean tmpSync = modeStatus.sync;
		boolean tmpTouch = modeStatus.touch;
		if(curMode < 0){	
			editModeName.setEnabled(false);
		}
		// New mode: with 3 stored modes, curMode becomes 4 and the default name is the mode-name
		// string plus 3. Defaults are auto brightness (-1), 30-second lock, GPRS and Wi-Fi on, and
		// the rest off.
		if(curMode == 0){
			curMode = tmpModeNum + 1;
			tmpName = res.getString(R.string.mode_name_my_mode) + (curMode-1);
			tmpBri = -1;
			tmpTime = 30;
			tmpGprs = true;
			tmpWifi = true;
			tmpBlue = false;
			tmpSync = false;
			tmpTouch = false;
		}
		editModeName.setText(tmpName);
		// Captured before any drag can change brightness, so cancel has the value to restore.
		oldBrightness = SwitcherManager.getInstance(context).BrightnessStatus();
		// A brightness of 0 or below means automatic, shown at the bar's left end.
		if(tmpBri <= 0){
			brightnessTv.setText(res.getString(R.string.switcher_brightness_auto));
			brightnessSb.setProgress(0);
		}else{
			// The percentage is of the full 0–255 scale, while progress maps 30–255 onto 0–255.
			// For example, 128 shows "50%" and progress (98*255)/225 = 111.
			brightnessTv.setText(String.format("%2.0f%%", ((float) tmpBri / 255.0f)*100f));
			brightnessSb.setProgress(((tmpBri - 30)*255)/(255-30));
			// Values 1–29 would give negative progress, so the bar is pinned to 0.
			if(tmpBri < 30){
				brightnessSb.setProgress(0);
			}
		}	
		// Turns stored seconds into fixed notches. Each value the time listener stores (15, 30,
		// 60, 120, 600, 900, 1800) falls in its own band; 600, for example, lands in 150–800 and
		// sets progress 150. Anything above 1500 shows 30 minutes.
		if(tmpTime <= 0){
			timeSb.setProgress(0);
			timeTv.setText(res.getString(R.string.never_lock));
		}else if((tmpTime > 0)&&(tmpTime <= 20)){
			timeSb.setProgress(20);
			timeTv.setText(res.getString(R.string.lock_in_15_second));
		}else if((20 < tmpTime)&&(tmpTime <= 45)){
			timeSb.setProgress(50);
			timeTv.setText(res.getString(R.string.lock_in_30_second));
		}else if((45 < tmpTime)&&(tmpTime <= 80)){
			timeSb.setProgress(75);
			timeTv.setText(res.getString(R.string.lock_in_1_min));
		}else if((80 < tmpTime)&&(tmpTime <= 150)){
			timeSb.setProgress(100);
			timeTv.setText(res.getString(R.string.lock_in_2_min));
		}else if((150 < tmpTime)&&(tmpTime <= 800)){
			timeSb.setProgress(150);
			timeTv.setText(res.getString(R.string.lock_in_10_min));
		}else if((800 < tmpTime)&&(tmpTime <= 1500)){
			timeSb.setProgress(200);
			timeTv.setText(res.getString(R.string.lock_in_15_min));
		}else{
			timeSb.setProgress(255);
			timeTv.setText(res.getString(R.string.lock_in_30_min));
		}
		gprsCb.setChecked(tmpGprs);
		wifiCb.setChecked(tmpWifi);
		bluetoothCb.setChecked(tmpBlue);
		syncCb.setChecked(tmpSync);
		touchCb.setChecked(tmpTouch);
		
		// Fixed modes hide the checkboxes and show on/off text. The text is read straight from
		// modeStatus, which matches the tmp copies because the new-mode branch did not run.
		if(curMode < 0){	
			gprsStatus.setVisibility(View.VISIBLE);
			wifiStatus.setVisibility(View.VISIBLE);
			blueStatus.setVisibility(View.VISIBLE);
			syncStatus.setVisibility(View.VISIBLE);
			touchStatus.setVisibility(View.VISIBLE);
			gprsCb.setVisibility(View.INVISIBLE);	
			wifiCb.setVisibility(View.INVISIBLE);
			bluetoothCb.setVisibility(View.INVISIBLE);
			syncCb.setVisibility(View.INVISIBLE);
			touchCb.setVisibility(View.INVISIBLE);			
			String tmpOff = res.getString(R.string.sys_string_off);
			String tmpOn = res.getString(R.string.sys_string_on);
			if(modeStatus.gprs)
				gprsStatus.setText(tmpOn);
			else 
				gprsStatus.setText(tmpOff);
			if(modeStatus.wifi)
				wifiStatus.setText(tmpOn);
			else 
				wifiStatus.setText(tmpOff);
			if(modeStatus.bluetooth)
				blueStatus.setText(tmpOn);
			else 
				blueStatus.setText(tmpOff);
			if(modeStatus.sync)
				syncStatus.setText(tmpOn);
			else 
				syncStatus.setText(tmpOff);			
			if(modeStatus.touch)
				touchStatus.setText(tmpOn);
			else 
				touchStatus.setText(tmpOff);
		}
	}
	private void regMyModeListener() {
		// Limits the name to 8 characters. temp is the sequence passed to beforeTextChanged. When
		// its length exceeds 8, the range from one before the selection start to the selection end
		// is deleted. For example, typing a ninth character with the cursor at 9 removes range
		// 8–9. The text is then reset and the cursor put back at its former start.
		editModeName.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void afterTextChanged(Editable s) {
				selectionStart = editModeName.getSelectionStart();
				selectionEnd = editModeName.getSelectionEnd();
				if (temp.length() > 8) {
					Toast.makeText(MyModeSetActivity.this,
							R.string.edit_content_limit, Toast.LENGTH_SHORT)
							.show();
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					editModeName.setText(s);
					editModeName.setSelection(tempSelection);
				}
			}
		});
		// Maps a user drag back to brightness. Progress 111 gives 111*225/255+30 = 127, and
		// progress 0 gives -1 (auto). The value is applied at once.
		brightnessSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if(fromUser){
					int i = seekBar.getProgress();
					if(i > 0){
						tmpBri = i * (255 - 30) / 255 + 30;
						brightnessTv.setText(String.format("%2.0f%%", ((float) tmpBri / 255.0f)*100));
					}else {
						tmpBri = -1;
						brightnessTv.setText(res.getString(R.string.switcher_brightness_auto));
					}
					SwitcherManager.getInstance(context).setBrightness(context,tmpBri);
					// Resets the thumb with the forward formula, so 127 snaps from 111 to 109.
					// Auto's -1 gives a negative progress, which the bar clamps to 0.
					brightnessSb.setProgress(((tmpBri - 30)*255)/(255-30));
					}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}		
		});
		// Snaps each drag to the nearest notch and stores the lock time in seconds. For example,
		// dragging to 70 snaps to 75 and sets 60. Progress 10 or less means never lock (-1).
		timeSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// setProgress inside this callback calls it again with fromUser false, and this
				// check stops that from repeating.
				if(fromUser){
					int i = seekBar.getProgress();
					if(i <= 10){
						seekBar.setProgress(0);
						timeTv.setText(res.getString(R.string.never_lock));
						tmpTime = -1;
					}else if((10 < i)&&(i <= 30)){
						seekBar.setProgress(20);
						timeTv.setText(res.getString(R.string.lock_in_15_second));
						tmpTime = 15;
					}else if((30 < i)&&(i <= 60)){
						seekBar.setProgress(50);
						timeTv.setText(res.getString(R.string.lock_in_30_second));
						tmpTime = 30;
					}else if((60 < i)&&(i <= 85)){
						seekBar.setProgress(75);
						timeTv.setText(res.getString(R.string.lock_in_1_min));
						tmpTime = 1*60;
					}else if((85 < i)&&(i <= 120)){
						seekBar.setProgress(100);
						timeTv.setText(res.getString(R.string.lock_in_2_min));
						tmpTime = 2*60;
					}else if((120 < i)&&(i <= 180)){
						seekBar.setProgress(150);
						timeTv.setText(res.getString(R.string.lock_in_10_min));
						tmpTime = 10*60;
					}else if((180 < i)&&(i <= 230)){
						seekBar.setProgress(200);
						timeTv.setText(res.getString(R.string.lock_in_15_min));
						tmpTime = 15*60;
					}else{
						seekBar.setProgress(255);
						timeTv.setText(res.getString(R.string.lock_in_30_min));
						tmpTime = 30*60;
					}
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}		
		});

			
		saveButton.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v){
				// This statistic is sent before the name check, so it also fires when an empty
				// name blocks the save.
				if(setProvide.getCurMode() != curMode){
					StatUtils.changeModeEvent(context, Integer.toString(curMode));
				}
				// An empty name is rejected with a toast and the screen stays open.
				if (editModeName.getText().toString().length() == 0) {
					Toast.makeText(MyModeSetActivity.this,
							R.string.edit_content_null, Toast.LENGTH_SHORT)
							.show();
				} else {
					setProvide.setCurMode(curMode);
					// The stored mode count grows only when a newly created mode is saved past it.
					if(tmpModeNum < curMode){
						setProvide.setMyModeNum(curMode);
					}
					setProvide.setModeName(curMode, editModeName.getText().toString());
					setProvide.setMyModeBrightness(curMode,tmpBri);
					setProvide.setMyModeStandTime(curMode,tmpTime);
					setProvide.setMyModeGPRS(curMode, gprsCb.isChecked());
					setProvide.setMyModeWifi(curMode, wifiCb.isChecked());
					setProvide.setMyModeBlue(curMode, bluetoothCb.isChecked());
					setProvide.setMyModeSync(curMode, syncCb.isChecked());
					setProvide.setMyModeTouch(curMode, touchCb.isChecked());
					// Once all values are stored, the mode is applied and brightness set again.
					// Statistics are logged, TabActivity is sent message 2, views are refreshed
					// and the screen closes.
					ModeManager.setMode(context,curMode);
					SwitcherManager.getInstance(context).setBrightness(context,tmpBri);	
					StatUtils.brightnessEvent(context, tmpBri);
					StatUtils.lockScreenTimeEvent(context, tmpTime);
					StatUtils.ChangeBrightnessEvent(context,tmpBri);
					Message msg = Message.obtain(TabActivity.handler, 2, null);
					TabActivity.handler.sendMessage(msg);
					XMUtils.refreshAllView(context);
					
					finish();
				}
			}
		});
		cancelButton.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v){
				// Cancel writes nothing. It only puts back the brightness from load time if
				// dragging changed it.
				if(oldBrightness != SwitcherManager.getInstance(context).BrightnessStatus()){
					SwitcherManager.getInstance(context).setBrightness(context, oldBrightness);
				}
				finish();
			}
		});
		
	}
	/**
	 * Brightness as reported by SwitcherManager when the screen was filled.
	 */
	private int oldBrightness;
	/**
	 * 0 or below means automatic, otherwise 30–255 as derived from the bar.
	 */
	private int tmpBri = -1;
	/**
	 * Lock time in seconds, where -1 means never lock.
	 */
	private int tmpTime = -1;
}
