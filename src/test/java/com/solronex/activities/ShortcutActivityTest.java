/*
 * Robolectric tests for the quick-switch activity, opened through its own launcher entry. The
 * tests check that it shows its dialog and records a launch event, and that its Wi-Fi, mute and
 * brightness switchers change system settings. They also check that a charger broadcast leaves
 * settings alone, and that choosing the extreme area changes the saved mode.
 */
package com.solronex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import com.brarofen.system_setting.SystemSetting;
import com.solronex.R;
import com.solronex.configs.Config;
import com.solronex.controllers.ModeController;
import com.solronex.services.BackgroundServiceTest;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShortcutActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the quick-switch entry the way the launcher lists and opens it. */
    private ShortcutActivity startFromLauncher() {
        // Lists every launcher activity in this package and picks ShortcutActivity's. The test
        // fails with the error below if the manifest does not list it as a launcher entry.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(main, 0)) {
            if (entry.activityInfo.name.equals(ShortcutActivity.class.getName())) {
                // Reuses the query intent with the matched class set, so the activity starts with
                // the launcher's action and category.
                main.setClassName(app, entry.activityInfo.name);
                return Robolectric.buildActivity(ShortcutActivity.class, main).setup().get();
            }
        }
        throw new AssertionError("no launcher entry for " + ShortcutActivity.class.getName());
    }

    @Test
    public void launcherEntryShowsTheDialog() {
        // Counts earlier launch events first, so events from other tests don't change the expected
        // total of exactly one more.
        int launches = Collections.frequency(MobclickAgent.getEvents(), "launch:quick_switcher");
        ShortcutActivity activity = startFromLauncher();
        assertTrue(activity.findViewById(R.id.dialog).isShown());
        assertEquals(launches + 1, Collections.frequency(MobclickAgent.getEvents(), "launch:quick_switcher"));
    }

    @Test
    public void wifiMuteAndBrightnessSwitchersChangeTheSettings() {
        ModeController.changeToNormalMode(app);
        // Normal mode and a brightness of 255 give the brightness switcher a known starting
        // position.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        // Wi-Fi is compared with its prior value, so either start works. Mute must start off for
        // the check after its click to mean anything.
        boolean wifi = SystemSetting.isOn(app, SystemSetting.DiscreteType.WIFI);
        assertFalse(SystemSetting.isOn(app, SystemSetting.DiscreteType.MUTE));
        ShortcutActivity activity = startFromLauncher();

        activity.findViewById(R.id.shortcut_wifi_area).performClick();
        assertNotEquals(wifi, SystemSetting.isOn(app, SystemSetting.DiscreteType.WIFI));
        activity.findViewById(R.id.shortcut_mute).performClick();
        assertTrue(SystemSetting.isOn(app, SystemSetting.DiscreteType.MUTE));
        // 255 shows the right position; the next one is the low brightness
        activity.findViewById(R.id.shortcut_brightness).performClick();
        assertEquals(51, SystemSetting.getValue(app, SystemSetting.ContinuousType.BRIGHTNESS));
    }

    @Test
    public void pluggingInAChargerChangesNoSetting() {
        // Sets manual brightness 128 and a 45-second lock timeout as markers. None of them, nor
        // automatic brightness, may change after the charger broadcast.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        SystemSetting.setValue(app, SystemSetting.ContinuousType.LOCK_SCREEN_SECONDS, 45);
        startFromLauncher();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // Delivers the start intents queued by the broadcast to the background service, since
        // Robolectric doesn't run started services itself.
        BackgroundServiceTest.runStartedServices(app, null);

        assertFalse(SystemSetting.isOn(app, SystemSetting.DiscreteType.SCREEN_BRIGHTNESS_AUTOMATIC));
        assertEquals(128, SystemSetting.getValue(app, SystemSetting.ContinuousType.BRIGHTNESS));
        assertEquals(45, SystemSetting.getValue(app, SystemSetting.ContinuousType.LOCK_SCREEN_SECONDS));
    }

    @Test
    public void choosingExtremeModeChangesTheConfigMode() {
        ShortcutActivity activity = startFromLauncher();
        activity.findViewById(R.id.extreme_area).performClick();
        assertEquals(ModeController.Mode.EXTREME_MODE, Config.getMode());
    }
}
