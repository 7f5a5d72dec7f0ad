/*
 * Dialog that lets the user adjust one of three settings, chosen by index: screen brightness,
 * media volume or lock-screen timeout. The constructor reads the current value from
 * SwitcherManager, keeps it in status and maps it onto the seek bar and checkbox. Dragging
 * previews changes live (brightness through the listener, volume directly) and snaps the
 * lock-screen bar to fixed steps. OK commits the bar position, while Cancel puts brightness and
 * volume back to status. The lock-screen timeout is written only on OK.
 */
package com.solronex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solronex.R;
import com.solronex.data.Switchers;
import com.solronex.model.SwitcherManager;

public class SeekBarDialog extends Dialog implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {
	private CheckBox checkBox = null;
	private SeekBar seekBar = null;
	private TextView textView = null;
	private Button buttonSure = null;
	private Button buttonCancel = null;
	private SwitcherManager switcherManager = null;
	private OnSeekBarListener mOnSeekBarListener = null;
	private Context context = null;
	private int index = 0;
	/**
	 * Value read when the dialog opened, and the value Cancel restores.
	 */
	private int status = 0;

	/**
	 * changing receives brightness values to preview as the user moves the bar; refreshActivity
	 * receives the final bar position once, when OK is pressed.
	 */
	public interface OnSeekBarListener {
		public void changing(int brightness);
		public void refreshActivity(int brightness);
	}

	public SeekBarDialog(Context context, int index, OnSeekBarListener mListener) {
		super(context);
		setContentView(R.layout.seekbar_dialog);
		checkBox = (CheckBox) findViewById(R.id.seekbar_dialog_checkbox);
		seekBar = (SeekBar) findViewById(R.id.seekbar_dialog_seekbar);
		textView = (TextView) findViewById(R.id.seekbar_dialog_textview);
		buttonSure = (Button) findViewById(R.id.seekbar_dialog_bt_ok);
		buttonCancel = (Button) findViewById(R.id.seekbar_dialog_bt_cancel);
		mOnSeekBarListener = mListener;
		this.index = index;
		this.context = context;
		switcherManager = SwitcherManager.getInstance(context);
		// Each branch sets the title and checkbox label and reads the current value; an index
		// matching none leaves the bar and checkbox at their defaults.
		if (index == Switchers.SWITCHER_BRIGHTNESS) {// 亮度
			setTitle(context.getResources().getString(R.string.screen_bright));
			checkBox.setText(context.getResources().getString(R.string.switcher_brightness_auto));
			status = switcherManager.BrightnessStatus();
			if (Switchers.BRIGHT_STATUS_AUTO_BRIGHTNESS == status) {
				// 自动亮度
				checkBox.setChecked(true);
				seekBar.setVisibility(View.GONE);
				seekBar.setProgress(0);
			} else {
				// 固定亮度
				checkBox.setChecked(false);
				seekBar.setVisibility(View.VISIBLE);// set visible
				// Maps a fixed brightness onto the 0 to 255 bar: 30 maps to 0, 255 to 255, and 128
				// to (98 * 255) / 225 = 111 with integer division.
				seekBar.setProgress((status - 30) * 255 / 225);
			}
		} else if (index == Switchers.SWITCHER_MEDIAVOLUME) {// 媒体音量
			setTitle(context.getResources().getString(R.string.switcher_media_volume));
			checkBox.setText(context.getResources().getString(R.string.switcher_media_volume_mute));
			status = switcherManager.MediaVolumeStatus();
			// Volume 0 is shown as muted: bar at 0 and checkbox checked.
			if (status == 0) {
				seekBar.setProgress(0);
				checkBox.setChecked(true);
			} else {
				seekBar.setProgress(status);
				checkBox.setChecked(false);
			}
		} else if (index == Switchers.SWITCHER_LOCKSCREEN) {// 锁屏时间
			setTitle(context.getResources().getString(R.string.lock_screen_time));
			checkBox.setText(context.getResources().getString(R.string.never_lock));
			status = switcherManager.LockScreenStatus();
			checkBox.setChecked(false);
			// The stored timeout is bucketed to one of the bar positions the drag handler snaps
			// to; e.g. 60 falls in 45 to 80 and shows position 75 with the one-minute label, while
			// zero or negative means never lock.
			if (status <= 0) {
				// 从不禁用
				seekBar.setProgress(0);
				textView.setText(context.getResources().getString(R.string.never_lock));
				checkBox.setChecked(true);
			} else if (0 < status && status <= 20) {
				seekBar.setProgress(20);
				textView.setText(context.getResources().getString(R.string.lock_in_15_second));
			} else if (20 < status && status <= 45) {
				seekBar.setProgress(50);
				textView.setText(context.getResources().getString(R.string.lock_in_30_second));
			} else if (45 < status && status <= 80) {
				seekBar.setProgress(75);
				textView.setText(context.getResources().getString(R.string.lock_in_1_min));
			} else if (80 < status && status <= 150) {
				seekBar.setProgress(100);
				textView.setText(context.getResources().getString(R.string.lock_in_2_min));
			} else if (150 < status && status <= 800) {
				seekBar.setProgress(150);
				textView.setText(context.getResources().getString(R.string.lock_in_10_min));
			} else if (800 < status && status <= 1500) {
				seekBar.setProgress(200);
				textView.setText(context.getResources().getString(R.string.lock_in_15_min));
			} else {
				seekBar.setProgress(255);
				textView.setText(context.getResources().getString(R.string.lock_in_30_min));
			}
		}
		// Listeners are attached only after the initial setProgress calls, so setup does not
		// trigger onProgressChanged.
		checkBox.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(this);
		buttonSure.setOnClickListener(this);
		buttonCancel.setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v == checkBox) {
			// Checking the box zeroes the bar; brightness switches to auto and hides the bar,
			// volume mutes at once, and the lock screen only changes the label until OK.
			if (checkBox.isChecked()) {// 选中
				// A setProgress call from code reaches onProgressChanged with fromUser false,
				// which ignores it.
				seekBar.setProgress(0);
				if (index == Switchers.SWITCHER_BRIGHTNESS) {// 亮度
					seekBar.setVisibility(View.GONE);
					switcherManager.startAutoBrightness();
				} else if (index == Switchers.SWITCHER_MEDIAVOLUME) {// 媒体音量
					switcherManager.MediaVolumeChange(0);
				} else if (index == Switchers.SWITCHER_LOCKSCREEN) {// 锁屏时间
					textView.setText(context.getResources().getString(
							R.string.never_lock));
				}
			} else {// 未选中
				// Unchecking restores a middle default per setting: brightness 128 is previewed,
				// volume 7 is applied, and the lock-screen bar moves to position 75 with the
				// one-minute label.
				if (index == Switchers.SWITCHER_BRIGHTNESS) {
					seekBar.setVisibility(View.VISIBLE);// set visible
					seekBar.setProgress(128);
					mOnSeekBarListener.changing(128);
				} else if (index == Switchers.SWITCHER_MEDIAVOLUME) {
					seekBar.setProgress(7);
					switcherManager.MediaVolumeChange(7);
				} else if (index == Switchers.SWITCHER_LOCKSCREEN) {
					seekBar.setProgress(75);
					textView.setText(context.getResources().getString(
							R.string.lock_in_1_min));
				}
			}
		} else if (v == buttonSure) {
			int i = seekBar.getProgress();
			// Called for every setting, with the position taken before the brightness adjustments
			// below.
			mOnSeekBarListener.refreshActivity(i);
			if (index == Switchers.SWITCHER_BRIGHTNESS) {// 亮度
				if (i < 0) {
					switcherManager.startAutoBrightness();
				} else if (i == 0) {
					i = 1;
				} else {
					mOnSeekBarListener.changing(i);
				}
			}
			if (index == Switchers.SWITCHER_MEDIAVOLUME) {// 媒体音量
				switcherManager.MediaVolumeChange(i);
			} else if (index == Switchers.SWITCHER_LOCKSCREEN) {// 锁屏时间
				// The snapped positions 0, 20, 50, 75, 100, 150, 200 and 255 map to -1 for never
				// and to 15, 30, 60, 120, 600, 900 and 1800.
				if (i <= 0) {
					// 从不禁用
					switcherManager.LockScreenChange(-1);
				} else if (10 < i && i <= 30) {
					switcherManager.LockScreenChange(15);
				} else if (30 < i && i <= 60) {
					switcherManager.LockScreenChange(30);
				} else if (60 < i && i <= 85) {
					switcherManager.LockScreenChange(60);
				} else if (85 < i && i <= 120) {
					switcherManager.LockScreenChange(120);
				} else if (120 < i && i <= 180) {
					switcherManager.LockScreenChange(600);
				} else if (180 < i && i <= 230) {
					switcherManager.LockScreenChange(900);
				} else {
					switcherManager.LockScreenChange(1800);
				}
			}
			this.dismiss();
		} else if (v == buttonCancel) {

			// Brightness is re-sent only if the system value moved away from status; volume is
			// always reset; the lock screen needs no undo because it is written only on OK.
			if (index == Switchers.SWITCHER_BRIGHTNESS) {
				if (status != switcherManager.BrightnessStatus()) {
					mOnSeekBarListener.changing(status);
				}
			} else if (index == Switchers.SWITCHER_MEDIAVOLUME) {
				switcherManager.MediaVolumeChange(status);
			}

			this.dismiss();
		}
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only drags by the user act; the snapping setProgress calls below re-enter with fromUser
		// false and return at once.
		if (fromUser) {
			int i = seekBar.getProgress();
			if (index == Switchers.SWITCHER_BRIGHTNESS) {
				if (i > 0) {
					mOnSeekBarListener.changing(i);
				} else {
					// 亮度为1
					mOnSeekBarListener.changing(1);
				}
			} else if (index == Switchers.SWITCHER_MEDIAVOLUME) {
				switcherManager.MediaVolumeChange(i);
			} else if (index == Switchers.SWITCHER_LOCKSCREEN) {// 锁屏时间
				// Snaps the bar to a fixed step: a drag to 70 falls in 60 to 85 and moves to 75
				// with the one-minute label.
				if (i <= 10) {
					seekBar.setProgress(0);
					// 从不禁用
					textView.setText(context.getResources().getString(
							R.string.never_lock));
				} else if (10 < i && i <= 30) {
					seekBar.setProgress(20);
					textView.setText(context.getResources().getString(
							R.string.lock_in_15_second));
				} else if (30 < i && i <= 60) {
					seekBar.setProgress(50);
					textView.setText(context.getResources().getString(
							R.string.lock_in_30_second));
				} else if (60 < i && i <= 85) {
					seekBar.setProgress(75);
					textView.setText(context.getResources().getString(
							R.string.lock_in_1_min));
				} else if (85 < i && i <= 120) {
					seekBar.setProgress(100);
					textView.setText(context.getResources().getString(
							R.string.lock_in_2_min));
				} else if (120 < i && i <= 180) {
					seekBar.setProgress(150);
					textView.setText(context.getResources().getString(
							R.string.lock_in_10_min));
				} else if (180 < i && i <= 230) {
					seekBar.setProgress(200);
					textView.setText(context.getResources().getString(
							R.string.lock_in_15_min));
				} else {
					seekBar.setProgress(255);
					textView.setText(context.getResources().getString(
							R.string.lock_in_30_min));
				}
			}
			// Re-read after snapping; for volume and lock screen the checkbox tracks whether the
			// bar sits at 0, while the brightness checkbox means auto and is left alone.
			i = seekBar.getProgress();
			if (index != Switchers.SWITCHER_BRIGHTNESS) {
				if (i == 0) {
					checkBox.setChecked(true);// 选中
				} else {
					checkBox.setChecked(false);// 未选中

				}
			}
		}
	}

	/**
	 * Required by SeekBar.OnSeekBarChangeListener; the start and stop of tracking need no
	 * handling.
	 */
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
