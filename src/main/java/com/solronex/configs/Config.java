/*
 * Static accessors for app settings kept in one private SharedPreferences file named config.
 * Simple values are stored as ints and booleans, while Wire protobuf messages are serialized,
 * Base64-encoded without line breaks and stored as strings, with one status entry per StatusType
 * name. Reads fall back to defaults when a key is absent, and a message that fails to parse is
 * logged and treated as absent. Each setter commits synchronously.
 */
package com.solronex.configs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.brarofen.base.config.GlobalConfig;
import com.solronex.controllers.ModeController;
import com.solronex.controllers.PeculiarModeController;
import com.solronex.controllers.StatusInfoController;
import com.solronex.models.PeculiarSavingMode;
import com.solronex.models.StatusInfo;
import com.squareup.wire.Message;
import com.squareup.wire.Wire;

import java.io.IOException;

/**
 * 应用的配置，保存在 SharedPreferences 中；消息类型以 protobuf 编码保存
 */
public class Config {

    private static final String TAG = Config.class.getSimpleName();
    private static final String PREFERENCES_NAME = "config";
    private static final String KEY_MODE = "mode";
    private static final String KEY_NOTIFICATION_VISIBLE = "notification_visible";
    private static final String KEY_PECULIAR_MODE = "peculiar_mode";
    private static final String KEY_FIRST_USE = "first_use";
    private static final String KEY_STATUS_INFO_PREFIX = "status_info_";

    private static final Wire WIRE = new Wire();

    /**
     * Looks the file up through GlobalConfig's app context on every call rather than caching it.
     */
    private static SharedPreferences getPreferences() {
        return GlobalConfig.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static ModeController.Mode getMode() {
        // With nothing stored, the INIT_MODE code is read, so a fresh install maps to the initial
        // mode.
        final int value = getPreferences().getInt(KEY_MODE, ModeController.Mode.INIT_MODE.getValue());
        return ModeController.Mode.valueOf(value);
    }

    public static void setMode(ModeController.Mode mode) {
        getPreferences().edit().putInt(KEY_MODE, mode.getValue()).commit();
    }

    public static boolean getNotificationVisible() {
        return getPreferences().getBoolean(KEY_NOTIFICATION_VISIBLE, true);
    }

    public static boolean isFirstUse() {
        return getPreferences().getBoolean(KEY_FIRST_USE, true);
    }

    public static void setFirstUse(boolean firstUse) {
        getPreferences().edit().putBoolean(KEY_FIRST_USE, firstUse).commit();
    }

    public static PeculiarSavingMode getPeculiarMode() {
        final PeculiarSavingMode mode = getMessage(KEY_PECULIAR_MODE, PeculiarSavingMode.class);
        // Falls back to the controller's default when nothing is stored or the stored bytes fail
        // to parse, and that default is not written back.
        return mode == null ? PeculiarModeController.getDefaultMode() : mode;
    }

    public static void setPeculiarMode(PeculiarSavingMode mode) {
        putMessage(KEY_PECULIAR_MODE, mode);
    }

    public static StatusInfo getStatusInfo(StatusInfoController.StatusType type) {
        // The key is the prefix followed by the enum constant's name, and the result is null when
        // nothing is stored for that type.
        return getMessage(KEY_STATUS_INFO_PREFIX + type.name(), StatusInfo.class);
    }

    public static void setStatusInfo(StatusInfo statusInfo, StatusInfoController.StatusType type) {
        putMessage(KEY_STATUS_INFO_PREFIX + type.name(), statusInfo);
    }

    private static <M extends Message> M getMessage(String key, Class<M> messageClass) {
        // Decoding must mirror putMessage, which writes the NO_WRAP Base64 form of the message's
        // byte array.
        final String encoded = getPreferences().getString(key, null);
        if (encoded == null) {
            return null;
        }
        try {
            return WIRE.parseFrom(Base64.decode(encoded, Base64.NO_WRAP), messageClass);
        } catch (IOException e) {
            Log.w(TAG, "broken config " + key, e);
            return null;
        }
    }

    private static void putMessage(String key, Message message) {
        getPreferences().edit()
                .putString(key, Base64.encodeToString(message.toByteArray(), Base64.NO_WRAP))
                .commit();
    }
}
