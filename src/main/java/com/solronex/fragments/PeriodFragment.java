/*
 * Lets the user edit the timing strategy of the peculiar saving mode: a start and end time, plus
 * the Wi-Fi, mobile data, volume, brightness and screen lock time settings tied to it. onCreate
 * copies the stored strategy into a builder, and onViewCreated fills the widgets from that builder
 * and attaches listeners. Each click or switch change replaces the builder's period or status with
 * a new copy that differs in one field. onPause writes the builder back into the stored mode,
 * restarting that mode only when it is the current one.
 */
package com.solronex.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solronex.R;
import com.solronex.controllers.ModeController;
import com.solronex.controllers.PeculiarModeController;
import com.solronex.controllers.PeriodController;
import com.solronex.helpers.UmengHelper;
import com.solronex.models.PeculiarSavingMode;
import com.solronex.models.Period;
import com.solronex.models.StatusInfo;
import com.solronex.models.TimingStrategy;
import com.solronex.views.ThreeStateSwitcher;

public class PeriodFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = PeriodFragment.class.getSimpleName();

    private TextView startTime, endTime;
    private ToggleButton wifiSwitcher, dataSwitcher;
    private ThreeStateSwitcher volumeSwitcher, brightnessSwitcher, lockTimeSwitcher;

    /**
     * Working copy shared by every listener and lifecycle method. It is filled in onCreate, before
     * any view exists, and reaches storage only in onPause.
     */
    private TimingStrategy.Builder newStrategy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read from storage once per fragment instance; onResume does not reload it, so edits
        // survive a pause and resume.
        newStrategy = new TimingStrategy.Builder(PeculiarModeController.loadMode().timing_strategy);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_period, container, false);

        startTime = (TextView) root.findViewById(R.id.start_time);
        endTime = (TextView) root.findViewById(R.id.end_time);
        wifiSwitcher = (ToggleButton) root.findViewById(R.id.toggle_wifi);
        dataSwitcher = (ToggleButton) root.findViewById(R.id.toggle_cellular);
        volumeSwitcher = (ThreeStateSwitcher) root.findViewById(R.id.switcher_volume);
        brightnessSwitcher = (ThreeStateSwitcher) root.findViewById(R.id.switcher_brightness);
        lockTimeSwitcher = (ThreeStateSwitcher) root.findViewById(R.id.switcher_lock_time);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Init period
        String[] times = PeriodController.formatPeriod(newStrategy.period);
        // formatPeriod returns the start text at index 0 and the end text at index 1.
        startTime.setText(times[0]);
        endTime.setText(times[1]);

        // Set click listener
        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);
        wifiSwitcher.setOnClickListener(this);
        dataSwitcher.setOnClickListener(this);

        volumeSwitcher.setOnStateChangeListener(new ThreeStateSwitcher.OnStateChangeListener() {
            @Override
            public void onStateChange(ThreeStateSwitcher.Position position) {
                int volume = 0;
                // The position argument is not used; the switcher's current position is read
                // instead.
                switch (volumeSwitcher.getPosition()) {
                    case LEFT:
                        // Positions map to volume 0, 128 and 255; every other StatusInfo field is
                        // copied unchanged from the current status.
                        volume = 0;
                        break;
                    case MIDDLE:
                        volume = 128;
                        break;
                    case RIGHT:
                        volume = 255;
                        break;
                }
                StatusInfo newStatus = new StatusInfo.Builder(newStrategy.statusInfo).volume(volume).build();
                newStrategy.statusInfo(newStatus);
                UmengHelper.logPeriodSwitcher(UmengHelper.PeriodSwitcher.VOLUME);
            }
        });

        brightnessSwitcher.setOnStateChangeListener(new ThreeStateSwitcher.OnStateChangeListener() {
            @Override
            public void onStateChange(ThreeStateSwitcher.Position position) {
                switch (brightnessSwitcher.getPosition()) {
                    case LEFT:
                        // LEFT turns automatic brightness off and sets level 51, and RIGHT sets
                        // level 255. MIDDLE only turns automatic brightness on and keeps whatever
                        // manual level was stored.
                        StatusInfo lowStatus = new StatusInfo.Builder(newStrategy.statusInfo).screenBrightnessAuto(false).screenBrightness(51).build();
                        newStrategy.statusInfo(lowStatus);
                        UmengHelper.logPeriodSwitcher(UmengHelper.PeriodSwitcher.BRIGHTNESS);
                        break;
                    case MIDDLE:
                        StatusInfo autoStatus = new StatusInfo.Builder(newStrategy.statusInfo).screenBrightnessAuto(true).build();
                        newStrategy.statusInfo(autoStatus);
                        UmengHelper.logPeriodSwitcher(UmengHelper.PeriodSwitcher.BRIGHTNESS);
                        break;
                    case RIGHT:
                        StatusInfo highStatus = new StatusInfo.Builder(newStrategy.statusInfo).screenBrightnessAuto(false).screenBrightness(255).build();
                        newStrategy.statusInfo(highStatus);
                        UmengHelper.logPeriodSwitcher(UmengHelper.PeriodSwitcher.BRIGHTNESS);
                        break;
                }
            }
        });

        lockTimeSwitcher.setOnStateChangeListener(new ThreeStateSwitcher.OnStateChangeListener() {
            @Override
            public void onStateChange(ThreeStateSwitcher.Position position) {
                int lockTime;
                switch (lockTimeSwitcher.getPosition()) {
                    case LEFT:
                        // Positions map to lock times 15, 30 and 60. Any other position returns
                        // early, leaving the status and the analytics log untouched.
                        lockTime = 15;
                        break;
                    case MIDDLE:
                        lockTime = 30;
                        break;
                    case RIGHT:
                        lockTime = 60;
                        break;
                    default:
                        return;
                }
                StatusInfo newStatus = new StatusInfo.Builder(newStrategy.statusInfo).screenLockTime(lockTime).build();
                newStrategy.statusInfo(newStatus);
                UmengHelper.logPeriodSwitcher(UmengHelper.PeriodSwitcher.LOCK_TIME);
            }
        });

        // Init switchers
        StatusInfo status = newStrategy.statusInfo;
        // setChecked does not invoke the click listeners, so restoring the toggles leaves the
        // status unchanged.
        wifiSwitcher.setChecked(status.wifiOpen);
        dataSwitcher.setChecked(status.dataOpen);
        // Automatic brightness shows MIDDLE, and level 255 shows RIGHT. Any other manual level,
        // such as 51 or 120, shows LEFT, but the stored value is kept until the switch is moved.
        if (status.screenBrightnessAuto) {
            brightnessSwitcher.setPosition(ThreeStateSwitcher.Position.MIDDLE);
        } else if (status.screenBrightness == 255) {
            brightnessSwitcher.setPosition(ThreeStateSwitcher.Position.RIGHT);
        } else {
            brightnessSwitcher.setPosition(ThreeStateSwitcher.Position.LEFT);
        }
        int lockTime = status.screenLockTime;
        // Values between the three presets round to MIDDLE. For example, 45 shows MIDDLE but stays
        // 45 in the status until the switch changes it to 30.
        if (lockTime <= 15) {
            lockTimeSwitcher.setPosition(ThreeStateSwitcher.Position.LEFT);
        } else if (lockTime >= 60) {
            lockTimeSwitcher.setPosition(ThreeStateSwitcher.Position.RIGHT);
        } else {
            lockTimeSwitcher.setPosition(ThreeStateSwitcher.Position.MIDDLE);
        }
        int volume = status.volume;
        // Only exactly 0 and exactly 255 map to the outer positions. A stored 100 shows MIDDLE and
        // stays 100 until the switch is moved.
        if (volume == 0) {
            volumeSwitcher.setPosition(ThreeStateSwitcher.Position.LEFT);
        } else if (volume == 255) {
            volumeSwitcher.setPosition(ThreeStateSwitcher.Position.RIGHT);
        } else {
            volumeSwitcher.setPosition(ThreeStateSwitcher.Position.MIDDLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only logs; the strategy has already been saved in onPause, which runs before onStop and
        // onDestroy.
        Log.d(TAG, "Destroy: save period is " + newStrategy.period.toString());
    }

    @Override
    public void onStop() {
        super.onStop();

        Log.d(TAG, "Stop: save period is " + newStrategy.period.toString());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.d(TAG, "Pause: save period is " + newStrategy.period.toString());

        // The mode is reloaded from storage and only its timing strategy is replaced, so every
        // other field comes from what is stored at pause time.
        PeculiarSavingMode mode = new PeculiarSavingMode.Builder(PeculiarModeController.loadMode()).timing_strategy(newStrategy.build()).build();
        // When the peculiar mode is active, saveAndStart stores the new settings and applies them
        // right away. Otherwise they are only stored for later.
        if (ModeController.getCurrentMode(getActivity()) == ModeController.Mode.PECULIAR_MODE) {
            PeculiarModeController.saveAndStart(getActivity(), mode);
        } else {
            PeculiarModeController.saveMode(mode);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_time:
                // The picker opens at the currently edited start time, not the stored one.
                TimePickerFragment startTimePicker = new TimePickerFragment(newStrategy.period.startHour, newStrategy.period.startMin);
                startTimePicker.setOnTimeChangeListener(new TimePickerFragment.OnTimeChangeListener() {
                    @Override
                    public void onTimeChange(int hourOfDay, int minute) {
                        // Copies the current period and replaces only the start fields, so the end
                        // time is kept. Only the start label is refreshed.
                        Period newPeriod = new Period.Builder(newStrategy.period).startHour(hourOfDay).startMin(minute).build();
                        newStrategy.period(newPeriod);

                        String[] times = PeriodController.formatPeriod(newPeriod);
                        startTime.setText(times[0]);

                        newStrategy.period(newPeriod);
                    }
                });
                startTimePicker.show(getFragmentManager(), "StartTimePicker");
                // true marks a start time edit; the end time branch logs false.
                UmengHelper.logPeriodSetTime(true);
                break;
            case R.id.end_time:
                TimePickerFragment endTimePicker = new TimePickerFragment(newStrategy.period.endHour, newStrategy.period.endMin);
                endTimePicker.setOnTimeChangeListener(new TimePickerFragment.OnTimeChangeListener() {
                    @Override
                    public void onTimeChange(int hourOfDay, int minute) {
                        // Copies the current period and replaces only the end fields. The new
                        // period is stored after the end label is refreshed from index 1.
                        Period newPeriod = new Period.Builder(newStrategy.period).endHour(hourOfDay).endMin(minute).build();

                        String[] times = PeriodController.formatPeriod(newPeriod);
                        endTime.setText(times[1]);

                        newStrategy.period(newPeriod);
                    }
                });
                endTimePicker.show(getFragmentManager(), "EndTimePicker");
                UmengHelper.logPeriodSetTime(false);
                break;
            case R.id.toggle_wifi:
                // A ToggleButton flips its checked state before its click listener runs, so
                // isChecked already holds the new value.
                StatusInfo wifiStatus = new StatusInfo.Builder(newStrategy.statusInfo).wifiOpen(wifiSwitcher.isChecked()).build();
                newStrategy.statusInfo(wifiStatus);
                UmengHelper.logPeriodSwitcher(UmengHelper.PeriodSwitcher.WIFI);
                break;
            case R.id.toggle_cellular:
                // Same as the Wi-Fi case: the rest of the status is copied and only the data flag
                // changes.
                StatusInfo dataStatus = new StatusInfo.Builder(newStrategy.statusInfo).dataOpen(dataSwitcher.isChecked()).build();
                newStrategy.statusInfo(dataStatus);
                UmengHelper.logPeriodSwitcher(UmengHelper.PeriodSwitcher.DATA);
                break;
        }

    }
}
