/*
 * Tracks which power mode is active and moves between normal, extreme and peculiar modes, keeping
 * the current one in Config. Each change method reads the current mode, saves or undoes what the
 * old mode needs, applies the new mode, records it, and then refreshes the ongoing notification.
 * Before leaving normal mode, the live settings are stored as MODE_ORIGIN, and returning to normal
 * reapplies them. All three transitions rely on that shared snapshot.
 */
package com.solronex.controllers;

import android.content.Context;
import android.util.Log;

import com.solronex.configs.Config;

public class ModeController {

    public static enum Mode {
        NORMAL_MODE(0),
        EXTREME_MODE(1),
        PECULIAR_MODE(2),
        INIT_MODE(3),
        ;

        private final int value;

        private Mode(int value) {
            this.value = value;
        }

        /**
         * Searches the constants in order and returns null when none carries the given value, e.g.
         * valueOf(7).
         */
        public static Mode valueOf(int value) {
            for (Mode mode : Mode.values()) {
                if (mode.value == value) {
                    return mode;
                }
            }
            return null;
        }

        public int getValue() {
            return value;
        }
    }

    private static final String TAG = ModeController.class.getSimpleName();

    /**
     * An INIT_MODE stored in Config is turned into peculiar mode on first read: the current
     * settings are saved as MODE_ORIGIN and peculiar mode is started.
     */
    public static Mode getCurrentMode(Context context) {
        final Mode mode = Config.getMode();
        if (mode == Mode.INIT_MODE) {
            // The mode is stored before changeToPeculiarMode runs because that method calls
            // getCurrentMode again; with INIT_MODE still stored, it would re-enter this branch.
            Config.setMode(Mode.PECULIAR_MODE);
            StatusInfoController.save(context, StatusInfoController.StatusType.MODE_ORIGIN);
            changeToPeculiarMode(context);
        }
        return Config.getMode();
    }

    public static void changeToExtremeMode(Context context) {
        switch (getCurrentMode(context)) {
            case NORMAL_MODE:
            case INIT_MODE:
                // The snapshot is taken before ExtremeModeController.start overwrites the
                // settings, so changeToNormalMode can restore them later.
                StatusInfoController.save(context, StatusInfoController.StatusType.MODE_ORIGIN);
                Log.d(TAG, "[Change Mode] from NORMAL to EXTREME");
                break;
            case EXTREME_MODE:
                Log.d(TAG, "[Change Mode] from EXTREME to EXTREME");
                break;
            case PECULIAR_MODE:
                // Peculiar mode already saved MODE_ORIGIN when it was entered, so only its alarms
                // are cancelled here and the snapshot is left intact.
                PeculiarModeController.stop(context);
                Log.d(TAG, "[Change Mode] from PECULIAR to EXTREME");
                break;
            default:
                break;
        }
        ExtremeModeController.start(context);
        Config.setMode(Mode.EXTREME_MODE);
        final NotificationManager notificationManager = new NotificationManager(context);
        notificationManager.updateBatteryTime();
    }

    public static void changeToNormalMode(Context context) {
        switch (getCurrentMode(context)) {
            case NORMAL_MODE:
            case INIT_MODE:
                Log.d(TAG, "[Change Mode] from NORMAL to NORMAL");
                break;
            case EXTREME_MODE:
                Log.d(TAG, "[Change Mode] from EXTREME to NORMAL");
                break;
            case PECULIAR_MODE:
                PeculiarModeController.stop(context);
                Log.d(TAG, "[Change Mode] from PECULIAR to NORMAL");
                break;
            default:
                break;
        }

        // If no MODE_ORIGIN was ever stored, loadAndChangeToStatus changes nothing, but the mode
        // is still set to normal.
        StatusInfoController.loadAndChangeToStatus(context, StatusInfoController.StatusType.MODE_ORIGIN);
        Config.setMode(Mode.NORMAL_MODE);
        final NotificationManager notificationManager = new NotificationManager(context);
        notificationManager.updateBatteryTime();
    }

    public static void changeToPeculiarMode(Context context) {
        switch (getCurrentMode(context)) {
            case INIT_MODE:
            case NORMAL_MODE:
                StatusInfoController.save(context, StatusInfoController.StatusType.MODE_ORIGIN);
                Log.d(TAG, "[Change Mode] from NORMAL to PECULIAR");
                break;
            case EXTREME_MODE:
                // Leaving extreme mode restores the settings saved before it, so peculiar mode
                // starts from the user's own settings rather than the extreme profile.
                StatusInfoController.loadAndChangeToStatus(context, StatusInfoController.StatusType.MODE_ORIGIN);
                Log.d(TAG, "[Change Mode] from EXTREME to PECULIAR");
                break;
            case PECULIAR_MODE:
                Log.d(TAG, "[Change Mode] from PECULIAR to PECULIAR");
                break;
            default:
                break;
        }
        PeculiarModeController.start(context);
        Config.setMode(Mode.PECULIAR_MODE);
        final NotificationManager notificationManager = new NotificationManager(context);
        notificationManager.updateBatteryTime();
    }

}
