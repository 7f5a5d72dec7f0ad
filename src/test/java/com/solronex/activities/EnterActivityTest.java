/*
 * Exercises the first-start guide. Launching the main activity opens EnterActivity only once, and
 * tapping enter on Wi-Fi with the install box checked downloads a package, posts progress
 * notifications and then starts the system installer. A NotificationManager shadow keeps every
 * posted notification in a static list, cleared for each case, because the progress notification
 * may be cancelled once the download ends. A local stub server, started for each case, answers the
 * requests. Cases make the icon or package paths fail, or leave out Wi-Fi; without Wi-Fi, the
 * shared thread pool's task count must not grow and no request may reach the download host.
 */
package com.solronex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.CheckBox;

import com.solronex.BatteryApplication;
import com.solronex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import stubs.ads.AdsServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EnterActivityTest.PostedNotifications.class)
public class EnterActivityTest {

    /** 记下发出过的通知（下载完成后进度通知会被取消） */
    @Implements(NotificationManager.class)
    public static class PostedNotifications extends ShadowNotificationManager {
        /**
         * A copy-on-write list lets notifications be added from other threads while the test
         * thread reads the list.
         */
        static final List<Notification> posted = new CopyOnWriteArrayList<Notification>();

        @Implementation
        @Override
        protected void notify(String tag, int id, Notification notification) {
            posted.add(notification);
            // Calling super keeps the normal shadow's records, so getNotification still works.
            super.notify(tag, id, notification);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private AdsServer server;

    @Before
    public void setUp() throws Exception {
        server = AdsServer.start();
        PostedNotifications.posted.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps enter on Wi-Fi with the install box checked; waits for the install or the failure toast */
    private Intent enterOnWifi() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected network of type TYPE_WIFI becomes the active network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        EnterActivity guide = startGuide();
        guide.findViewById(R.id.guide_enter).performClick();
        // The guide finishes at once, and the download carries on in the background.
        assertTrue(guide.isFinishing());
        Intent install = null;
        // Up to 400 polls at 50 ms, about 20 seconds; it stops at the first started activity or
        // any toast.
        for (int i = 0; i < 400 && install == null && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(app).getNextStartedActivity();
        }
        return install;
    }

    /** 像桌面那样启动主界面：第一次启动打开引导页，再次启动不再打开 */
    private EnterActivity startGuide() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(EnterActivity.class.getName(), guide.getComponent().getClassName());
        // A second launch must not open the guide again.
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        assertNull(shadowOf(app).getNextStartedActivity());
        EnterActivity activity = Robolectric.buildActivity(EnterActivity.class, guide).setup().get();
        ((CheckBox) activity.findViewById(R.id.guide_install_wdj)).setChecked(true);
        return activity;
    }

    @Test
    public void firstStartGuideDownloadsOnWifiWithProgressThenInstalls() throws Exception {
        Intent install = enterOnWifi();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file's length must equal the stub's size, which shows the whole file
        // arrived.
        assertEquals(AdsServer.FILE_SIZE, new File(install.getData().getPath()).length());
        assertTrue(server.requests.contains("http://dl.brarofen.com/files/phoenix/latest/wandoujia-wandoujia_organic_shengdian.apk?flavor=solronex_wandoujia_market"));
        // The last notification posted is the progress one; a maximum of 100 means progress is
        // counted in percent.
        Notification last = PostedNotifications.posted.get(PostedNotifications.posted.size() - 1);
        assertEquals(app.getString(R.string.app_name_wdj), last.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(100, last.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
    }

    @Test
    public void unreachableIconStillDownloadsAndInstalls() throws Exception {
        // A failing icon request must not stop the package download.
        server.missing.add(".png");
        Intent install = enterOnWifi();
        assertEquals(AdsServer.FILE_SIZE, new File(install.getData().getPath()).length());
    }

    @Test
    public void packageNotFoundInstallsNothing() throws Exception {
        server.missing.add(".apk");
        // The package request fails, so the loop ends on a toast with no install intent.
        assertNull(enterOnWifi());
    }

    @Test
    public void withoutWifiGuideDownloadsNothing() {
        // getTaskCount counts every task ever submitted, so an unchanged count means the tap
        // queued nothing.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) BatteryApplication.getThreadPool();
        EnterActivity guide = startGuide();
        long tasks = pool.getTaskCount();
        guide.findViewById(R.id.guide_enter).performClick();
        assertTrue(guide.isFinishing());
        assertEquals(tasks, pool.getTaskCount());
        // No recorded request may reach the download host.
        for (String url : server.requests) {
            assertFalse(url, url.contains("brarofen.com"));
        }
    }
}
