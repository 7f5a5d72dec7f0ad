/*
 * Estimates minutes of battery life left and minutes until a full charge, and formats such minute
 * counts for display. getNormalUseTime is the core: it turns a StatusInfo (radios, GPS,
 * brightness) plus a few live system settings into a power draw weight, then scales the battery
 * level by that weight. The extreme-mode and peculiar-mode methods call it on different StatusInfo
 * snapshots and subtract or blend the results. All members are static, so no state is shared
 * between calls.
 */
package com.solronex.helpers;

import android.content.Context;
import android.os.BatteryManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.TypefaceSpan;

import com.brarofen.system_setting.SystemSetting;
import com.solronex.R;
import com.solronex.controllers.ExtremeModeController;
import com.solronex.controllers.ModeController;
import com.solronex.controllers.PeculiarModeController;
import com.solronex.controllers.StatusInfoController;
import com.solronex.models.BatteryInfo;
import com.solronex.models.MemoryInfo;
import com.solronex.models.PeculiarSavingMode;
import com.solronex.models.Period;
import com.solronex.models.StatusInfo;
import com.solronex.models.TimingStrategy;

public class BatteryTimeEvaluator {

    /**
     * Only static members exist, so the class is never instantiated.
     */
    private BatteryTimeEvaluator() {
    }

    // 手机待机耗电量权重
    private static final float WEIGHT_IDLE = 68.6F;

    //蓝牙打开功耗
    private static final float WEIGHT_BLUE_TOOTH = 40F;

    //GPS打开功耗
    private static final float WEIGHT_GPS = 154.6F;

    //后台程序保持打开功耗
    private static final float WEIGHT_BACK_GROUND = 32.2F;

    //GPRS保持打开功耗
    private static final float WEIGHT_GPRS = 102F;

    //WIFI保持打开功耗
    private static final float WEIGHT_WIFI = 84.5F;

    //同步保持打开功耗
    private static final float WEIGHT_SYNC = 200F;

    //非飞行模式功耗
    private static final float WEIGHT_NOT_AIR_PLANE_MODE = 240F;

    // 手机断网续航功耗权重
    private static final float WEIGHT_SUSPEND = 150.6F;

    // 设置满亮度时每小时耗电量权重
    private static final float WEIGHT_SCREEN_LIGHT_FULL = 414.0F;

    //待机功耗占比
    private static final double RATING_IDLE = 0.35D;

    //单位功耗权重
    private static final int WEIGHT_TOTAL = 1400;

    /**
     * Multiplies the available-memory rate in getNormalUseTime, so a rate of 1 lengthens the
     * estimate by 15%.
     */
    private static final float RATE_KILL_TASK = 0.15f;

    //使用功耗占比
    private static final double RATING_USE_SCREEN = 0.25D;

    // 屏幕满亮度值
    private static final int SCREEN_BRIGHTNESS_FULL = 255;

    // 满电续航基准小时数
    private static final int USED_HOUR_FULL = 4;

    // 自动亮度估值，实际值与手机性能及外界亮度环境有关
    private static final float AUTO_SCREEN_BRIGHTNESS_RATE = 0.33F;

    /**
     * Minutes for a full charge from empty; any plug type other than USB is timed with the AC
     * value.
     */
    public static final int CHARGING_MIN_AC = 120;
    public static final int CHARGING_MIN_USB = 240;
    private static final int MIN_PER_HOUR = 60;

    /**
     * Returns -1 when not charging, otherwise the full-charge minutes scaled by the missing
     * fraction, e.g. USB at batteryEnergy 0.4 gives round(240 * 0.6) = 144.
     */
    public static int getChargingTime(BatteryInfo batteryInfo) {
        int residueMin = -1;
        if (batteryInfo.isCharging()) {
            int fullChargeMinutes = CHARGING_MIN_AC;
            if (batteryInfo.currentBatteryPlugged == BatteryManager.BATTERY_PLUGGED_USB) {
                fullChargeMinutes = CHARGING_MIN_USB;
            }
            residueMin = Math.round(fullChargeMinutes * (1 - batteryInfo.batteryEnergy));
        }
        return residueMin;
    }

    /**
     * Peculiar mode gets its own blended estimate; every other mode uses the live StatusInfo.
     */
    public static int getUseTime(Context context, BatteryInfo batteryInfo) { // 单位分钟
        return ModeController.getCurrentMode(context) == ModeController.Mode.PECULIAR_MODE
                ? getPeculiarModeTime(context, batteryInfo, PeculiarModeController.loadMode())
                : getNormalUseTime(context, batteryInfo);
    }

    private static int getNormalUseTime(Context context, BatteryInfo batteryInfo) {
        return getNormalUseTime(context, batteryInfo, StatusInfoController.getStatusInfo(context));
    }

    /**
     * Adds a weight for each enabled power consumer to a base idle draw, scales it, and divides
     * the fixed total by it, so more consumers give fewer minutes. bluetoothOpen and gpsOpen may
     * be null and count as off.
     */
    private static int getNormalUseTime(Context context, BatteryInfo batteryInfo, StatusInfo statusInfo) {
        float fIdle = WEIGHT_IDLE;
        //待机状态下耗电量估值单位：mah
        //权重1：待机功耗，也包含常用底层服务功耗（例如wifi、网络定位、玩啊、wap连接等和系统开销）
        if (statusInfo.bluetoothOpen != null && statusInfo.bluetoothOpen)
            fIdle += WEIGHT_BLUE_TOOTH;

        if (statusInfo.gpsOpen != null && statusInfo.gpsOpen)
            fIdle += WEIGHT_GPS;

        //是否打开飞行模式系统设置
        if (SystemSetting.isOn(context, SystemSetting.DiscreteType.AIR_PLANE_MODE)) {
            fIdle += WEIGHT_BACK_GROUND;
        } else {
            //是否打开自动同步系统设置
            if (SystemSetting.isOn(context, SystemSetting.DiscreteType.SYNC))
                fIdle += WEIGHT_SYNC;

            //WIFI功耗
            if (statusInfo.wifiOpen)
                fIdle += WEIGHT_WIFI;

            //流量功耗
            if (statusInfo.dataOpen)
                fIdle += WEIGHT_GPRS;
        }

        //屏幕亮度系统设置中的亮度百分比
        float screenBrightnessRate;
        if (statusInfo.screenBrightnessAuto)
            screenBrightnessRate = AUTO_SCREEN_BRIGHTNESS_RATE;
        else
            screenBrightnessRate = statusInfo.screenBrightness.intValue() / (float) SCREEN_BRIGHTNESS_FULL;
        fIdle = (float) (fIdle + WEIGHT_SCREEN_LIGHT_FULL * screenBrightnessRate * RATING_USE_SCREEN);
        // Example: Wi-Fi only, manual brightness 102 gives 68.6 + 84.5 + 414 * 0.4 * 0.25 = 194.5,
        // then 194.5 * 0.35 + 150.6 = 218.675.
        fIdle = (float) (fIdle * RATING_IDLE) + WEIGHT_SUSPEND;    // 此系数应根据机型不同调整

        // Read from the live device even when statusInfo describes a mode that is not active.
        float fTaskRate = MemoryInfo.getAvailableMemoryRate(context);

        // Continuing the example with memory rate 0.5 and batteryEnergy 0.5: 1400 / 218.675 *
        // 1.075 * 0.5 * 4 * 60 ≈ 825.9, rounded to 826 minutes.
        return Math.round((WEIGHT_TOTAL / fIdle) * (1 + (RATE_KILL_TASK * fTaskRate)) * batteryInfo.batteryEnergy * USED_HOUR_FULL * MIN_PER_HOUR); //RATE_KILL_TASK是经验值，此处为15%
    }

    /**
     * Minutes gained by extreme mode over the stored original status; negative gains are clamped
     * to 0.
     */
    public static int getExtremeModeSaveTime(Context context, BatteryInfo batteryInfo) {
        int i = getNormalUseTime(context, batteryInfo, ExtremeModeController.getExtremeModeStatus()) -
                getNormalUseTime(context, batteryInfo, StatusInfoController.loadStatus(context, StatusInfoController.StatusType.MODE_ORIGIN));
        return i > 0 ? i : 0;
    }

    /**
     * Returns 0 for a null mode. Otherwise it estimates the mode's base status and, if the timing
     * strategy is on, weights in the scheduled status by the share of the day its period covers.
     */
    public static int getPeculiarModeTime(Context context, BatteryInfo batteryInfo, PeculiarSavingMode mode) {
        int timePeculiarTimeout = 0;    // 单位分钟
        if (mode != null) {
            StatusInfo.Builder builderPeculiarTimeoutStatus = getPeculiarNormalStatus(context, mode);
            timePeculiarTimeout = getNormalUseTime(context, batteryInfo, builderPeculiarTimeoutStatus.build());

            if (mode.strategy_open) {
                TimingStrategy timingStrategy = mode.timing_strategy;
                Period period = timingStrategy.period;
                float fInProportion = 0;
                // A period that wraps past midnight adds 24, e.g. 22 to 6 gives (6 - 22 + 24) / 24
                // = 1/3; equal hours give 0, so only the base estimate counts.
                if (period.endHour.intValue() >= period.startHour.intValue()) {
                    fInProportion = (period.endHour.intValue() - period.startHour.intValue()) / 24F;
                } else {
                    fInProportion = (period.endHour.intValue() - period.startHour.intValue() + 24) / 24F;
                }
                int timePeculiarTimein = getNormalUseTime(context, batteryInfo, timingStrategy.statusInfo);
                // Example: in-period 600 and base 450 at 1/3 give 200 + 300 = 500 minutes; each
                // part is truncated separately.
                timePeculiarTimeout = (int) (timePeculiarTimein * fInProportion) + (int) (timePeculiarTimeout * (1 - fInProportion));
            }
        }
        return timePeculiarTimeout;
    }

    /**
     * Same clamped difference as the extreme-mode variant, measured against the peculiar-mode
     * estimate.
     */
    public static int getPeculiarModeSaveTime(Context context, BatteryInfo batteryInfo) {
        int i = getPeculiarModeTime(context, batteryInfo, PeculiarModeController.loadMode())
                - getNormalUseTime(context, batteryInfo, StatusInfoController.loadStatus(context, StatusInfoController.StatusType.MODE_ORIGIN));
        return i > 0 ? i : 0;
    }
    //若打开免打扰，音量设置为0、屏幕亮度降低20%
    private static StatusInfo.Builder getPeculiarNormalStatus(Context context, PeculiarSavingMode mode) {
        StatusInfo statusInfo = StatusInfoController.getStatusInfo(context);
        StatusInfo.Builder builderPeculiarTimeoutStatus = new StatusInfo.Builder(statusInfo);
        if (mode.mute_mode_open)
            builderPeculiarTimeoutStatus.volume(0);

        // 减少20%亮度，自动亮度模式下按估值84计算
        int brightness = SystemSetting.isOn(context, SystemSetting.DiscreteType.SCREEN_BRIGHTNESS_AUTOMATIC) ?
                84 :
                SystemSetting.getValue(context, SystemSetting.ContinuousType.BRIGHTNESS);
        // Maps brightness b to b * 0.8 + 10.2, truncated: 255 becomes 214, and the automatic
        // estimate 84 becomes 77.
        builderPeculiarTimeoutStatus.screenBrightness((int) (brightness * (1 - 0.2) + 10.2));
        return builderPeculiarTimeoutStatus;
    }

    /**
     * format receives hours then minutes, e.g. 135 gives 2 and 15.
     */
    public static String formatTime(int iTimeMin, String format) {
        return String.format(format, iTimeMin / MIN_PER_HOUR, iTimeMin % MIN_PER_HOUR);
    }

    public static String formatTime(Context context, int iTimeMin) {
        return String.format(context.getString(R.string.time), iTimeMin / MIN_PER_HOUR, iTimeMin % MIN_PER_HOUR);
    }

    /**
     * Enlarges the first one or two digits of the formatted text and the span after them. For the
     * format "%dh%02dm", 135 gives "2h15m": startIndex 0, and "2h" is not all digits, so endIndex
     * is 1.
     */
    public static CharSequence formatBigDigitalTime(int iTimeMin, String format) {
        String time = String.format(format, iTimeMin / MIN_PER_HOUR, iTimeMin % MIN_PER_HOUR);
        int startIndex = 0;
        int endIndex = 0;
        for (int i = 0; i < time.length(); i++) {
            if (TextUtils.isDigitsOnly(time.substring(i, i + 1))) {
                startIndex = i;
                break;
            }
        }
        // At least two characters must exist from the first digit on; hours of three or more
        // digits have only their first two enlarged.
        if (TextUtils.isDigitsOnly(time.substring(startIndex, startIndex + 2)))
            endIndex = startIndex + 2;
        else
            endIndex = startIndex + 1;
        SpannableString styledText = new SpannableString(time);
        styledText.setSpan(new TypefaceSpan("RobotoCondensed-Regular.ttf"), startIndex, endIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Starts one character past the hour digits and stops before the last character, so it
        // assumes a one-character separator and a one-character trailing unit; in "2h15m" it
        // covers "15".
        styledText.setSpan(new TypefaceSpan("RobotoCondensed-Regular.ttf"), endIndex + 1,
                time.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new RelativeSizeSpan(2f), startIndex, endIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new RelativeSizeSpan(2f), endIndex + 1,
                time.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return styledText;
    }

}
