/*
 * Checks the recommended-apps screen that opens on switching to extreme saving mode, against a
 * local stub ads server started fresh for each case and stopped after it. AppList keeps its
 * context, fetch flags and ad list in static fields, so setUp rewrites them by reflection before
 * every case. openAds follows the user's path from the launch activity through the mode menu to
 * AdsActivity. waitForApps polls until rows arrive or the feed is marked ended. The cases cover a
 * normal feed, a failing feed and a failing package download.
 */
package com.solronex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import stubs.ads.AdsServer;

@RunWith(RobolectricTestRunner.class)
public class AdsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AdsServer server;

    @Before
    public void setUp() throws Exception {
        // Cases add paths to server.missing to make those requests fail.
        server = AdsServer.start();
        // AppList keeps its context and feed in static fields: each case starts with its own and an empty feed
        staticField("appCtx").set(null, app);
        staticField("fetching").setBoolean(null, false);
        staticField("end").setBoolean(null, false);
        ((List<?>) staticField("adList").get(null)).clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Field staticField(String name) throws Exception {
        // getDeclaredField throws NoSuchFieldException if the field is renamed; setAccessible
        // allows private static fields to be read and written.
        Field field = AppList.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private AppList waitForApps(AdsActivity ads) throws Exception {
        AppList list = (AppList) ads.findViewById(R.id.app_list);
        // Up to 200 polls at 50 ms, about 10 seconds. It stops early once rows appear or the end
        // flag is set, so a failed feed returns quickly with an empty list.
        for (int i = 0; i < 200 && list.getAdapter().getCount() == 0 && !staticField("end").getBoolean(null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    /** Like a user: from the battery screen to the saving modes, where extreme mode opens the apps screen */
    private AdsActivity openAds() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Drops activities started during main's setup, such as the first-start guide, so the next
        // started activity is the one from the menu click.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).clickMenuItem(R.id.action_mode_set);
        SavingModeActivity saving = Robolectric.buildActivity(SavingModeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        saving.findViewById(R.id.extreme_check).performClick();
        Intent intent = shadowOf(saving).getNextStartedActivity();
        assertEquals(AdsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AdsActivity.class, intent).setup().get();
    }

    @Test
    public void switchingToExtremeModeShowsRecommendedApps() throws Exception {
        AdsActivity ads = openAds();
        AppList list = waitForApps(ads);
        // 推荐接口从第 10 个应用起取，按整行显示
        assertEquals(0, list.getAdapter().getCount() % 3);
        AppList.Ad first = (AppList.Ad) list.getAdapter().getItem(0);
        assertEquals("App 10", first.title);
        assertEquals("stubs.ads.app10", first.packageName);
        TextView savedTime = (TextView) ads.findViewById(R.id.saved_time);
        assertTrue(savedTime.getText().toString().startsWith("已延长"));
    }

    @Test
    public void feedErrorShowsNoAppsAndEndsTheFeed() throws Exception {
        server.missing.add("/api/v1/ads");
        AppList list = waitForApps(openAds());
        assertTrue(staticField("end").getBoolean(null));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void packageNotFoundInstallsNothing() throws Exception {
        AppList list = waitForApps(openAds());
        // Added only after the list has loaded, so the feed succeeds and only the package download
        // fails.
        server.missing.add(".apk");
        ShadowToast.reset();
        list.getAdapter().getView(0, null, list).findViewById(R.id.ad_install).performClick();
        Intent install = null;
        // Up to 400 polls at 50 ms, about 20 seconds; it exits on an install intent or any toast.
        for (int i = 0; i < 400 && install == null && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(app).getNextStartedActivity();
        }
        assertNull(install);
    }
}
