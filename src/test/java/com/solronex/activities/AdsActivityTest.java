package com.solronex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.solronex.R;
import com.solronex.views.AppList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ads.AdsServer;

@RunWith(RobolectricTestRunner.class)
public class AdsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AdsServer server;

    @Before
    public void setUp() throws Exception {
        server = AdsServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void switchingToExtremeModeShowsRecommendedApps() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).clickMenuItem(R.id.action_mode_set);
        SavingModeActivity saving = Robolectric.buildActivity(SavingModeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        saving.findViewById(R.id.extreme_check).performClick();
        Intent intent = shadowOf(saving).getNextStartedActivity();
        assertEquals(AdsActivity.class.getName(), intent.getComponent().getClassName());

        AdsActivity ads = Robolectric.buildActivity(AdsActivity.class, intent).setup().get();
        AppList list = (AppList) ads.findViewById(R.id.app_list);
        for (int i = 0; i < 200 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 推荐接口从第 10 个应用起取，按整行显示
        assertEquals(0, list.getAdapter().getCount() % 3);
        AppList.Ad first = (AppList.Ad) list.getAdapter().getItem(0);
        assertEquals("App 10", first.title);
        assertEquals("stubs.ads.app10", first.packageName);
        TextView savedTime = (TextView) ads.findViewById(R.id.saved_time);
        assertTrue(savedTime.getText().toString().startsWith("已延长"));
    }
}
