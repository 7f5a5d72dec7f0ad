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

    private MainActivity startFromLauncher() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** Hands the started BackgroundService intents to the service (Robolectric runs none itself). */
    private BackgroundService runStartedServices(BackgroundService service) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (BackgroundService.class.getName().equals(intent.getComponent().getClassName())) {
                if (service == null) {
                    service = Robolectric.buildService(BackgroundService.class, intent).create().get();
                }
                service.onStartCommand(intent, 0, 1);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return service;
    }

    @Test
    public void batteryBroadcastShowsLevelAndTime() {
        MainActivity activity = startFromLauncher();
        // BatteryFragment starts the background service, which listens to the battery
        BackgroundService service = runStartedServices(null);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100));
        runStartedServices(service);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        CircularProgressBarView dial = activity.findViewById(R.id.circular_progress_bar);
        assertEquals(40 * 360 / 100f, dial.getProgress(), 0.01f);
        int minutes = BatteryTimeEvaluator.getUseTime(activity, BatteryInfo.getInstance());
        TextView time = activity.findViewById(R.id.time);
        assertEquals(BatteryTimeEvaluator.formatBigDigitalTime(minutes, activity.getString(R.string.time)).toString(),
                time.getText().toString());
    }

    @Test
    public void wifiQuickSwitchTogglesWifi() {
        MainActivity activity = startFromLauncher();
        WifiManager wifi = (WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE);
        boolean before = wifi.isWifiEnabled();
        activity.findViewById(R.id.quick_switcher_wifi).performClick();
        assertNotEquals(before, wifi.isWifiEnabled());
    }
}
