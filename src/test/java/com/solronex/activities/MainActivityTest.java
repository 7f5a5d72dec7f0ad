/*
 * Robolectric tests that open the main screen through the package's launch intent. One test checks
 * that a battery broadcast, passed through the background service, updates the dial and the
 * remaining-time text. The other checks that the Wi-Fi quick switch flips the Wi-Fi state.
 */
package com.solronex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.solronex.R;
import com.solronex.helpers.BatteryTimeEvaluator;
import com.solronex.models.BatteryInfo;
import com.solronex.services.BackgroundService;
import com.solronex.services.BackgroundServiceTest;
import com.solronex.views.CircularProgressBarView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Checks that the launch intent from the package manager names MainActivity, so the manifest's
     * launcher entry is tested as well. It then drives the activity through Robolectric's setup
     * before returning it.
     */
    private MainActivity startFromLauncher() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    @Test
    public void batteryBroadcastShowsLevelAndTime() {
        MainActivity activity = startFromLauncher();
        // BatteryFragment starts the background service, which listens to the battery
        BackgroundService service = BackgroundServiceTest.runStartedServices(app, null);
        // Sent sticky so that a receiver registering for ACTION_BATTERY_CHANGED also gets it as
        // the current value; level 40 of scale 100 is 40%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Passing the same instance back delivers intents queued by the broadcast to it, instead
        // of building a second service.
        BackgroundServiceTest.runStartedServices(app, service);
        // Moves the main looper two seconds ahead so posted and delayed UI updates run before the
        // views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        CircularProgressBarView dial = activity.findViewById(R.id.circular_progress_bar);
        // The dial holds progress in degrees: 40 * 360 / 100 = 144.
        assertEquals(40 * 360 / 100f, dial.getProgress(), 0.01f);
        // The expected text comes from the same evaluator and formatter applied to the shared
        // BatteryInfo. So the test checks what reaches the view, not the estimate itself.
        int minutes = BatteryTimeEvaluator.getUseTime(activity, BatteryInfo.getInstance());
        TextView time = activity.findViewById(R.id.time);
        assertEquals(BatteryTimeEvaluator.formatBigDigitalTime(minutes, activity.getString(R.string.time)).toString(),
                time.getText().toString());
    }

    @Test
    public void wifiQuickSwitchTogglesWifi() {
        MainActivity activity = startFromLauncher();
        WifiManager wifi = (WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE);
        // Compared with the state before the click, so the test holds whether Wi-Fi starts on or
        // off.
        boolean before = wifi.isWifiEnabled();
        activity.findViewById(R.id.quick_switcher_wifi).performClick();
        assertNotEquals(before, wifi.isWifiEnabled());
    }
}
