/*
 * Shows two mutually exclusive battery-saving modes, extreme and peculiar, together with a
 * collapsible status panel for extreme mode, a summary of the timed period strategy and six
 * peculiar-mode toggles. onCreateView binds every view. onViewCreated sets the initial checked
 * states from ModeController and PeculiarModeController.loadMode(), and only then attaches the
 * listeners. The two mode buttons and their surrounding areas go through onClick, which switches
 * the mode and keeps the active mode's button unclickable. Every toggle goes through one
 * OnCheckedChangeListener, which reloads the stored PeculiarSavingMode, changes one flag and saves
 * it back. onResume redraws the period summary each time the fragment returns to the foreground.
 */
package com.solronex.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.nineoldandroids.view.ViewHelper;
import com.brarofen.system_setting.SystemSetting;
import com.solronex.R;
import com.solronex.activities.PeriodActivity;
import com.solronex.controllers.ExtremeModeController;
import com.solronex.controllers.ModeController;
import com.solronex.controllers.PeculiarModeController;
import com.solronex.controllers.PeriodController;
import com.solronex.helpers.BatteryTimeEvaluator;
import com.solronex.helpers.UmengHelper;
import com.solronex.models.BatteryInfo;
import com.solronex.models.PeculiarSavingMode;
import com.solronex.models.StatusInfo;
import com.solronex.models.TimingStrategy;

/**
 * Serves as the click listener for the two mode check buttons and their areas; all toggle buttons
 * share the separate onCheckedChangeListener field instead.
 */
public class SavingModeFragment extends BaseBatteryFragment implements View.OnClickListener {

    private final static String TAG = SavingModeFragment.class.getSimpleName();

    /**
     * Alpha used to dim the period-saving area while the timed strategy is off; 1.0f restores it
     * when the strategy is on.
     */
    private final static float MASK_ALPHA = 0.4f;

    private ToggleButton expand;
    private ToggleButton periodSaving;
    private ViewGroup periodSavingArea;
    /**
     * Panel that the expand toggle shows or hides; its status labels are filled by updateSwitcher
     * only when the panel is opened.
     */
    private ViewGroup switcherStatus;
    private ToggleButton extremeCheck;
    private ToggleButton peculiarCheck;
    private TextView extremeExtend;
    private TextView peculiarExtend;

    /**
     * Status labels in the extreme panel; only updateSwitcher writes them.
     */
    private TextView statusWiFi, statusData, statusBrightness, statusLock;
    private TextView statusBluetooth, statusGPS, statusVolume, statusTouch;

    private TextView startTime, endTime;
    /**
     * Labels summarising the timing strategy; updateTimingStrategy fills them from the stored
     * PeculiarSavingMode.
     */
    private TextView recipeWifi, recipeData, recipeBrightness, recipeLockTime, recipeVolume;

    /**
     * Each of these six toggles mirrors one boolean flag of PeculiarSavingMode, both when the view
     * is built and when it is saved.
     */
    private ToggleButton lockScreenCleanSwitcher;
    private ToggleButton lockScreenWifiSwitcher;
    private ToggleButton touchFeedbackSwitcher;
    private ToggleButton muteSwitcher;
    private ToggleButton brightnessSwitcher;
    private ToggleButton lockTimeSwitcher;

    /**
     * Larger tappable rows around the two mode check buttons; onClick forwards a tap on them to
     * the matching button.
     */
    private View peculiarArea, extremeArea;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment must return an unattached view and the
        // container adds it later.
        View contentView = inflater.inflate(R.layout.fragment_saving, container, false);
        setBackground(contentView);
        expand = (ToggleButton) contentView.findViewById(R.id.expand);
        periodSaving = (ToggleButton) contentView.findViewById(R.id.period_saving);
        periodSavingArea = (ViewGroup) contentView.findViewById(R.id.period_saving_area);
        switcherStatus = (ViewGroup) contentView.findViewById(R.id.switcher_status);
        extremeCheck = (ToggleButton) contentView.findViewById(R.id.extreme_check);
        peculiarCheck = (ToggleButton) contentView.findViewById(R.id.peculiar_check);
        extremeExtend = (TextView) contentView.findViewById(R.id.extreme_extend);
        peculiarExtend = (TextView) contentView.findViewById(R.id.peculiar_extend);
        statusWiFi = (TextView) contentView.findViewById(R.id.status_wifi);
        statusData = (TextView) contentView.findViewById(R.id.status_data);
        statusBrightness = (TextView) contentView.findViewById(R.id.status_brightness);
        statusLock = (TextView) contentView.findViewById(R.id.status_lock);
        statusBluetooth = (TextView) contentView.findViewById(R.id.status_bluetooth);
        statusGPS = (TextView) contentView.findViewById(R.id.status_gps);
        statusVolume = (TextView) contentView.findViewById(R.id.status_volume);
        statusTouch = (TextView) contentView.findViewById(R.id.status_touch);
        startTime = (TextView) contentView.findViewById(R.id.start_time);
        endTime = (TextView) contentView.findViewById(R.id.end_time);
        recipeWifi = (TextView) contentView.findViewById(R.id.recipe_wifi);
        recipeData = (TextView) contentView.findViewById(R.id.recipe_data);
        recipeBrightness = (TextView) contentView.findViewById(R.id.recipe_brightness);
        recipeLockTime = (TextView) contentView.findViewById(R.id.recipe_lock_time);
        recipeVolume = (TextView) contentView.findViewById(R.id.recipe_volume);
        lockScreenCleanSwitcher = (ToggleButton) contentView.findViewById(R.id.lock_screen_kill_switcher);
        lockScreenWifiSwitcher = (ToggleButton) contentView.findViewById(R.id.lock_screen_wifi_switcher);
        touchFeedbackSwitcher = (ToggleButton) contentView.findViewById(R.id.shut_touch_feedback);
        muteSwitcher = (ToggleButton) contentView.findViewById(R.id.mute);
        brightnessSwitcher = (ToggleButton) contentView.findViewById(R.id.brightness);
        lockTimeSwitcher = (ToggleButton) contentView.findViewById(R.id.lock_time);
        peculiarArea = contentView.findViewById(R.id.peculiar_area);
        extremeArea = contentView.findViewById(R.id.extreme_area);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // PeriodActivity edits the timing strategy; when it finishes, onResume runs again and
        // redraws the summary from the stored mode.
        periodSavingArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent periodIntent = new Intent(getActivity(), PeriodActivity.class);
                startActivity(periodIntent);
            }
        });
        // Both toggles share the listener, which tells them apart by view id.
        expand.setOnCheckedChangeListener(onCheckedChangeListener);
        periodSaving.setOnCheckedChangeListener(onCheckedChangeListener);
        extremeCheck.setOnClickListener(this);
        peculiarCheck.setOnClickListener(this);
        extremeArea.setOnClickListener(this);
        peculiarArea.setOnClickListener(this);

        // The check buttons start from the mode the controller reports. The active mode's button
        // is made unclickable, so it cannot be switched off by tapping it again. Leaving a mode is
        // done only by choosing the other one.
        ModeController.Mode mode = ModeController.getCurrentMode(getActivity());
        switch (mode) {
            case PECULIAR_MODE:
                peculiarCheck.setChecked(true);
                peculiarCheck.setClickable(false);
                extremeCheck.setChecked(false);
                extremeCheck.setClickable(true);
                break;
            case EXTREME_MODE:
                peculiarCheck.setChecked(false);
                peculiarCheck.setClickable(true);
                extremeCheck.setChecked(true);
                extremeCheck.setClickable(false);
                break;
            case NORMAL_MODE:
            // In normal or init mode both buttons are unchecked, and their clickability is left as
            // the layout defines it.
            case INIT_MODE:
                peculiarCheck.setChecked(false);
                extremeCheck.setChecked(false);
                break;
        }

        // The toggles are set from the stored mode before their listeners are attached below, so
        // setting them up does not write the mode back or restart it.
        PeculiarSavingMode peculiarSavingMode = PeculiarModeController.loadMode();
        periodSaving.setChecked(peculiarSavingMode.strategy_open);
        ViewHelper.setAlpha(periodSavingArea, peculiarSavingMode.strategy_open ? 1.0f : MASK_ALPHA);
        lockScreenCleanSwitcher.setChecked(peculiarSavingMode.lock_screen_clear_open);
        lockScreenWifiSwitcher.setChecked(peculiarSavingMode.lock_screen_shut_wifi_open);
        touchFeedbackSwitcher.setChecked(peculiarSavingMode.disable_screen_touch_feedback);
        muteSwitcher.setChecked(peculiarSavingMode.mute_mode_open);
        brightnessSwitcher.setChecked(peculiarSavingMode.low_battery_screen_brightness_open);
        lockTimeSwitcher.setChecked(peculiarSavingMode.low_battery_adjust_lock_screen_open);

        lockScreenCleanSwitcher.setOnCheckedChangeListener(onCheckedChangeListener);
        lockScreenWifiSwitcher.setOnCheckedChangeListener(onCheckedChangeListener);
        touchFeedbackSwitcher.setOnCheckedChangeListener(onCheckedChangeListener);
        muteSwitcher.setOnCheckedChangeListener(onCheckedChangeListener);
        brightnessSwitcher.setOnCheckedChangeListener(onCheckedChangeListener);
        lockTimeSwitcher.setOnCheckedChangeListener(onCheckedChangeListener);

        // Both time labels depend on the mode read above, so they are filled last.
        updateTimeSaved();
    }

    /**
     * Writes the estimated gain of each mode in minutes. Both labels first get the grey "extend"
     * wording. Then only the label of the active mode is rewritten in pink with the "extended"
     * wording. In normal or init mode both labels stay grey.
     */
    private void updateTimeSaved() {
        BatteryInfo batteryInfo = BatteryInfo.getInstance();
        int extremeMinutes = BatteryTimeEvaluator.getExtremeModeSaveTime(getActivity(), batteryInfo);
        int peculiarMinutes = BatteryTimeEvaluator.getPeculiarModeSaveTime(getActivity(), batteryInfo);
        ModeController.Mode mode = ModeController.getCurrentMode(this.getActivity());
        extremeExtend.setText(BatteryTimeEvaluator.formatTime(extremeMinutes, getString(R.string.extend_time)));
        extremeExtend.setTextColor(getResources().getColor(R.color.grey));
        peculiarExtend.setText(BatteryTimeEvaluator.formatTime(peculiarMinutes, getString(R.string.extend_time)));
        peculiarExtend.setTextColor(getResources().getColor(R.color.grey));

        // For example, in EXTREME_MODE the extreme label becomes pink and the peculiar label keeps
        // its grey text from above.
        if (mode == ModeController.Mode.EXTREME_MODE) {
            extremeExtend.setText(BatteryTimeEvaluator.formatTime(extremeMinutes, getString(R.string.extended_time)));
            extremeExtend.setTextColor(getResources().getColor(R.color.pink));
        } else if (mode == ModeController.Mode.PECULIAR_MODE) {
            peculiarExtend.setText(BatteryTimeEvaluator.formatTime(peculiarMinutes, getString(R.string.extended_time)));
            peculiarExtend.setTextColor(getResources().getColor(R.color.pink));
        }
    }

    /**
     * Fills the period summary from the mode's timing strategy: start and end times, then the
     * WiFi, data, brightness, lock-time and volume settings the strategy applies.
     */
    private void updateTimingStrategy(PeculiarSavingMode mode) {
        TimingStrategy strategy = mode.timing_strategy;
        // formatPeriod returns a string array; index 0 is shown as the start time and index 1 as
        // the end time.
        String[] times = PeriodController.formatPeriod(strategy.period);
        startTime.setText(times[0]);
        endTime.setText(times[1]);
        StatusInfo strategyStatus = strategy.statusInfo;
        recipeWifi.setText(String.format(getString(R.string.recipe_wifi),
                strategyStatus.wifiOpen ? getString(R.string.open) : getString(R.string.closed)));
        recipeData.setText(String.format(getString(R.string.recipe_data),
                strategyStatus.dataOpen ? getString(R.string.open) : getString(R.string.closed)));
        // Automatic brightness shows the "auto" wording instead of a percentage.
        if (strategyStatus.screenBrightnessAuto) {
            recipeBrightness.setText(String.format(getString(R.string.recipe_brightness), getString(R.string.auto)));
        } else {
            // Brightness on a 0–255 scale is turned into a percentage with integer division, for
            // example 128 * 100 / 255 = 50. The "%" sign is appended after formatting.
            recipeBrightness.setText(String.format(getString(R.string.recipe_brightness), strategyStatus.screenBrightness * 100 / 255) + "%");
        }
        // The lock time is passed to the format string unchanged.
        recipeLockTime.setText(String.format(getString(R.string.recipe_lock_time), strategyStatus.screenLockTime));
        // Volume is scaled with the same 0–255 integer formula, so 255 gives 100 and 0 gives 0.
        recipeVolume.setText(String.format(getString(R.string.recipe_volume), strategyStatus.volume * 100 / 255));
    }

    /**
     * Fills the extreme panel. While extreme mode is checked, it queries the live system settings
     * and marks each one as manually opened or closed. Otherwise it shows fixed labels without
     * querying anything.
     */
    private void updateSwitcher() {
        if (extremeCheck.isChecked()) {
            statusWiFi.setText(SystemSetting.isOn(getActivity(), SystemSetting.DiscreteType.WIFI) ?
                    getString(R.string.manual_opened) : getString(R.string.closed));
            statusData.setText(SystemSetting.isOn(getActivity(), SystemSetting.DiscreteType.GPRS) ?
                    getString(R.string.manual_opened) : getString(R.string.closed));

            // When automatic brightness is on, the manual value is not read at all.
            if (SystemSetting.isOn(getActivity(), SystemSetting.DiscreteType.SCREEN_BRIGHTNESS_AUTOMATIC)) {
                statusBrightness.setText(String.format(getString(R.string.manual_change_to), getString(R.string.auto)));
            } else {
                int brightness = SystemSetting.getValue(getActivity(), SystemSetting.ContinuousType.BRIGHTNESS);
                Log.d(TAG, "brightness is" + brightness);
                // A brightness equal to the extreme-mode value shows the extreme label. Any other
                // value is shown as a manual change in percent, for example 255 gives "100%".
                if (brightness == ExtremeModeController.BRIGHTNESS) {
                    statusBrightness.setText(getString(R.string.extreme_brightness));
                } else {
                    statusBrightness.setText(String.format(getString(R.string.manual_change_to), (brightness * 100 / 255) + "%"));
                }
            }
            // The lock time is read in seconds. A value equal to the extreme-mode lock time shows
            // the extreme label; any other value, such as 30, shows "30s".
            int lockTime = SystemSetting.getValue(getActivity(), SystemSetting.ContinuousType.LOCK_SCREEN_SECONDS);
            if (lockTime == ExtremeModeController.SCREEN_LOCK_TIME) {
                statusLock.setText(getString(R.string.extreme_lock_time));
            } else {
                statusLock.setText(String.format(getString(R.string.manual_change_to), lockTime + "s"));
            }

            statusGPS.setText(SystemSetting.isOn(getActivity(), SystemSetting.DiscreteType.GPS) ?
                    getString(R.string.manual_opened) : getString(R.string.closed));
            statusBluetooth.setText(SystemSetting.isOn(getActivity(), SystemSetting.DiscreteType.BLUETOOTH) ?
                    getString(R.string.manual_opened) : getString(R.string.closed));
            // Volume counts as opened for any nonzero value, because the system reports it as a
            // number rather than an on/off state.
            statusVolume.setText(SystemSetting.getValue(getActivity(), SystemSetting.ContinuousType.VOLUME) != 0 ?
                    getString(R.string.manual_opened) : getString(R.string.closed));
            statusTouch.setText(SystemSetting.isOn(getActivity(), SystemSetting.DiscreteType.TOUCH_VIBRATOR) ?
                    getString(R.string.manual_opened) : getString(R.string.closed));
        } else {
            // These fixed labels are shown without reading any system setting.
            statusWiFi.setText(getString(R.string.closed));
            statusData.setText(getString(R.string.closed));
            statusBrightness.setText(getString(R.string.extreme_brightness));
            statusLock.setText(getString(R.string.extreme_lock_time));
            statusGPS.setText(getString(R.string.closed));
            statusBluetooth.setText(getString(R.string.closed));
            statusVolume.setText(getString(R.string.closed));
            statusTouch.setText(getString(R.string.closed));
        }
    }

    /**
     * Shared by every toggle. Each peculiar-mode case builds a new mode from the freshly loaded
     * one, so the other stored flags are kept and only the toggled flag changes.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only changes made by a user press are handled. Programmatic setChecked calls do not
            // press the button, so they cause no saving or logging.
            if (buttonView.isPressed()) {
                switch (buttonView.getId()) {
                    case R.id.expand:
                        // The panel is refreshed each time it opens, so its text reflects the
                        // system settings at that moment.
                        if (isChecked) {
                            switcherStatus.setVisibility(View.VISIBLE);
                            updateSwitcher();
                            UmengHelper.logExtremeDetailShow();
                        } else {
                            switcherStatus.setVisibility(View.GONE);
                        }
                        break;
                    // The analytics event is logged before the branch, so it is recorded for both
                    // switching on and switching off.
                    case R.id.period_saving:
                        UmengHelper.logPeculiarSwitcherChanged(UmengHelper.PeculiarSwitcher.DAILY_SAVING);
                        if (isChecked) {
                            ViewHelper.setAlpha(periodSavingArea, 1.0f);
                            // Switching on saves the mode with the strategy flag set and starts it
                            // in one call.
                            PeculiarSavingMode mode = new PeculiarSavingMode.Builder(PeculiarModeController.loadMode())
                                    .strategy_open(true).build();
                            PeculiarModeController.saveAndStart(getActivity(), mode);
                        } else {
                            ViewHelper.setAlpha(periodSavingArea, MASK_ALPHA);
                            PeculiarSavingMode mode = new PeculiarSavingMode.Builder(PeculiarModeController.loadMode())
                                    .strategy_open(false).build();
                            // Switching off stops the running mode first and then saves the
                            // cleared flag without starting anything again.
                            PeculiarModeController.stop(getActivity());
                            PeculiarModeController.saveMode(mode);
                        }
                        break;
                    case R.id.lock_screen_kill_switcher:
                        // After the flag is stored, saveAndStart applies the new settings right
                        // away.
                        PeculiarSavingMode.Builder clearBuilder = new PeculiarSavingMode.Builder(PeculiarModeController.loadMode());
                        clearBuilder.lock_screen_clear_open(isChecked);
                        PeculiarModeController.saveAndStart(getActivity(), clearBuilder.build());
                        UmengHelper.logPeculiarSwitcherChanged(UmengHelper.PeculiarSwitcher.LOCK_SCREEN_CLEAR);
                        break;
                    case R.id.lock_screen_wifi_switcher:
                        PeculiarSavingMode.Builder wifiBuilder = new PeculiarSavingMode.Builder(PeculiarModeController.loadMode());
                        wifiBuilder.lock_screen_shut_wifi_open(isChecked);
                        PeculiarModeController.saveAndStart(getActivity(), wifiBuilder.build());
                        UmengHelper.logPeculiarSwitcherChanged(UmengHelper.PeculiarSwitcher.LOCK_SCREEN_WIFI);
                        break;
                    case R.id.shut_touch_feedback:
                        PeculiarSavingMode.Builder touchFeedbackBuilder = new PeculiarSavingMode.Builder(PeculiarModeController.loadMode());
                        touchFeedbackBuilder.disable_screen_touch_feedback(isChecked);
                        PeculiarModeController.saveAndStart(getActivity(), touchFeedbackBuilder.build());
                        UmengHelper.logPeculiarSwitcherChanged(UmengHelper.PeculiarSwitcher.TOUCH_VIBRATION);
                        break;
                    case R.id.mute:
                        PeculiarSavingMode.Builder muteBuilder = new PeculiarSavingMode.Builder(PeculiarModeController.loadMode());
                        muteBuilder.mute_mode_open(isChecked);
                        PeculiarModeController.saveAndStart(getActivity(), muteBuilder.build());
                        UmengHelper.logPeculiarSwitcherChanged(UmengHelper.PeculiarSwitcher.MUTE);
                        break;
                    case R.id.brightness:
                        PeculiarSavingMode.Builder brightnessBuilder = new PeculiarSavingMode.Builder(PeculiarModeController.loadMode());
                        brightnessBuilder.low_battery_screen_brightness_open(isChecked);
                        PeculiarModeController.saveAndStart(getActivity(), brightnessBuilder.build());
                        UmengHelper.logPeculiarSwitcherChanged(UmengHelper.PeculiarSwitcher.LOW_POWER_BRIGHTNESS);
                        break;
                    case R.id.lock_time:
                        PeculiarSavingMode.Builder lockTimeBuilder = new PeculiarSavingMode.Builder(PeculiarModeController.loadMode());
                        lockTimeBuilder.low_battery_adjust_lock_screen_open(isChecked);
                        PeculiarModeController.saveAndStart(getActivity(), lockTimeBuilder.build());
                        UmengHelper.logPeculiarSwitcherChanged(UmengHelper.PeculiarSwitcher.LOW_POWER_LOCK_TIME);
                        break;
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // The strategy is reloaded on every resume, so changes made in PeriodActivity appear when
        // the user comes back.
        updateTimingStrategy(PeculiarModeController.loadMode());
    }

    /**
     * A CompoundButton toggles its own state before its click listener runs. So when the
     * peculiar_check or extreme_check case runs, the tapped button is already checked.
     */
    @Override
    public void onClick(View v) {
        // Stays 0 for the two area cases, which only forward the click and use no time value.
        int minutes = 0;
        switch (v.getId()) {
            case R.id.peculiar_area:
                // A tap on the area acts only when extreme mode is active. In normal or init mode,
                // with both buttons unchecked, tapping the area does nothing.
                if (!peculiarCheck.isChecked() && extremeCheck.isChecked()) {
                    peculiarCheck.performClick();
                }
                break;
            case R.id.extreme_area:
                if (!extremeCheck.isChecked() && peculiarCheck.isChecked()) {
                    extremeCheck.performClick();
                }
                break;
            case R.id.peculiar_check:
                // The saved time is estimated before the mode changes, and the toast below shows
                // this value.
                minutes = BatteryTimeEvaluator.getPeculiarModeSaveTime(getActivity(), BatteryInfo.getInstance());

                // Both buttons are checked only when the user switched from extreme to peculiar.
                // toggle() clears the extreme button without running onClick again. The analytics
                // event is logged only on this switch, not when leaving normal mode.
                if (peculiarCheck.isChecked() && extremeCheck.isChecked()) {
                    extremeCheck.toggle();
                    //Umeng analytics
                    UmengHelper.logPeculiarModeChecked(minutes);
                }

                // The newly active button is locked and the other is unlocked, which keeps the
                // rule set up in onViewCreated.
                peculiarCheck.setClickable(false);
                extremeCheck.setClickable(true);

                // The mode change is stored before updateTimeSaved, because that method reads the
                // current mode to decide which label turns pink.
                ModeController.changeToPeculiarMode(getActivity());
                updateTimeSaved();

                Toast.makeText(getActivity(),
                        BatteryTimeEvaluator.formatTime(minutes, getString(R.string.toast_change_mode)), Toast.LENGTH_LONG).show();
                break;
            case R.id.extreme_check:
                minutes = BatteryTimeEvaluator.getExtremeModeSaveTime(getActivity(), BatteryInfo.getInstance());

                // This mirrors the peculiar case: both buttons are checked only when switching
                // from peculiar to extreme, and then the peculiar button is cleared.
                if (extremeCheck.isChecked() && peculiarCheck.isChecked()) {
                    peculiarCheck.toggle();
                    //Umeng analytics
                    UmengHelper.logExtremeModeChecked(minutes);
                }

                peculiarCheck.setClickable(true);
                extremeCheck.setClickable(false);

                ModeController.changeToExtremeMode(getActivity());
                updateTimeSaved();

                Toast.makeText(getActivity(),
                        BatteryTimeEvaluator.formatTime(minutes, getString(R.string.toast_change_mode)), Toast.LENGTH_LONG).show();
                // Of the two modes, only switching to extreme mode opens AdsActivity, after the
                // toast.
                com.solronex.activities.AdsActivity.show(getActivity());
                break;
        }
    }
}
