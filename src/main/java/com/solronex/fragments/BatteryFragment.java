/*
 * Drives the main battery screen. It shows a circular gauge with the charge as an angle in one of
 * three colours, the remaining or charging time, the extra time a saving mode adds, and quick
 * switches for WiFi, mobile data, Bluetooth and GPS. onCreateView binds the views and hands the
 * root view to the base class as the coloured background, and onViewCreated starts the background
 * service. onResume redraws the gauge and the timing text. Each UPDATE_UI broadcast, and each mode
 * change from the bulb, goes through updateUI, which may animate the background, refreshes the
 * switch icons and redraws the gauge and timing. The bulb toggles between normal and peculiar
 * mode, and the mode button opens SavingModeActivity.
 */
package com.solronex.fragments;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.system_setting.SystemSetting;
import com.solronex.R;
import com.solronex.activities.SavingModeActivity;
import com.solronex.controllers.ModeController;
import com.solronex.helpers.BatteryTimeEvaluator;
import com.solronex.helpers.UmengHelper;
import com.solronex.models.BatteryInfo;
import com.solronex.services.BackgroundService;
import com.solronex.views.CircularProgressBarView;

/**
 * 显示剩余电量，开关系统设置项等操作的GUI
 *
 */
public class BatteryFragment extends BaseBatteryFragment implements View.OnClickListener {

    // 将周长平均扫描，需要如下的角度
    public static final int ANGLE_FULL = 360;
    /**
     * Full charge in percent: it is the divisor in percent2Angle, and updateTiming checks against
     * it for a finished charge.
     */
    public static final int HUNDRED = 100;
    // 每小时含有的分钟
    public static final int MIN_PER_HOUR = 60;
    /**
     * Gauge colour thresholds in percent, checked as upper bounds: 0–10 is danger, 11–20 is
     * warning, above 20 is normal.
     */
    private static final int BATTERY_WARNING_VALUE = 20;
    private static final int BATTERY_DANGER_VALUE = 10;

    private CircularProgressBarView circularProgressBar;
    private TextView time;
    private TextView extraTime;
    private TextView guideStart;
    private ImageButton quickSwitcherWiFi;
    private ImageButton quickSwitcherData;
    private ImageButton quickSwitcherBluetooth;
    private ImageButton quickSwitcherGPS;
    private View switchModeButton;
    private ImageView bulbButton;
    private ViewGroup switcherArea;
    private ViewGroup modeArea;
    private TextView modeStatus;
    private TextView timeTips;
    private static final String TAG = BatteryFragment.class.getSimpleName();

    /**
     * 更新所有开关的状态
     */
    private void refreshStatus() {
        // Each icon is picked from the live system state, using the _std drawable when the setting
        // is on and the _grey one when it is off.
        if (SystemSetting.isOn(GlobalConfig.getAppContext(), SystemSetting.DiscreteType.WIFI)) {
            quickSwitcherWiFi.setImageResource(R.drawable.wifi_std);
        }
        else {
            quickSwitcherWiFi.setImageResource(R.drawable.wifi_grey);
        } // WiFi
        if (SystemSetting.isOn(GlobalConfig.getAppContext(), SystemSetting.DiscreteType.GPRS)) {
            quickSwitcherData.setImageResource(R.drawable.data_std);
        }
        else {
            quickSwitcherData.setImageResource(R.drawable.data_grey);
        } // Data
        if (SystemSetting.isOn(GlobalConfig.getAppContext(), SystemSetting.DiscreteType.BLUETOOTH)) {
            quickSwitcherBluetooth.setImageResource(R.drawable.bluetooth_std);
        }
        else {
            quickSwitcherBluetooth.setImageResource(R.drawable.bluetooth_grey);
        } // Bluetooth
        if (SystemSetting.isOn(GlobalConfig.getAppContext(), SystemSetting.DiscreteType.GPS)) {
            quickSwitcherGPS.setImageResource(R.drawable.gps_std);
        }
        else {
            quickSwitcherGPS.setImageResource(R.drawable.gps_grey);
        } // GPS
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View contentView = inflater.inflate(R.layout.fragment_battery, container, false);
        // Must happen here, before onResume, because the base class throws if its background view
        // is unset when it colours it.
        setBackground(contentView);
        circularProgressBar = (CircularProgressBarView) contentView.findViewById(R.id.circular_progress_bar);
        timeTips = (TextView) contentView.findViewById(R.id.time_tips);
        time = (TextView) contentView.findViewById(R.id.time);
        extraTime = (TextView) contentView.findViewById(R.id.extra_time);
        modeStatus = (TextView) contentView.findViewById(R.id.mode_status);
        guideStart = (TextView) contentView.findViewById(R.id.guide_start);

        // 快速开关
        quickSwitcherWiFi = (ImageButton) contentView.findViewById(R.id.quick_switcher_wifi);
        quickSwitcherData = (ImageButton) contentView.findViewById(R.id.quick_switcher_data);
        quickSwitcherBluetooth = (ImageButton) contentView.findViewById(R.id.quick_switcher_bluetooth);
        quickSwitcherGPS = (ImageButton) contentView.findViewById(R.id.quick_switcher_gps);
        switchModeButton = contentView.findViewById(R.id.switch_mode);
        bulbButton = (ImageView) contentView.findViewById(R.id.bulb);
        switcherArea = (ViewGroup) contentView.findViewById(R.id.switcher_area);
        modeArea = (ViewGroup) contentView.findViewById(R.id.mode_area);
        // Run once here so the switches match the system before the first broadcast arrives;
        // updateUI repeats it on every refresh.
        refreshStatus();
        quickSwitcherWiFi.setOnClickListener(switcherOnClickListener);
        quickSwitcherData.setOnClickListener(switcherOnClickListener);
        quickSwitcherBluetooth.setOnClickListener(switcherOnClickListener);
        quickSwitcherGPS.setOnClickListener(switcherOnClickListener);

        bulbButton.setOnClickListener(this);
        
        // 点击切换模式按钮区域比图标自身要大，下面是比图标大100px的GUI触发区域
        modeArea.post(new Runnable() {
            @Override
            public void run() {
                Rect delegateArea = new Rect();
                switchModeButton.setEnabled(true);
                switchModeButton.setOnClickListener(BatteryFragment.this);
                switchModeButton.getHitRect(delegateArea);
                // The hit rect is in the parent's coordinates. Only the right and bottom edges
                // grow, by 100 px each, so the tap area extends right and down but not left or up.
                delegateArea.right += 100; 
                delegateArea.bottom += 100;
                TouchDelegate touchDelegate = new TouchDelegate(delegateArea, switchModeButton);
                // TouchDelegate must be installed on the parent, and getParent returns a
                // ViewParent that may not be a View, so the cast is guarded.
                if (View.class.isInstance(switchModeButton.getParent())) {
                    ((View) switchModeButton.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
        return contentView;
    }
    
    /**
     * 
     *  响应快速开关按钮的点击事件
     *
     */
    private View.OnClickListener switcherOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // For WiFi, data and Bluetooth, the state is read before toggling, and the icon and
            // toast show the opposite, that is, the state expected after the toggle. Example: with
            // WiFi on, the icon turns grey and the close toast shows, and then the toggle runs.
            switch (v.getId()) {
                case R.id.quick_switcher_wifi:
                    if (SystemSetting.isOn(GlobalConfig.getAppContext(), SystemSetting.DiscreteType.WIFI)) {
                        quickSwitcherWiFi.setImageResource(R.drawable.wifi_grey);
                        Toast.makeText(GlobalConfig.getAppContext(), getString(R.string.toast_close_wifi), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        quickSwitcherWiFi.setImageResource(R.drawable.wifi_std);
                        Toast.makeText(GlobalConfig.getAppContext(), getString(R.string.toast_open_wifi), Toast.LENGTH_SHORT).show();
                    }
                    SystemSetting.toggle(GlobalConfig.getAppContext(), SystemSetting.DiscreteType.WIFI);
                    UmengHelper.logMainSwitcherClicked(UmengHelper.SwitcherType.WIFI);
                    break;
                case R.id.quick_switcher_data:
                    if (SystemSetting.isOn(GlobalConfig.getAppContext(), SystemSetting.DiscreteType.GPRS)) {
                        quickSwitcherData.setImageResource(R.drawable.data_grey);
                        Toast.makeText(GlobalConfig.getAppContext(), getString(R.string.toast_close_data), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        quickSwitcherData.setImageResource(R.drawable.data_std);
                        Toast.makeText(GlobalConfig.getAppContext(), getString(R.string.toast_open_data), Toast.LENGTH_SHORT).show();
                    }
                    SystemSetting.toggle(GlobalConfig.getAppContext(), SystemSetting.DiscreteType.GPRS);
                    UmengHelper.logMainSwitcherClicked(UmengHelper.SwitcherType.DATA);
                    break;
                case R.id.quick_switcher_bluetooth:
                    if (SystemSetting.isOn(GlobalConfig.getAppContext(), SystemSetting.DiscreteType.BLUETOOTH)) {
                        quickSwitcherBluetooth.setImageResource(R.drawable.bluetooth_grey);
                        Toast.makeText(GlobalConfig.getAppContext(), getString(R.string.toast_bluetooth_close), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        quickSwitcherBluetooth.setImageResource(R.drawable.bluetooth_std);
                        Toast.makeText(GlobalConfig.getAppContext(), getString(R.string.toast_bluetooth_open), Toast.LENGTH_SHORT).show();
                    }
                    SystemSetting.toggle(GlobalConfig.getAppContext(), SystemSetting.DiscreteType.BLUETOOTH);
                    UmengHelper.logMainSwitcherClicked(UmengHelper.SwitcherType.BLUETOOTH);
                    break;
                case R.id.quick_switcher_gps:
                    // GPS is toggled without changing its icon or showing a toast here; its icon
                    // follows the system state the next time refreshStatus runs.
                    SystemSetting.toggle(GlobalConfig.getAppContext(), SystemSetting.DiscreteType.GPS);
                    UmengHelper.logMainSwitcherClicked(UmengHelper.SwitcherType.GPS);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 启动后台服务
        Intent serviceIntent = new Intent(getActivity(), BackgroundService.class);
        getActivity().startService(serviceIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // super.onResume sets the background colour and registers the UPDATE_UI receiver before
        // the gauge and text are drawn.
        super.onResume();
        BatteryInfo info = BatteryInfo.getInstance();
        updateBackground(info);
        updateTiming(info);
    }

    /**
     * Separate from the base class's private two-argument updateBackground: this one draws the
     * gauge, not the background view.
     */
    private void updateBackground(BatteryInfo info) {
        final int angle = percent2Angle(info.currentBatteryEnergy);
        setProgressBarColor(info.currentBatteryEnergy);
        // The callback recomputes the angle from info.currentBatteryEnergy each time the view
        // calls it, instead of returning the angle captured above, so it follows later changes to
        // the same info object.
        circularProgressBar.setProcessingAnimation(false, new CircularProgressBarView.UpdateProgress() {
            @Override
            public float updateAngle() {
                return percent2Angle(info.currentBatteryEnergy);
            }
        });
        // onResume passes true here, while updateUI passes false and then stops the processing
        // animation.
        circularProgressBar.setProgress(angle, true);
    }

    /**
     * time.setText有两类状态：
     * 1. 电池当前剩余时间或充电所需时间
     * 2. 充电完成
     */
    private void updateTiming(BatteryInfo info) {
        // The visibility before the mode switch below is kept, so a change between visible and
        // invisible can be animated instead of applied at once.
        boolean extraTimeVisibleBefore = extraTime.getVisibility() == View.VISIBLE;

        switch(ModeController.getCurrentMode(getActivity())) {
            case NORMAL_MODE:
                // 普通模式
                modeArea.setVisibility(View.INVISIBLE);
                switcherArea.setVisibility(View.INVISIBLE);
                extraTime.setVisibility(View.INVISIBLE);
                guideStart.setVisibility(View.VISIBLE);
                guideStart.setText(String.format(getString(R.string.guide_start), BatteryTimeEvaluator.formatTime(getActivity(), BatteryTimeEvaluator.getPeculiarModeSaveTime(getActivity(), info))));
                bulbButton.setImageResource(R.drawable.bulb_off);
                break;
            case EXTREME_MODE:
                modeArea.setVisibility(View.VISIBLE);
                modeStatus.setText(R.string.on_extreme_mode);
                switcherArea.setVisibility(View.VISIBLE);
                // The extra time is hidden while charging and shown while discharging; the same
                // rule applies in peculiar mode below.
                extraTime.setVisibility(info.isCharging() ? View.INVISIBLE : View.VISIBLE);
                int extremeMinutes = BatteryTimeEvaluator.getExtremeModeSaveTime(getActivity(), info);
                extraTime.setText(BatteryTimeEvaluator.formatBigDigitalTime(extremeMinutes, getString(R.string.extended_time)));
                guideStart.setVisibility(View.INVISIBLE);
                bulbButton.setImageResource(R.drawable.bulb_on);
                break;
            case PECULIAR_MODE:
                modeArea.setVisibility(View.VISIBLE);
                modeStatus.setText(R.string.on_peculiar_mode);
                switcherArea.setVisibility(View.VISIBLE);
                extraTime.setVisibility(info.isCharging() ? View.INVISIBLE : View.VISIBLE);
                int peculiarMinutes = BatteryTimeEvaluator.getPeculiarModeSaveTime(getActivity(), info);
                extraTime.setText(BatteryTimeEvaluator.formatBigDigitalTime(peculiarMinutes, getString(R.string.extended_time)));
                guideStart.setVisibility(View.INVISIBLE);
                bulbButton.setImageResource(R.drawable.bulb_on);
                break;
            default:
                break;
        }
        boolean extraTimeVisibleAfter = extraTime.getVisibility() == View.VISIBLE;
        // Example: going from normal to peculiar mode while discharging gives before = invisible
        // and after = visible, so a fade-in is needed, and going back gives a fade-out. Charging,
        // or no change, gives neither.
        boolean needFadeOutExtraTimeAnimation = extraTimeVisibleBefore && !extraTimeVisibleAfter;
        boolean needFadeInExtraTimeAnimation = !extraTimeVisibleBefore && extraTimeVisibleAfter;
        if (needFadeInExtraTimeAnimation) {
            // Hidden again; it is made visible only in the fade-out end handler of the time text,
            // which then fades it in.
            extraTime.setVisibility(View.INVISIBLE);
        }

        final boolean isBatteryFull;
        final int minutes;
        if (info.isCharging()) {
            // The charge counts as full only when charging at exactly 100; at 100 while
            // discharging, the remaining use time is shown instead.
            if (info.currentBatteryEnergy == HUNDRED) {
                // 已经充电完成了，需要显示充电完成为内容
                timeTips.setVisibility(View.INVISIBLE);
                isBatteryFull = true;
                minutes = 0;
            }
            else {
                isBatteryFull = false;
                // 充电中
                minutes = BatteryTimeEvaluator.getChargingTime(info);
                timeTips.setVisibility(View.VISIBLE);
                timeTips.setText(getString(R.string.charging_need_time));
            }
        }
        else {
            isBatteryFull = false;
            // 放电中
            minutes = BatteryTimeEvaluator.getUseTime(getActivity(), info);
            timeTips.setVisibility(View.VISIBLE);
            timeTips.setText(getString(R.string.residual_time));
        } // end if is charging

        final Animation savedTimeFadeoutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
        final Animation timeFadeoutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
        final Animation timeFadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
        final Animation savedTimeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
        final Animation scaleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale);
        // Object size and parent size are both set to extraTime's current size, so any
        // size-relative values in R.anim.scale resolve against the view itself.
        scaleAnimation.initialize(extraTime.getWidth(), extraTime.getHeight(), extraTime.getWidth(), extraTime.getHeight());

        // Chain for the time text: fade out, swap the text in onAnimationEnd, then fade in, so the
        // new value appears only after the old one has faded away.
        timeFadeoutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isBatteryFull) {
                    time.setText(getString(R.string.charging_complete));
                }
                else {
                    time.setText(BatteryTimeEvaluator.formatBigDigitalTime(minutes, getString(R.string.time)));
                }
                time.setAnimation(timeFadeInAnimation);
                // The charging state is read again when the fade-out ends. The extra time is
                // revealed only if the battery is still discharging and a fade-in was flagged.
                if (!info.isCharging() && needFadeInExtraTimeAnimation) {
                    extraTime.setVisibility(View.VISIBLE);
                    extraTime.setAnimation(savedTimeInAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Once the extra time has faded in, the scale animation plays on it as a second step.
        savedTimeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                extraTime.setAnimation(scaleAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // If the time view still holds the unformatted R.string.time text, there is no old value
        // to fade out, so the text is set at once and only faded in.
        if (getString(R.string.time).equals(time.getText())) {
            if (isBatteryFull) {
                time.setText(getString(R.string.charging_complete));
            }
            else {
                time.setText(BatteryTimeEvaluator.formatBigDigitalTime(minutes, getString(R.string.time)));
            }
            time.startAnimation(timeFadeInAnimation);
        }
        else {
            time.startAnimation(timeFadeoutAnimation);
        }

        // Started only when the extra time went from visible to invisible in this call.
        if (needFadeOutExtraTimeAnimation) {
            extraTime.startAnimation(savedTimeFadeoutAnimation);
        }

    }

    /**
     * 将电池剩余电量转换为进度条的角度
     *
     * @param quantity 剩余电量
     *
     * @return quantity对应的角度
     */
    private int percent2Angle(int quantity) {
        // Multiplying before dividing keeps integer precision: 50 gives 18000/100 = 180 degrees,
        // and 33 gives 11880/100 = 118 degrees, with the .8 truncated. Dividing first would give 0
        // for anything under 100.
        return quantity * ANGLE_FULL / HUNDRED;
    }


    @Override
    protected void updateUI(BatteryInfo info) {
        // super.updateUI runs the base class's background transition when the charging state has
        // flipped.
        super.updateUI(info);
        Log.d(TAG, "update battery energy is " + info.currentBatteryEnergy + '%');
        // 更新开关的状态
        refreshStatus();
        setProgressBarColor(info.currentBatteryEnergy);
        // Unlike onResume, the gauge is set with the false flag, and any processing animation is
        // stopped afterwards.
        circularProgressBar.setProgress(percent2Angle(info.currentBatteryEnergy), false);
        circularProgressBar.stopProcessingAnimation();
        updateTiming(info);
    }

    private void setProgressBarColor(int batteryValue) {
        // 改变中间表盘的颜色
        int color;
        // Example: 10 gives danger, 15 gives warning and 21 gives normal.
        if (batteryValue <= BATTERY_DANGER_VALUE) {
            color = getResources().getColor(R.color.battery_danger);
        }
        else if (batteryValue <= BATTERY_WARNING_VALUE) {
            color = getResources().getColor(R.color.battery_warning);
        }
        else {
            color = getResources().getColor(R.color.battery_normal);
        }
        circularProgressBar.setProgressColor(color);
    }

    // 响应点击切换模式的按钮的点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_mode:
                Intent intent = new Intent(getActivity(), SavingModeActivity.class);
                startActivity(intent);
                // The mode logged is the one in effect when the button is pressed, since the
                // activity has not changed it yet.
                UmengHelper.logMainChangeModeClicked(ModeController.getCurrentMode(getActivity()));
                break;
            case R.id.bulb:
                switchMode();
                break;
        }

    }

    private void switchMode() {
        ModeController.Mode currentMode = ModeController.getCurrentMode(getActivity());
        UmengHelper.logMainSwitchModeClicked(currentMode);
        // Only normal mode switches to peculiar mode; any other mode, extreme included, switches
        // back to normal.
        if (currentMode == ModeController.Mode.NORMAL_MODE) {
            bulbButton.setImageResource(R.drawable.bulb_on);
            ModeController.changeToPeculiarMode(getActivity());
            Toast.makeText(getActivity(), getString(R.string.toast_peculiar_start), Toast.LENGTH_SHORT).show();
        }
        else {
            bulbButton.setImageResource(R.drawable.bulb_off);
            ModeController.changeToNormalMode(getActivity());
            Toast.makeText(getActivity(), getString(R.string.toast_mode_shut), Toast.LENGTH_SHORT).show();
        }
        // Calls updateUI directly instead of broadcasting, so this screen redraws at once with the
        // new mode, and no broadcast goes to other receivers.
        updateUI(BatteryInfo.getInstance());
    }
}
