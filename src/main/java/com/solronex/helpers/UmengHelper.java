/*
 * Sends analytics events through MobclickAgent when the user acts in the app. Each public method
 * maps one action to an event id, and many also attach a string label. Every call takes its
 * context from GlobalConfig.getAppContext(), so that context must be set before any method runs.
 * Labels come from per-case switch statements over the nested enums, or from helpers that sort
 * numbers into bands: the battery level from the BatteryInfo singleton into three bands and
 * minutes into four. The class keeps no state of its own beyond its constant event ids.
 */
package com.solronex.helpers;

import com.umeng.analytics.MobclickAgent;
import com.brarofen.base.config.GlobalConfig;
import com.solronex.controllers.ModeController;
import com.solronex.models.BatteryInfo;

public class UmengHelper {

    /**
     * Private so that the class is only used through its static methods.
     */
    private UmengHelper() {
    }

    /**
     * The four action bar methods send bare events with no label, so only the event id is recorded
     * for each tap.
     */
    public static void logActionBarMore() {
        MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_ACTION_BAR_MORE);
    }

    public static void logActionBarModeSet() {
        MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_ACTION_BAR_MODE_SET);
    }

    public static void logActionBarFeedback() {
        MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_ACTION_BAR_FEEDBACK);
    }

    public static void logActionBarRegarding() {
        MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_ACTION_BAR_REGARDING);
    }

    /**
     * Reads the battery level at call time and sends it as a band label under the event for the
     * current mode. Only EXTREME_MODE and PECULIAR_MODE send anything; any other mode, such as
     * NORMAL_MODE, passes through the switch without logging. A null mode throws
     * NullPointerException, because a switch on an enum dereferences its value.
     */
    public static void logMainChangeModeClicked(ModeController.Mode currentMode) {
        // Fetched once before the switch so both branches share it, even when the mode matches no
        // case.
        BatteryInfo batteryInfo = BatteryInfo.getInstance();
        switch (currentMode) {
            case EXTREME_MODE:
                MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_MAIN_MODE_CHANGE_EXTREME, getBatteryRange(batteryInfo));
                break;
            case PECULIAR_MODE:
                MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_MAIN_MODE_CHANGE_PECULIAR, getBatteryRange(batteryInfo));
                break;
        }
    }

    /**
     * The current mode picks the event. EXTREME_MODE and PECULIAR_MODE both send the switch-off
     * event, and NORMAL_MODE sends the switch-on event. Any other mode sends nothing.
     */
    public static void logMainSwitchModeClicked(ModeController.Mode currentMode) {
        switch (currentMode) {
            case EXTREME_MODE:
            case PECULIAR_MODE:
                MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_MAIN_MODE_SWITCH_OFF);
                break;
            case NORMAL_MODE:
                MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_MAIN_MODE_SWITCH_ON);
                break;
        }
    }

    /**
     * Unlike the other switch-based loggers, this one gets its label from getSwitcherTypeString.
     * That helper falls back to unknown, so every SwitcherType value produces an event.
     */
    public static void logMainSwitcherClicked(SwitcherType switcherType) {
        MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_MAIN_SWITCHER, getSwitcherTypeString(switcherType));
    }

    /**
     * Minutes are put into a band by getTimingRange before sending, so only the band reaches the
     * event. For example, 90 minutes is sent as 1h~3h.
     */
    public static void logExtremeModeChecked(int minutes) {
        MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_MODE_CHECKED_EXTREME, getTimingRange(minutes));
    }

    public static void logPeculiarModeChecked(int minutes) {
        MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_MODE_CHECKED_PECULIAR, getTimingRange(minutes));
    }

    public static void logExtremeDetailShow() {
        MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_MODE_EXTREME_DETAIL);
    }

    /**
     * Labels are literal strings written per case rather than derived from the enum name, so
     * renaming a constant leaves its label unchanged; TOUCH_VIBRATION, for instance, is sent as
     * touch_vibrator. A constant added to PeculiarSwitcher without a matching case sends nothing.
     */
    public static void logPeculiarSwitcherChanged(PeculiarSwitcher type) {
        switch (type) {
            case DAILY_SAVING:
                MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_MODE_PECULIAR_SWITCHER, "daily_saving");
                break;
            case LOCK_SCREEN_CLEAR:
                MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_MODE_PECULIAR_SWITCHER, "lock_screen_clear");
                break;
            case LOCK_SCREEN_WIFI:
                MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_MODE_PECULIAR_SWITCHER, "lock_screen_wifi");
                break;
            case TOUCH_VIBRATION:
                MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_MODE_PECULIAR_SWITCHER, "touch_vibrator");
                break;
            case MUTE:
                MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_MODE_PECULIAR_SWITCHER, "mute");
                break;
            case LOW_POWER_BRIGHTNESS:
                MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_MODE_PECULIAR_SWITCHER, "low_power_brightness");
                break;
            case LOW_POWER_LOCK_TIME:
                MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_MODE_PECULIAR_SWITCHER, "low_power_lock_time");
                break;
        }
    }

    /**
     * Same per-case pattern for PeriodSwitcher, with a case for each of its five constants. All of
     * them share KEY_PERIOD_SWITCHER, so only the label tells them apart.
     */
    public static void logPeriodSwitcher(PeriodSwitcher type) {
        switch (type) {
            case WIFI:
                MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_PERIOD_SWITCHER, "wifi");
                break;
            case DATA:
                MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_PERIOD_SWITCHER, "data");
                break;
            case VOLUME:
                MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_PERIOD_SWITCHER, "volume");
                break;
            case BRIGHTNESS:
                MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_PERIOD_SWITCHER, "brightness");
                break;
            case LOCK_TIME:
                MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_PERIOD_SWITCHER, "lock_time");
                break;
        }
    }

    /**
     * The flag picks the label under KEY_PERIOD_SET_TIME: true sends start_time and false sends
     * end_time.
     */
    public static void logPeriodSetTime(boolean isStartTime) {
        if (isStartTime)
            MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_PERIOD_SET_TIME, "start_time");
        else
            MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_PERIOD_SET_TIME, "end_time");
    }

    public static void logUpgrade(){
        MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_ABOUT_UPGRADE_CLICKED);
    }

    /**
     * Covers all ten QuickSwitcher constants. WIFI, DATA, BRIGHTNESS, LOCK_TIME and VOLUME use the
     * same labels as the period switcher but go to KEY_SHORT_CUT_SWITCHER, so the event id is what
     * separates the two sources.
     */
    public static void logShortCutSwitcher(QuickSwitcher type) {
        switch (type) {
            case WIFI:
                MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_SHORT_CUT_SWITCHER, "wifi");
                break;
            case DATA:
                MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_SHORT_CUT_SWITCHER, "data");
                break;
            case BRIGHTNESS:
                MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_SHORT_CUT_SWITCHER, "brightness");
                break;
            case LOCK_TIME:
                MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_SHORT_CUT_SWITCHER, "lock_time");
                break;
            case VOLUME:
                MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_SHORT_CUT_SWITCHER, "volume");
                break;
            case MUTE:
                MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_SHORT_CUT_SWITCHER, "mute");
                break;
            case BLUETOOTH:
                MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_SHORT_CUT_SWITCHER, "bluetooth");
                break;
            case GPS:
                MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_SHORT_CUT_SWITCHER, "gps");
                break;
            case VIBRATION:
                MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_SHORT_CUT_SWITCHER, "vibration");
                break;
            case AIR_PLANE_MODE:
                MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_SHORT_CUT_SWITCHER, "air_plane_mode");
                break;
        }
    }


    /**
     * The three quick-action loggers each read the battery singleton at the moment of the call.
     * The band therefore reflects currentBatteryEnergy as it stands when the method runs.
     */
    public static void logQuickCheckedExtreme() {
        BatteryInfo batteryInfo = BatteryInfo.getInstance();
        MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_SHORT_CUT_CHECKED_EXTREME, getBatteryRange(batteryInfo));
    }

    public static void logQuickCheckedPeculiar() {
        BatteryInfo batteryInfo = BatteryInfo.getInstance();
        MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_SHORT_CUT_CHECKED_PECULIAR, getBatteryRange(batteryInfo));
    }

    public static void logQuickOpenSavingMode() {
        BatteryInfo batteryInfo = BatteryInfo.getInstance();
        MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_SHORT_CUT_OPEN_SAVING, getBatteryRange(batteryInfo));
    }

    public static void logLowPowerDialogShow() {
        MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_LOW_POWER_DIALOG_SHOW);
    }

    public static void logLowPowerDialogStart() {
        MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_LOW_POWER_DIALOG_START);
    }

    public static void logLowPowerDialogCancel() {
        MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_LOW_POWER_DIALOG_CANCEL);
    }

    /**
     * The flag is reduced to one of two labels, install_wdj or not_install.
     */
    public static void logGuideEnter(boolean installWdj) {
        MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_GUIDE_ENTER, installWdj ? "install_wdj" : "not_install");
    }

    /**
     * Sends KEY_LAUNCH with a label for the given LaunchSource, one case for each of its four
     * constants. As in the other switch-based loggers, a value without a case sends nothing.
     */
    public static void logLaunch(LaunchSource source) {
        switch (source) {
            case NOTIFICATION:
                MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_LAUNCH,  "notification");
                break;
            case ONE_CLICK_SAVING:
                MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_LAUNCH,  "one_click_saving");
                break;
            case QUICK_SWITCHER:
                MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_LAUNCH,  "quick_switcher");
                break;
            case LOW_POWER_DIALOG:
                MobclickAgent.onEvent(GlobalConfig.getAppContext(), KEY_LAUNCH,  "low_power_dialog");
                break;
        }
    }

    /**
     * These are the event ids passed to MobclickAgent, and changing a value here sends a different
     * id from then on. They are compile-time constants, so declaring them below the methods that
     * use them is legal.
     */
    private static final String KEY_GUIDE_ENTER = "guide_enter";
    private static final String KEY_ACTION_BAR_MORE = "action_bar_more";
    private static final String KEY_ACTION_BAR_MODE_SET = "action_bar_mode_set";
    private static final String KEY_ACTION_BAR_FEEDBACK = "action_bar_feedback";
    private static final String KEY_ACTION_BAR_REGARDING = "action_bar_regarding";
    private static final String KEY_MAIN_MODE_CHANGE_EXTREME = "main_mode_change_extreme";
    private static final String KEY_MAIN_MODE_CHANGE_PECULIAR = "main_mode_change_peculiar";
    private static final String KEY_MAIN_MODE_SWITCH_OFF = "main_mode_switch_off";
    private static final String KEY_MAIN_MODE_SWITCH_ON = "main_mode_switch_on";
    private static final String KEY_MAIN_SWITCHER = "main_switcher";
    private static final String KEY_MODE_CHECKED_EXTREME = "mode_checked_extreme";
    private static final String KEY_MODE_CHECKED_PECULIAR = "mode_checked_peculiar";
    private static final String KEY_MODE_EXTREME_DETAIL = "mode_extreme_detail";
    private static final String KEY_MODE_PECULIAR_SWITCHER = "mode_peculiar_switcher";
    private static final String KEY_PERIOD_SWITCHER = "period_switcher";
    private static final String KEY_PERIOD_SET_TIME = "period_set_time";
    private static final String KEY_ABOUT_UPGRADE_CLICKED = "about_upgrade_clicked";
    private static final String KEY_SHORT_CUT_SWITCHER = "short_cut_switcher";
    private static final String KEY_SHORT_CUT_CHECKED_EXTREME = "short_cut_checked_extreme";
    private static final String KEY_SHORT_CUT_CHECKED_PECULIAR = "short_cut_checked_peculiar";
    private static final String KEY_SHORT_CUT_OPEN_SAVING = "short_cut_open_saving";
    private static final String KEY_LOW_POWER_DIALOG_SHOW = "low_power_dialog_show";
    private static final String KEY_LOW_POWER_DIALOG_START = "low_power_dialog_start";
    private static final String KEY_LOW_POWER_DIALOG_CANCEL = "low_power_dialog_cancel";
    private static final String KEY_LAUNCH = "launch";

    /**
     * Switch targets accepted by logShortCutSwitcher, each with its own case and label there.
     */
    public enum QuickSwitcher {
        WIFI,
        DATA,
        BRIGHTNESS,
        LOCK_TIME,
        VOLUME,
        MUTE,
        BLUETOOTH,
        GPS,
        VIBRATION,
        AIR_PLANE_MODE
    }

    /**
     * Entry points accepted by logLaunch, each mapped there to a snake_case label.
     */
    public enum LaunchSource {
        NOTIFICATION,
        ONE_CLICK_SAVING,
        QUICK_SWITCHER,
        LOW_POWER_DIALOG
    }

    /**
     * Options accepted by logPeculiarSwitcherChanged, where each of the seven constants has a
     * case.
     */
    public enum PeculiarSwitcher {
        DAILY_SAVING,
        LOCK_SCREEN_CLEAR,
        LOCK_SCREEN_WIFI,
        TOUCH_VIBRATION,
        MUTE,
        LOW_POWER_BRIGHTNESS,
        LOW_POWER_LOCK_TIME
    }

    /**
     * Options accepted by logPeriodSwitcher, a five-value subset of the names in QuickSwitcher but
     * a separate type.
     */
    public enum PeriodSwitcher {
        WIFI,
        DATA,
        VOLUME,
        BRIGHTNESS,
        LOCK_TIME
    }

    /**
     * The only switcher kind whose label comes from a helper, getSwitcherTypeString, rather than
     * from an inline case.
     */
    public enum SwitcherType {
        WIFI,
        DATA,
        BLUETOOTH,
        GPS
    }

    /**
     * Returns a lowercase label for a switcher kind. The default branch gives unknown for any
     * constant without a case, so a newly added SwitcherType still logs rather than being skipped.
     */
    private static String getSwitcherTypeString(SwitcherType type) {
        String typeStr;
        switch (type) {
            case WIFI:
                typeStr = "wifi";
                break;
            case DATA:
                typeStr = "data";
                break;
            case BLUETOOTH:
                typeStr = "bluetooth";
                break;
            case GPS:
                typeStr = "gps";
                break;
            default:
                typeStr = "unknown";
        }
        return typeStr;
    }

    /**
     * Turns a mode into a short lowercase label, for example EXTREME_MODE into extreme and
     * INIT_MODE into init. The default branch returns unknown for any other constant.
     */
    private static String getModeString(ModeController.Mode currentMode) {
        String currentModeStr;
        switch (currentMode) {
            case EXTREME_MODE:
                currentModeStr = "extreme";
                break;
            case NORMAL_MODE:
                currentModeStr = "normal";
                break;
            case PECULIAR_MODE:
                currentModeStr = "peculiar";
                break;
            case INIT_MODE:
                currentModeStr = "init";
                break;
            default:
                currentModeStr = "unknown";
        }
        return currentModeStr;
    }

    /**
     * Sorts currentBatteryEnergy into three labels, and both ends of the middle band are
     * inclusive. For example, 19 gives <20%, 20 and 80 both give 20%~80%, and 81 gives >80%.
     */
    private static String getBatteryRange(BatteryInfo batteryInfo) {
        int value = batteryInfo.currentBatteryEnergy;
        return value < 20 ? "<20%" : (value > 80 ? ">80%" : "20%~80%");
    }

    /**
     * Four bands by chained comparison. The first test uses <=, so 30 still gives <30m; 45 gives
     * 30m~1h, 60 gives 1h~3h, and 180 or more gives >3h. Zero and negative values fall into the
     * first band.
     */
    private static String getTimingRange(int minutes) {
        return minutes <= 30 ? "<30m" : (minutes < 60 ? "30m~1h" : (minutes < 180 ? "1h~3h" : ">3h"));
    }

}
